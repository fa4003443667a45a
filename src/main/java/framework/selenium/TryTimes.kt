/*
 * Retries a block, pausing half a second after each failed attempt before the next one.
 */
package framework.selenium

import ru.belmeren.test.hellper.WaitingUtils

/**
 * Runs [block] up to [times] times and returns its first result. A failed attempt is followed by
 * a short pause; the failure of the last attempt is thrown wrapped by [wrapper].
 */
fun <T> tryTimes(times: Int, wrapper: (Throwable) -> Throwable = { OutOfAttemptsException(it) }, block: () -> T): T {
    // For times = 3 the loop makes attempts 1 and 2 and the third runs below; for times of 1 or
    // less the loop makes none, yet block still runs once.
    for (attempt in 1 until times) {
        // Only Exception is caught, so an Error such as a failed assertion ends the retries at
        // once.
        try {
            return block()
        } catch (e: Exception) {
            WaitingUtils.wait(500)
        }
    }
    return try {
        block()
    } catch (e: Exception) {
        throw wrapper(e)
    }
}
