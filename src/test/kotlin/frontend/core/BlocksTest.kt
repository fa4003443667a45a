/*
 * Exercises Block against blocks.html. Collections search anew on every read, may include hidden
 * matches or be empty on request, and fail when an empty one is read without that permission. A
 * single block passes typing, attributes, screenshots, hover and position on to its element, and a
 * missing one answers existence checks with false.
 */
package frontend.core

import framework.selenium.OutOfAttemptsWebdriverException
import frontend.content.blocks.common.Element
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.openqa.selenium.By
import org.openqa.selenium.OutputType
import selenium.blocks
import selenium.topBlock
import selenium.topBlocks
import selenium.webDriver

class Item : Block() {
    init {
        describe {
            name { "Item" }
            found { By.className("item") }
        }
    }
}

class BlocksTest : UiSuite() {

    @Before
    fun openPage() = webDriver.get(javaClass.getResource("/blocks.html")!!.toString())

    @Test
    fun collectionHoldsVisibleMatchesOnEveryCall() {
        val items = topBlocks<Item>()
        assertEquals(listOf("one", "two"), items.map { it.text })
        assertEquals("two", items[1].text)

        topBlock<Element>("More", By.id("more")).click()
        // The same collection object now yields three items, so it searches again on each read.
        assertEquals(listOf("one", "two", "three"), items.map { it.text })

        val list = topBlock<Element>("List", By.id("list"))
        // couldBeInvisible also takes hidden matches: four in all, where only three show.
        val all = list.blocks<Item> { found(couldBeInvisible = true) { By.className("item") } }
        assertEquals(4, all.size)
        // The second item is hidden, and its text would read empty, so textContent is read
        // instead.
        assertEquals("hidden", all[1].getAttribute("textContent"))

        assertTrue(list.blocks<Item>(couldBeEmpty = true, locator = By.tagName("p")).isEmpty())
        // Without couldBeEmpty, reading an empty collection ends in
        // OutOfAttemptsWebdriverException.
        assertThrows(OutOfAttemptsWebdriverException::class.java) { list.blocks<Item>(locator = By.tagName("p")).size }

        val fourth = all[3]
        webDriver.navigate().refresh()
        // After the reload the element found earlier is gone; isExistNow reports false and does
        // not throw.
        assertFalse(fourth.isExistNow)
    }

    @Test
    fun blockActsOnItsElementAndAMissingOneFails() {
        val field = topBlock<Element>("Field", By.id("field"))
        field.clear()
        field.sendKeys("typed")
        assertEquals("typed", field.getAttribute("value"))
        // 0x89 and 'P' open every PNG, so the element's screenshot comes back as PNG bytes.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte()), field.getScreenshotAs(OutputType.BYTES).copyOf(2))

        val hover = topBlock<Element>("Hover", By.id("hover"))
        hover.hover()
        assertEquals("hovered", hover.text)
        // coordinates.onPage gives the same point as location.
        assertEquals(hover.location, hover.coordinates.onPage())

        val missing = topBlock<Element>("Missing", By.id("missing"))
        assertFalse(missing.isExistNow)
        assertFalse(missing.isDisplayed)
        // The two checks answer false, but reading text fails once its attempts run out.
        assertThrows(OutOfAttemptsWebdriverException::class.java) { missing.text }
    }
}
