/*
 * Implements RandomSource by asking the calling thread's ThreadLocalRandom for each value, so
 * threads never share generator state; lower bounds are inclusive and upper bounds exclusive.
 */
package randomsource

import random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override fun asJavaRandom(): Random = ThreadLocalRandom.current()
    override fun nextIntBetween(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
    /**
     * until must be positive, otherwise ThreadLocalRandom throws IllegalArgumentException.
     */
    override fun nextLongBelow(until: Long): Long = ThreadLocalRandom.current().nextLong(until)
    override fun nextLongBetween(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
}
