package ru.belmeren.test.hellper.functionalInterface;

/**
 * Ожидаемые шаги без результата
 */

public interface StepAction {
    /**
     * Exceptions propagate out of doUntil but are caught by tryWithWaiting.
     */
    void execute();
}
