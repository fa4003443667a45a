/*
 * Builds typed page-object blocks on top of Selenium elements. Each function fills a BlockBuilder
 * with a name and locator, then passes createBlock the block class, a lambda that returns the
 * parent element, and the builder. The single-block functions return one block. The collection
 * functions return a BlocksCollection whose lambda finds the matching elements and builds one
 * block per match, tagged with its index. The parent is either the receiver WebElement or
 * rootElement().
 */
package selenium

import framework.selenium.createBlock
import frontend.core.Block
import frontend.core.BlocksCollection
import org.openqa.selenium.By
import org.openqa.selenium.WebElement

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> WebElement.block(name: String? = null, locator: By? = null): T {
    // Only non-null arguments are written, so the builder keeps its own defaults for anything the
    // caller omits.
    val blockBuilder = BlockBuilder().apply {
        if (name != null) {
            this._name = name
        }
        if (locator != null) {
            this._locator = locator
        }
    }
    return createBlock(T::class.java,
        { this }, blockBuilder
    ) as T
}

/**
 * The init variant lets the caller set any builder field directly instead of only the name and
 * locator.
 */
inline fun <reified T : Any> WebElement.block(init: BlockBuilder.() -> Unit): T {
    val blockBuilder = BlockBuilder().apply {
        init()
    }
    return createBlock(T::class.java,
        { this }, blockBuilder
    ) as T
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Any> topBlock(name: String? = null, locator: By? = null): T {
    val blockBuilder = BlockBuilder().apply {
        if (name != null) {
            this._name = name
        }
        if (locator != null) {
            this._locator = locator
        }
    }
    return createBlock(T::class.java,
        { rootElement() }, blockBuilder
    ) as T
}

inline fun <reified T : Block> topBlocks(
    couldBeEmpty: Boolean = false,
    name: String? = null,
    locator: By? = null
): BlocksCollection<T> {
    val blockBuilder = BlockBuilder().apply {
        if (name != null) {
            this._name = name
        }
    }

    // The locator comes from the argument first, then from a throwaway instance built with
    // newInstance, which needs a no-arg constructor; if both are null it throws.
    val itemLocator = locator ?: T::class.java.newInstance().locator
    ?: throw IllegalArgumentException("Locator not described in block: ${T::class.java.name} or describe directly in blocks")
    blockBuilder._locator = itemLocator

    // Hidden elements are dropped unless _couldBeInvisible is set. Indexes then count only the
    // kept elements: of three matches with the second hidden, the visible ones get 0 and 1.
    return BlocksCollection(couldBeEmpty) {
        webDriver.findElements(itemLocator)
            .filter { blockBuilder._couldBeInvisible or it.isDisplayed }
            .mapIndexed { index, _ ->
                createBlock(
                    T::class.java, { rootElement() }, blockBuilder, index
                ) as T
            }
    }

}


inline fun <reified T : Block> WebElement.blocks(
    couldBeEmpty: Boolean = false,
    name: String? = null,
    locator: By? = null
): BlocksCollection<T> {
    val blockBuilder = BlockBuilder().apply {
        if (name != null) {
            this._name = name
        }
    }

    val itemLocator = locator ?: T::class.java.newInstance().locator
    ?: throw IllegalArgumentException("Locator not described in block: ${T::class.java.name} or describe directly in blocks")
    blockBuilder._locator = itemLocator

    return BlocksCollection(couldBeEmpty) {
        // this@blocks is the receiver element, so items are searched for and built beneath it
        // rather than beneath the page root.
        this.findElements(itemLocator)
            .filter { blockBuilder._couldBeInvisible or it.isDisplayed }
            .mapIndexed { index, _ ->
                createBlock(
                    T::class.java, { this@blocks }, blockBuilder, index
                ) as T
            }
    }
}


inline fun <reified T : Block> WebElement.blocks(
    couldBeEmpty: Boolean = false,
    init: BlockBuilder.() -> Unit
): BlocksCollection<T> {
    val blockBuilder = BlockBuilder().apply {
        init()
    }

    // A locator set in init overrides the one declared by the block class.
    val itemLocator = (blockBuilder._locator ?: T::class.java.newInstance().locator)
    ?: throw IllegalArgumentException("Locator not described in block: ${T::class.java} or describe directly in blocks")

    blockBuilder._locator = itemLocator

    return BlocksCollection(couldBeEmpty) {
        this.findElements(itemLocator)
            .filter { blockBuilder._couldBeInvisible or it.isDisplayed }
            .mapIndexed { index, _ ->
                createBlock(
                    T::class.java, { this@blocks }, blockBuilder, index
                ) as T
            }
    }
}

/**
 * The page's root element, the parent of top blocks.
 */
fun rootElement(): WebElement = webDriver.findElement(By.tagName("html"))
