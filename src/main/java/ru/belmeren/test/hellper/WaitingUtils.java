/*
 * Static pause, used by tryTimes between attempts, that spares callers the checked
 * InterruptedException.
 */
package ru.belmeren.test.hellper;

public class WaitingUtils {
    /**
     * Sleeps for millis; an interrupt ends the pause and keeps the thread's interrupt flag set.
     */
    public static void wait(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Thread.sleep clears the flag when it throws, so it is set again here.
            Thread.currentThread().interrupt();
        }
    }
}
