/*
 * Tests the polling and repeat helpers with counters that record each call. Also checks that
 * generated Itn values carry valid check digits, by recomputing them with the same weighted sums.
 */
package ru.belmeren.test.hellper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class WaitingAndDataTest {

    @Test
    fun getOnConditionPollsUntilConditionHolds() {
        var calls = 0
        // Call 1 throws, call 2 returns 2 and fails the condition, call 3 returns 3 and passes, so
        // a failing action is polled again like an unmet condition.
        val result = getOnCondition<Int>(pollingInterval = 10) {
            action { if (++calls < 2) error("not yet") else calls }
            condition { it >= 3 }
        }
        assertEquals(3, result)

        val timeout = assertThrows(IllegalStateException::class.java) {
            getOnCondition<String>(timeout = 100, pollingInterval = 10) {
                action { "last" }
                condition { false }
            }
        }
        // On timeout, the message ends with the last value the action returned.
        assertTrue(timeout.message!!.endsWith("result: 'last'"))
        // A builder with no action is rejected.
        assertThrows(IllegalArgumentException::class.java) { getOnCondition<String> { condition { true } } }
    }

    @Test
    fun repeatUtilsStopAtConditionOrCount() {
        var steps = 0
        // Stops as soon as the condition holds, after 2 of at most 5 steps.
        RepeatUtils.doUntil({ steps++ }, { steps == 2 }, 5)
        assertEquals(2, steps)

        steps = 0
        // Every call throws and the condition never holds, yet it returns after exactly 2 attempts
        // without throwing.
        RepeatUtils.tryWithWaiting({ steps++; error("fails") }, { false }, 2)
        assertEquals(2, steps)
    }

    /**
     * Weighted sum mod 11, then mod 10 so a remainder of 10 becomes 0; weights 2, 4 on digits 1, 3
     * give 2 + 12 = 14, 14 % 11 = 3, 3 % 10 = 3.
     */
    private fun checkDigit(digits: List<Int>, vararg weights: Int) = weights.indices.sumOf { weights[it] * digits[it] } % 11 % 10

    @Test
    fun generatedItnHasValidCheckDigits() {
        val business = RandomUtils.generateItn(true).map { it.digitToInt() }
        assertEquals(10, business.size)
        // The tenth digit checks the first nine.
        assertEquals(checkDigit(business, 2, 4, 10, 3, 5, 9, 4, 6, 8), business[9])

        val person = RandomUtils.generateItn(false).map { it.digitToInt() }
        assertEquals(12, person.size)
        assertEquals(checkDigit(person, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8), person[10])
        // With twelve digits, the eleventh checks the first ten and the twelfth checks the first
        // eleven.
        assertEquals(checkDigit(person, 3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8), person[11])

        // genNumberString(50, 3) gives 50 digits, each from 0 to 3.
        assertTrue(RandomUtils.genNumberString(50, 3).matches(Regex("[0-3]{50}")))
    }
}
