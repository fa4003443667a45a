/*
 * Wraps a setup function that the container runs on its new drivers.
 */
package selenium

import org.openqa.selenium.WebDriver

class WebDriverPreconditions(
        val preconditions: (driver:WebDriver) -> Unit
)
