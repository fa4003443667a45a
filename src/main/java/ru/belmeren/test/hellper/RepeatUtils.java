/*
 * Repeats a step action until a condition holds or count attempts are spent.
 */
package ru.belmeren.test.hellper;

import ru.belmeren.test.hellper.functionalInterface.Condition;
import ru.belmeren.test.hellper.functionalInterface.StepAction;

public class RepeatUtils {
    public static void doUntil(StepAction stepAction, Condition condition, int count) {
        // Checked before each run, so a true condition or a count of zero runs nothing.
        for (int i = 0; !condition.isTrue() && i < count; i++){
            stepAction.execute();
        }
    }

    public static void tryWithWaiting(StepAction stepAction, Condition condition, int count) {
        for (int i = 0; i < count; i++){
            if (condition.isTrue()) return;
            try {
                stepAction.execute();
            } catch (Exception e) {
                // Exceptions from the step are swallowed; only a failed step pauses before the
                // next check.
                WaitingUtils.wait(500);
            }
        }
    }
}
