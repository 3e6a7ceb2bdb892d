/*
 * Adapts a java.util.Random supplied by a subclass to RandomBase. nextBits takes a single nextInt
 * result through takeUpperBits.
 */
package app.random

import java.util.Random

// Extension points for platform Random implementations
abstract class RandomSource : RandomBase() {

    /**
     * Called on every draw, so an implementation may return a different instance each time.
     */
    abstract fun getRandom(): Random

    override fun nextBits(bitCount: Int): Int = (getRandom().nextInt().takeUpperBits(bitCount))

    override fun nextInt(): Int = getRandom().nextInt()

    override fun nextLong(): Long = getRandom().nextLong()
}
