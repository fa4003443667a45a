/*
 * Keeps one WebDriver per thread, created on first access of webDriver and passed through that
 * thread's preconditions before storage, so preconditions must be registered beforehand.
 * applyDesiredCapabilities replaces the driver with a custom-built one, and closeWebDriver quits
 * and clears it. Failure helpers attach page data only when the thread already has a driver.
 */
package selenium

import allure.addAttachment
import framework.allure.saveScreenShot

import kotlin.concurrent.getOrSet

import org.openqa.selenium.Cookie
import org.openqa.selenium.WebDriver
import org.openqa.selenium.logging.LogType.BROWSER
import org.openqa.selenium.remote.DesiredCapabilities

// Note: Most methods very not synchronize!!!
private val webDrivers = ThreadLocal<WebDriver>()
/**
 * Holds preconditions per thread; a thread that never set them gets drivers with no setup step.
 */
private val webDriverPreconditions = ThreadLocal<WebDriverPreconditions>()

private fun applyPrecondition(driver: WebDriver) {
    try {
        webDriverPreconditions.get()?.preconditions?.invoke(driver)
    } catch (err: Throwable) {
        // A driver whose preconditions failed is never stored, so it is quit here.
        driver.quit()
        throw err
    }
}

/**
 * getOrSet stores the driver only after preconditions succeed, so a failed setup leaves the slot
 * empty and the next access retries.
 */
val webDriver: WebDriver
    get() = webDrivers.getOrSet{
        createWebDriver().apply {
            applyPrecondition(this)
        }
    }

fun applyDesiredCapabilities(applyCaps: (DesiredCapabilities) -> Unit) {
    // Quitting first keeps the old driver from being left open once the slot is overwritten.
    closeWebDriver()
    createWebDriver(applyCaps).apply {
        applyPrecondition(this)
    }.let{webDrivers.set(it)}
}

fun saveWebDriverDataIfExist() {
    webDrivers.get()?.let {
        saveScreenShot("Error")
        addAttachment("URL", "txt", it.currentUrl.toByteArray())
        addAttachment("PageSourse", "html", it.pageSource.toByteArray())
        it.saveFailedBrowserLogs()
    }
}

private fun WebDriver.saveFailedBrowserLogs() {
    val logEntriesUnique = LinkedHashSet<String>()
    // LinkedHashSet drops repeated trimmed entries while keeping their logged order.
    manage().logs().get(BROWSER).forEach { logEntriesUnique.add(it.toString().trim()) }
    if (logEntriesUnique.isNotEmpty()) {
        val sb = StringBuilder()

        for (le in logEntriesUnique) {
            sb.append(le + "\n")
        }
        addAttachment("BrowserLog", "txt", sb.toString().toByteArray())
    }
}

fun closeWebDriver() {
    webDrivers.get()?.let {
        it.quit()
        webDrivers.remove()
    }
}

fun saveScreenShotIfWebDriverExist(): Unit? =
        webDrivers.get()?.let { saveScreenShot("Error") }

fun executeOnDriver(block: WebDriver.() -> Unit) {
    webDrivers.get()?: return
    webDrivers.get().block()
}

fun setWebDriverPreconditions(preconditions: (driver: WebDriver) -> Unit) {
    webDriverPreconditions.set(WebDriverPreconditions(preconditions))
}

/**
 * Deletes each cookie whose name is not in excludekeys; the default empty list deletes all of
 * them.
 */
fun WebDriver.deleteAllCookies(excludekeys: List<String> = listOf()) =
        this.manage().cookies.filter { !excludekeys.contains(it.name)}.forEach{manage().deleteCookie(it) }
