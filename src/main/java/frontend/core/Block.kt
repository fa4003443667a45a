/*
 * Presents a Selenium element that is looked up again on each use, behind the WebElement
 * interface, so a Block can be passed wherever an element is expected, as hover does with Actions.
 * initBlock or describe must first set the locator, parent supplier, index and visibility flag.
 * After that, every WebElement override goes through getCurrentElement, which retries the lookup
 * against the parent up to ten times. isExistNow instead uses forceSearch, which makes one pass up
 * the chain of parent Blocks with no retries and so answers at once.
 */
package frontend.core

import allure.step
import framework.log
import framework.selenium.OutOfAttemptsWebdriverException
import framework.selenium.findVisibleElement
import framework.selenium.tryTimes
import org.openqa.selenium.By
import org.openqa.selenium.Dimension
import org.openqa.selenium.NoSuchElementException
import org.openqa.selenium.OutputType
import org.openqa.selenium.Point
import org.openqa.selenium.Rectangle
import org.openqa.selenium.WebDriverException
import org.openqa.selenium.WebElement
import org.openqa.selenium.interactions.Actions
import org.openqa.selenium.interactions.internal.Coordinates
import org.openqa.selenium.interactions.internal.Locatable
import org.openqa.selenium.internal.WrapsElement
import selenium.BlockBuilder
import selenium.webDriver

abstract class Block : WebElement, WrapsElement, Locatable {

    var name: String? = null
    var locator: By? = null
        private set
    /**
     * A supplier rather than an element, so the parent is resolved again on every attempt;
     * lateinit, so any lookup before initBlock throws UninitializedPropertyAccessException.
     */
    private lateinit var parentElement: () -> WebElement
    private var couldBeInvisible = false
    /**
     * Position among the locator's matches inside the parent; 0 is the first match.
     */
    private var index: Int = 0

    /**
     * Created on the first hover and reused for later hovers on this block.
     */
    private val blockActions: Actions by lazy { Actions(webDriver) }

    /**
     * A null name or locator keeps the current value, so values set earlier by describe survive;
     * couldBeInvisible, parentElement and index are always overwritten.
     */
    fun initBlock(name: String? = null, parentElement: () -> WebElement, locator: By?, couldBeInvisible: Boolean = false, currentIndex: Int = 0) {
        name?.let { this.name = it }
        locator?.let { this.locator = it }
        this.couldBeInvisible = couldBeInvisible
        this.parentElement = parentElement
        this.index = currentIndex
    }

    /**
     * Takes name, locator and couldBeInvisible from the builder as they stand after build runs;
     * parentElement and index are not set here, so initBlock is still required.
     */
    fun describe(build: BlockBuilder.() -> Unit){
        val builder = BlockBuilder()
        build(builder)
        name = builder._name
        locator = builder._locator
        couldBeInvisible = builder._couldBeInvisible
    }

    /**
     * Only WebDriverException and its subclasses, such as NoSuchElementException, count as
     * absence; the IllegalStateException for a missing locator and any other error propagate.
     */
    val isExistNow: Boolean
        get() {
            try {
                forceSearch()
                return true
            } catch (ex: Exception) {
                if (ex is WebDriverException) {
                    return false
                }
                throw ex
            }
        }

    /**
     * Recurses through parent Blocks, so every Block up the chain needs a locator. With index 2 it
     * takes the third result of findElements and throws NoSuchElementException if fewer exist. A
     * parent that is not a Block ignores index and returns its first match.
     */
    private fun forceSearch(): WebElement {
        val searchBy = locator ?: throw IllegalStateException("Not supported for blocks without locator")
        val parent = parentElement.invoke()
        return if (parent is Block) {
            if (index == 0) {
                parent.forceSearch().findElement(searchBy)
            } else {
                parent.forceSearch().findElements(searchBy).getOrNull(index)
                    ?: throw NoSuchElementException("No element #$index found by $searchBy")
            }
        } else parent.findElement(locator)
    }

    /**
     * Without a locator the block stands for its parent element itself. With couldBeInvisible set,
     * the element at index is taken from all matches; otherwise findVisibleElement picks by index.
     */
    private fun getCurrentElement(): WebElement {
        // Up to 10 attempts, the last failure is wrapped into OutOfAttemptsWebdriverException
        return tryTimes(10, { OutOfAttemptsWebdriverException(it) }) {
            locator?.let {
                if (couldBeInvisible) {
                    parentElement.invoke().findElements(it)[index]
                } else {
                    parentElement.invoke().findVisibleElement(it, index)
                }
            } ?: parentElement.invoke()
        }
    }

    override fun <X : Any?> getScreenshotAs(p0: OutputType<X>?): X {
        return getCurrentElement().getScreenshotAs(p0)
    }

    override fun findElement(by: By?): WebElement {
        return getCurrentElement().findElement(by)
    }

    override fun getLocation(): Point {
        return getCurrentElement().location
    }

    override fun clear() {
        return getCurrentElement().clear()
    }

    /**
     * Wrapped in an Allure step labelled with name; a null name appears as "null" in the label.
     */
    override fun click() {
        step("Кликаем по '$name'") {
            getCurrentElement().click()
        }
    }

    override fun getTagName(): String {
        return getCurrentElement().tagName
    }

    override fun getSize(): Dimension {
        return getCurrentElement().size
    }

    override fun getText(): String {
        return getCurrentElement().text
    }

    override fun submit() {
        getCurrentElement().submit()
    }

    override fun isSelected(): Boolean {
        return getCurrentElement().isSelected
    }

    override fun isEnabled(): Boolean {
        return getCurrentElement().isEnabled
    }

    /**
     * Unlike the other overrides, any Throwable, including running out of attempts, is logged and
     * reported as false rather than thrown.
     */
    override fun isDisplayed(): Boolean {
        return try {
            getCurrentElement().isDisplayed
        } catch (e: Throwable) {
            log.warn(e.message)
            false
        }
    }

    override fun sendKeys(vararg keysToSend: CharSequence?) {
        getCurrentElement().sendKeys(*keysToSend)
    }

    override fun getAttribute(name: String?): String {
        return getCurrentElement().getAttribute(name)
    }

    override fun getRect(): Rectangle {
        return getCurrentElement().rect
    }

    override fun getCssValue(propertyName: String?): String {
        return getCurrentElement().getCssValue(propertyName)
    }

    override fun findElements(by: By?): MutableList<WebElement> {
        return getCurrentElement().findElements(by)
    }

    override fun getWrappedElement(): WebElement {
        return getCurrentElement()
    }

    override fun getCoordinates(): Coordinates {
        // Relies on the found element also implementing Locatable; otherwise the cast throws
        // ClassCastException.
        return (getCurrentElement() as Locatable).coordinates
    }

    fun hover() {
        blockActions.moveToElement(this).perform()
    }
}
