/*
 * Checks what browser data the suite attaches to the running Allure test. Without a driver nothing
 * is attached; with one, a PNG screenshot, the URL, the page source and the browser log are added.
 * An extra screenshot is added only while screenShotOn is set, and each block click becomes a
 * step. The helpers read the running test's result back from the Allure lifecycle and open
 * attachment files in the results directory.
 */
package framework.allure

import frontend.content.blocks.common.Element
import frontend.core.UiSuite
import io.qameta.allure.Allure
import io.qameta.allure.model.TestResult
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.openqa.selenium.By
import selenium.closeWebDriver
import selenium.saveScreenShotIfWebDriverExist
import selenium.saveWebDriverDataIfExist
import selenium.topBlock
import selenium.webDriver

class ScreenShoterTest : UiSuite() {

    private fun runningTest(): TestResult {
        lateinit var result: TestResult
        // The update lambda only captures the current result; if it never runs, reading the
        // lateinit result throws.
        Allure.getLifecycle().updateTestCase { result = it }
        return result
    }

    private fun attachment(name: String) = runningTest().attachments.single { it.name == name }

    private fun content(name: String) =
        File(System.getProperty("allure.results.directory"), attachment(name).source).readText()

    @Test
    fun savesBrowserDataOnlyWhenDriverExists() {
        // With the driver closed, both saves must add nothing.
        closeWebDriver()
        saveWebDriverDataIfExist()
        saveScreenShotIfWebDriverExist()
        assertTrue(runningTest().attachments.isEmpty())

        webDriver.get(javaClass.getResource("/blocks.html")!!.toString())
        saveWebDriverDataIfExist()
        assertEquals("image/png", attachment("Error").type)
        assertTrue(content("URL").matches(Regex("file:.*/blocks.html")))
        assertTrue(content("PageSourse").contains("<title>Blocks</title>"))
        assertTrue(content("BrowserLog").contains("logged by the page"))

        saveScreenShotIfOn("Off")
        // An empty value still switches it on, since "On" is attached; the finally clears it so
        // later tests don't see it.
        System.setProperty("screenShotOn", "")
        try {
            saveScreenShotIfOn("On")
        } finally {
            System.clearProperty("screenShotOn")
        }
        // "Off" is absent, and the attachments keep the order they were added in.
        assertEquals(listOf("Error", "URL", "PageSourse", "BrowserLog", "On"), runningTest().attachments.map { it.name })

        topBlock<Element>("More", By.id("more")).click()
        // The click is recorded as exactly one step, named after the block.
        assertEquals(listOf("Кликаем по 'More'"), runningTest().steps.map { it.name })
    }
}
