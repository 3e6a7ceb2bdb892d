/*
 * Walks an array front to back with a cursor and reports running past the end as
 * NoSuchElementException.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

private class ArrayIterator<T>(
    private val array: Array<T>
) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array.get(
                index++
            )
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoing the increment keeps the cursor at array.size, so hasNext stays false and
            // later next calls fail the same way.
            index--
            throw NoSuchElementException(
                e.message
            )
        }
    }
}
