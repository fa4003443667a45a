/*
 * Test base class whose JUnit AfterClass hook calls closeWebDriver once per test class.
 */
package frontend.core

import org.junit.AfterClass
import selenium.closeWebDriver

open class UiSuite {
    companion object {
        @JvmStatic
        @AfterClass
        fun closeDriver() {
            closeWebDriver()
        }
    }
}
