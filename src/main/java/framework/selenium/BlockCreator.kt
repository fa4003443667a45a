/*
 * Builds a Block subclass by reflection and initialises it from a BlockBuilder, under a lazily
 * supplied parent element.
 */
package framework.selenium

import frontend.core.Block
import org.openqa.selenium.WebElement
import selenium.BlockBuilder
import selenium.rootElement

fun createBlock(kClass: Class<*>, parentElement: () -> WebElement = { rootElement() },
                blockBuilder: BlockBuilder, index: Int = 0): Block {
    // Only direct subclasses pass, so a class extending another Block subclass is rejected.
    if (kClass.superclass != Block::class.java) {
        throw IllegalStateException("Can't create block ${kClass.name}, must be extended from Block.class")
    }
    val block = kClass.newInstance() as Block
    block.initBlock(blockBuilder._name, parentElement, blockBuilder._locator, blockBuilder._couldBeInvisible, index)
    // Falls back to the class's simple name when initBlock left the name null.
    if (block.name == null) {
        block.name = block.javaClass.simpleName
    }
    return block
}
