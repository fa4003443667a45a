/*
 * Wraps any Throwable as the cause of a WebDriverException, so WebDriverException handlers catch
 * it.
 */
package framework.selenium

import org.openqa.selenium.WebDriverException

class OutOfAttemptsWebdriverException(e: Throwable) : WebDriverException(e)
