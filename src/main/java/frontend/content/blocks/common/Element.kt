package frontend.content.blocks.common

import frontend.core.Block

/**
 * Элемент страницы, для которого не определена иерархия и за которым не закреплена
 * какая-то конкретная сущность (алерт, тоастер, ячейка и т.д.)
 */
class Element : Block()
