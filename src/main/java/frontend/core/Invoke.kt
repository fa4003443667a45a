package frontend.core

/**
 * Оператор, позволяющий вызвать блок, наследуемый от [Block], с лямбдой,
 * получателем которой является сам блок
 */
operator fun <T : Block, R> T.invoke(init: T.() -> R) = this.init()

/**
 * Оператор, позволяющий вызвать страницу, наследуемую от [Page], с лямбдой,
 * получателем которой является сама страница
 */
operator fun <T : Page, R> T.invoke(init: T.() -> R) = this.init()
