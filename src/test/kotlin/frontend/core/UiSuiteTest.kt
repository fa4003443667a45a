/*
 * Checks that UiSuite leaves no driver behind after a suite class runs: OpensBrowser is run
 * through JUnitCore, and afterwards executeOnDriver must skip its block.
 */
package frontend.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.JUnitCore
import selenium.executeOnDriver
import selenium.webDriver

class UiSuiteTest {

    class OpensBrowser : UiSuite() {
        @Test
        fun opens() {
            webDriver.get("about:blank")
        }
    }

    @Test
    fun closesDriverAfterClass() {
        assertTrue(JUnitCore.runClasses(OpensBrowser::class.java).wasSuccessful())
        var open = false
        executeOnDriver { open = true }
        assertFalse(open)
    }
}
