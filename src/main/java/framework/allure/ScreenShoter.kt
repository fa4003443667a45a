/*
 * Attaches a webDriver screenshot to the report under the given name, optionally only when a
 * system property allows it.
 */
package framework.allure

import allure.addAttachment
import org.openqa.selenium.OutputType
import org.openqa.selenium.TakesScreenshot
import selenium.webDriver

fun saveScreenShot(name: String) {
    val screenshot = (webDriver as TakesScreenshot).getScreenshotAs(OutputType.BYTES)
    addAttachment(name, content = screenshot)
}

fun saveScreenShotIfOn(name: String) {
    // Any value, even an empty one, turns capture on.
    if (System.getProperty("screenShotOn") != null) {
        saveScreenShot(name)
    }
}
