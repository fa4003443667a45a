/*
 * Covers three helpers: the container keeps one instance per class and rejects a class that asks
 * for itself while being built; withLoggingContext puts MDC keys in place only while its block
 * runs; Val treats null as absent.
 */
package helpers

import mu.withLoggingContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.slf4j.MDC
import ru.belmeren.test.hellper.Val

class Single

class AsksForItself {
    init {
        // Asking for its own class inside its constructor forms a cycle, which the container
        // rejects.
        container.get(AsksForItself::class.java)
    }
}

class SmallHelpersTest {

    @Test
    fun containerKeepsOneInstancePerClass() {
        assertSame(container.get(Single::class.java), container.get(Single::class.java))
        assertThrows(IllegalStateException::class.java) { container.get(AsksForItself::class.java) }
    }

    @Test
    fun loggingContextHoldsKeysOnlyWhileBlockRuns() {
        assertEquals("1", withLoggingContext("a" to "1") { MDC.get("a") })
        assertEquals("2", withLoggingContext(mapOf("b" to "2")) { MDC.get("b") })
        val failure = assertThrows(IllegalArgumentException::class.java) {
            withLoggingContext("c" to "3", "d" to "4") { throw IllegalArgumentException(MDC.get("d")) }
        }
        assertEquals("4", failure.message)
        assertThrows(IllegalArgumentException::class.java) { withLoggingContext("e" to "5") { throw IllegalArgumentException() } }
        // Checked after blocks that returned and blocks that threw, so keys are removed on both
        // paths.
        assertTrue(MDC.getCopyOfContextMap().isNullOrEmpty())
    }

    @Test
    fun valTreatsNullAsAbsent() {
        val value = Val<String>()
        value.set("x")
        assertTrue(value.isPresent)
        // Setting null leaves the holder empty rather than holding a null.
        value.set(null)
        assertFalse(value.isPresent)
    }
}
