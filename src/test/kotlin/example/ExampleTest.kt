/*
 * Demonstrates page blocks on a local calculator page. Calculator, History and HistoryEntry each
 * describe how they are found, and the test enters two sums, then reads their results and the
 * history list. Calling calculator with a lambda runs it with the calculator's members in scope,
 * so first, add and history resolve against it.
 */
package example

import frontend.content.blocks.common.Element
import frontend.core.Block
import frontend.core.UiSuite
import frontend.core.invoke
import org.junit.Assert.assertEquals
import org.junit.Test
import org.openqa.selenium.By
import selenium.block
import selenium.blocks
import selenium.topBlock
import selenium.webDriver

class Calculator : Block() {
    init {
        describe {
            name { "Calculator" }
            found { By.id("calculator") }
        }
    }

    /**
     * These are getters, not stored values, so each access calls block again.
     */
    val first get() = block<Element>("First number", By.name("first"))
    val second get() = block<Element>("Second number", By.name("second"))
    val add get() = block<Element>("Add", By.id("add"))
    val result get() = block<Element>("Result", By.id("result"))
    val history get() = block<History>()
}

class History : Block() {
    init {
        describe {
            name { "History" }
            found { By.id("history") }
        }
    }

    /**
     * With couldBeEmpty, an empty history reads as an empty list and does not fail.
     */
    val entries get() = blocks<HistoryEntry>(couldBeEmpty = true)
}

class HistoryEntry : Block() {
    init {
        // Only a locator is described, and each li element is one entry.
        describe { found { By.tagName("li") } }
    }
}

class ExampleTest : UiSuite() {

    @Test
    fun addsNumbersAndKeepsHistory() {
        webDriver.get(javaClass.getResource("/example.html")!!.toString())
        val calculator = topBlock<Calculator>()
        // One block object serves while the page draws its result anew.
        val result = calculator.result

        calculator {
            first.sendKeys("2")
            second.sendKeys("3")
            add.click()
            assertEquals("5", result.text)

            first.clear()
            first.sendKeys("40")
            // second still holds 3, so the page now shows 40 + 3 = 43.
            add.click()
            assertEquals("43", result.text)

            history {
                // Both sums are listed in the order they were made.
                assertEquals(listOf("2 + 3 = 5", "40 + 3 = 43"), entries.map { it.text })
            }
        }
    }
}
