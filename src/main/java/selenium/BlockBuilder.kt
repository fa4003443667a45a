/*
 * Mutable builder that fills a By locator, a name and an invisibility flag from lambdas; fields
 * not set stay null or false.
 */
package selenium

import org.openqa.selenium.By

class BlockBuilder {

    var _locator: By? = null
    var _name: String? = null
    var _couldBeInvisible: Boolean = false

    fun name(block: () -> String) {
        _name = block()
    }

    fun found(couldBeInvisible: Boolean = false, block: () -> By) {
        _couldBeInvisible = couldBeInvisible
        _locator = block()
    }
}
