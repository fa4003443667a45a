/*
 * Builds a Selenium WebDriver for a chosen target: local Chrome, local Firefox, or Chrome on a
 * remote hub. Each entry sets up default capabilities, lets the caller's applyCaps lambda change
 * them, creates the driver and passes it through configure, which sets the window size. The local
 * entries set the driver-binary system property only when it is unset. The remote entries choose a
 * hub URL, set enableVNC after the caller's changes, log the capabilities and hub URL, and attach
 * a LocalFileDetector.
 */
package framework.selenium

import framework.log
import helpers.osDependentResolution
import java.net.MalformedURLException
import java.net.URL
import org.openqa.selenium.Dimension
import org.openqa.selenium.Platform
import org.openqa.selenium.WebDriver
import org.openqa.selenium.chrome.ChromeDriver
import org.openqa.selenium.firefox.FirefoxDriver
import org.openqa.selenium.firefox.FirefoxOptions
import org.openqa.selenium.remote.DesiredCapabilities
import org.openqa.selenium.remote.LocalFileDetector
import org.openqa.selenium.remote.RemoteWebDriver

@Suppress("EnumEntryName")
enum class Browser {

    CHROME {
        override fun createDriver(applyCaps: DesiredCapabilities.() -> Unit): WebDriver {

            // A path given with -D is kept. Only when none is set does the bundled binary under
            // drivers/ get used, with its suffix taken from osDependentResolution.
            if (System.getProperty("webdriver.chrome.driver") == null)
                System.setProperty("webdriver.chrome.driver", "drivers/chromedriver.${osDependentResolution()}")

            return DesiredCapabilities.chrome().apply {
                setCapability("acceptSslCerts", true)
                setCapability("chromeOptions", defaultChromeConfig())
                // applyCaps runs after the defaults, so the caller can override acceptSslCerts or
                // chromeOptions.
                applyCaps(this)
            }.run {
                configure(ChromeDriver(this))
            }
        }
    },

    FIREFOX {
        override fun createDriver(applyCaps: DesiredCapabilities.() -> Unit): WebDriver {

            if (System.getProperty("webdriver.gecko.driver") == null)
                System.setProperty("webdriver.gecko.driver", "drivers/geckodriver.${osDependentResolution()}")

            // The caller's capabilities are merged into fresh FirefoxOptions, so nothing here sets
            // Firefox defaults.
            return FirefoxOptions().merge(DesiredCapabilities().apply(applyCaps)).run {
                configure(FirefoxDriver(this))
            }
        }
    },

    CI_CHROME {
        override fun createDriver(applyCaps: DesiredCapabilities.() -> Unit): WebDriver {

            // Без непустого ggrhost подключаемся к локальному хабу
            val host = if (System.getProperty("ggrhost") == null) "127.0.0.1" else {
                if (System.getProperty("ggrhost").isNotEmpty()) {
                    "GGR_USER:GGR_PASSWORD@${System.getProperty("ggrhost")}"
                } else {
                    "127.0.0.1"
                }
            }

            val hubUrl = "http://$host:4444/wd/hub"

            val capabilities = DesiredCapabilities.chrome()

            capabilities.setCapability("acceptSslCerts", true)
            // The hub matches a node on browserName and platform, so these ask for a Linux Chrome
            // node.
            capabilities.browserName = "chrome"
            capabilities.platform = Platform.LINUX
            capabilities.setCapability("chromeOptions", defaultChromeConfig())

            applyCaps(capabilities)

            // This is set after applyCaps, so a caller cannot turn VNC off.
            capabilities.setCapability("enableVNC", true)

            log.info("Capabilities: %s".format(capabilities))
            log.info("HUB: %s".format(hubUrl))

            try {
                return RemoteWebDriver(URL(hubUrl), capabilities).also {
                    // LocalFileDetector makes paths typed into file inputs get uploaded from this
                    // machine to the remote node.
                    it.fileDetector = LocalFileDetector()
                }.run {
                    configure(this)
                }
            }
            catch (err: MalformedURLException) {
                err.printStackTrace()
                throw IllegalStateException(
                    "Не можем подключиться к хабу, проверь, что поднят туннель"
                )
            }

        }
    },

    CI_CHROME_DEBUG {
        override fun createDriver(applyCaps: DesiredCapabilities.() -> Unit): WebDriver {


            // The debug entry ignores ggrhost and always uses a local hub on port 4544, with no
            // credentials.
            val hubUrl = "http://127.0.0.1:4544/wd/hub"

            val capability = DesiredCapabilities.chrome()

            capability.setCapability("acceptSslCerts", true)
            capability.browserName = "chrome"
            capability.platform = Platform.LINUX
            capability.setCapability("chromeOptions", defaultChromeConfig())

            applyCaps(capability)

            capability.setCapability("enableVNC", true)

            log.info("Capabilities: %s".format(capability))
            log.info("HUB: %s".format(hubUrl))

            try {
                return RemoteWebDriver(URL(hubUrl), capability).also {
                    it.fileDetector = LocalFileDetector()
                }.run {
                    configure(this)
                }
            }
            catch (err: MalformedURLException) {
                err.printStackTrace()
                throw IllegalStateException(
                    "Не можем подключиться к хабу, проверь, что поднят туннель"
                )
            }
        }
    };

    /**
     * The empty default lambda lets callers write createDriver() to get only the entry's defaults.
     */
    abstract fun createDriver(applyCaps: DesiredCapabilities.() -> Unit = {}): WebDriver
}

/**
 * Sets the window to 1920x1080. Maximizing needs a window manager, which Xvfb lacks.
 */
private fun configure(driver: WebDriver): WebDriver {
    // Every entry returns its driver through here, so all sessions start at 1920x1080.
    driver.manage().window().size = Dimension(1920, 1080)
    return driver
}

/**
 * The value of the chromeOptions capability. Chrome run as root needs --no-sandbox.
 */
private fun defaultChromeConfig(): Map<String, Any> = mapOf("args" to listOf("--no-sandbox"))
