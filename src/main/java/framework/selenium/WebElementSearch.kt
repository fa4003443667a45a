package framework.selenium

import org.openqa.selenium.By
import org.openqa.selenium.NoSuchElementException
import org.openqa.selenium.WebElement

/**
 * The [index]-th displayed element found by [by]; NoSuchElementException when there are fewer.
 */
fun WebElement.findVisibleElement(by: By, index: Int): WebElement =
    findElements(by).filter { it.isDisplayed }.getOrNull(index)
        ?: throw NoSuchElementException("No visible element #$index found by $by")
