package selenium

import framework.log
import framework.selenium.Browser

import org.openqa.selenium.WebDriver
import org.openqa.selenium.remote.DesiredCapabilities

val DEFAULT_BROWSER: String = "chrome"

// If the default browser is set up at System Property "browser", then this value is used
// The default browser can be overridden by passing the parameter "-Dbrowser=<browser_name>" to VM
fun createWebDriver(applyCaps: (DesiredCapabilities) -> Unit = {}): WebDriver {
    // A missing or empty value is written back as the default, so later reads see it too.
    if (System.getProperty("browser") == null || System.getProperty("browser") == "") {
        System.setProperty("browser", DEFAULT_BROWSER)
    }

    // An unknown name makes valueOf throw.
    val browser = Browser.valueOf(System.getProperty("browser").toUpperCase())
    log.info(browser.name)

    return browser.createDriver(applyCaps)
}
