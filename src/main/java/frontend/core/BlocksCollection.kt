/*
 * Acts as a live list of blocks: every List member calls blockFinder again through getBlocksList,
 * so each read reflects the page at that moment. Two calls, for example size followed by get(i),
 * can therefore see different lists. An empty result is returned at once when couldBeEmpty is
 * true. When couldBeEmpty is false, an empty result is retried up to ten times and then ends in
 * OutOfAttemptsWebdriverException.
 */
package frontend.core

import framework.selenium.OutOfAttemptsWebdriverException
import framework.selenium.tryTimes
import org.openqa.selenium.WebDriverException

/**
 * Коллекция блоков. Может быть пустой коллекцией,
 * однако если ожидается что в списке будет как минимум один элемент - значение couldBeEmpty
 * следует установить на false
 */
class BlocksCollection<T : Block>(
        private val couldBeEmpty: Boolean,
        private val blockFinder: () -> List<T>
) : List<T> {
    /**
     * The empty check runs inside each attempt, so a list that fills in while attempts remain is
     * returned as soon as it is non-empty.
     */
    private fun getBlocksList(): List<T> {
        return tryTimes(10, { OutOfAttemptsWebdriverException(it) }) {
            blockFinder().also {
                if (!couldBeEmpty && it.isEmpty())
                    throw WebDriverException("Не смогли найти ни одного элемента")
            }

        }
    }

    override val size: Int
        get() = getBlocksList().size

    override fun contains(element: T): Boolean {
        return getBlocksList().contains(element)
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        return getBlocksList().containsAll(elements)
    }

    /**
     * Indexes a freshly found list, so an index valid a moment ago can throw
     * IndexOutOfBoundsException.
     */
    override fun get(index: Int): T {
        return getBlocksList()[index]
    }

    override fun indexOf(element: T): Int {
        return getBlocksList().indexOf(element)
    }

    override fun isEmpty(): Boolean {
        return getBlocksList().isEmpty()
    }

    override fun iterator(): Iterator<T> {
        return getBlocksList().iterator()
    }

    override fun lastIndexOf(element: T): Int {
        return getBlocksList().lastIndexOf(element)
    }

    override fun listIterator(): ListIterator<T> {
        return getBlocksList().listIterator()
    }

    override fun listIterator(index: Int): ListIterator<T> {
        return getBlocksList().listIterator(index)
    }

    override fun subList(fromIndex: Int, toIndex: Int): List<T> {
        return getBlocksList().subList(fromIndex, toIndex)
    }
}
