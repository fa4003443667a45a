/*
 * Tests the driver container. A Chrome driver is reused until capabilities change, and a start
 * hook sees each new driver. Cookie clearing keeps named cookies, and executeOnDriver runs only
 * while a driver exists. System properties can send the start to a remote hub. After each test the
 * driver is closed and the hook reset.
 */
package selenium

import frontend.core.UiSuite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.openqa.selenium.Cookie
import org.openqa.selenium.Dimension
import org.openqa.selenium.HasCapabilities
import org.openqa.selenium.WebDriver
import org.openqa.selenium.chrome.ChromeDriver
import org.openqa.selenium.remote.RemoteWebDriver
import support.TestServer
import support.reply

class WebDriverContainerTest : UiSuite() {

    @After
    fun reset() {
        // Closing and clearing the hook here lets each test start from no driver.
        closeWebDriver()
        setWebDriverPreconditions { }
    }

    @Test
    fun startsChromeOncePerThreadAndReplacesIt() {
        System.clearProperty("webdriver.chrome.driver")
        val started = mutableListOf<WebDriver>()
        // The hook gets each driver as it starts, so the list records starts in order.
        setWebDriverPreconditions { started += it }

        val first = webDriver
        assertSame(first, webDriver)
        // Reading webDriver twice gave one driver, and the hook ran once.
        assertEquals(listOf(first), started)
        // A newly started window is 1920 by 1080.
        assertEquals(Dimension(1920, 1080), first.manage().window().size)

        // Changing capabilities replaces the driver: the old session ends, so its sessionId is
        // null, and the new driver carries the value.
        applyDesiredCapabilities { it.setCapability("pageLoadStrategy", "eager") }
        val second = webDriver
        assertNotSame(first, second)
        assertNull((first as RemoteWebDriver).sessionId)
        assertEquals("eager", (second as HasCapabilities).capabilities.getCapability("pageLoadStrategy"))
        assertEquals(listOf(first, second), started)

        TestServer("/" to { it.reply(200, "<html><body>cookies</body></html>") }).use { server ->
            second.get(server.url)
            second.manage().addCookie(Cookie("keep", "1"))
            second.manage().addCookie(Cookie("drop", "2"))
            // The list names the cookies to keep; all others are deleted.
            second.deleteAllCookies(listOf("keep"))
            assertEquals(listOf("keep"), second.manage().cookies.map { it.name })
        }

        var ran = false
        executeOnDriver { ran = true }
        assertTrue(ran)
        closeWebDriver()
        // closeWebDriver ended the session, so executeOnDriver now skips its block.
        assertNull((second as RemoteWebDriver).sessionId)
        ran = false
        executeOnDriver { ran = true }
        assertFalse(ran)
    }

    @Test
    fun startsChromeOnRemoteHub() {
        // browser set to ci_chrome, with ggrhost, makes the driver a plain RemoteWebDriver, not a
        // ChromeDriver.
        System.setProperty("browser", "ci_chrome")
        System.setProperty("ggrhost", "localhost")
        try {
            webDriver.get(javaClass.getResource("/blocks.html")!!.toString())
            assertTrue(webDriver is RemoteWebDriver && webDriver !is ChromeDriver)
            assertEquals("Blocks", webDriver.title)
        } finally {
            // The remote session closes and both properties are cleared, so later tests do not
            // start on the hub.
            closeWebDriver()
            System.clearProperty("browser")
            System.clearProperty("ggrhost")
        }
    }
}
