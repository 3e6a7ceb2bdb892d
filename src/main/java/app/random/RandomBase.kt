/*
 * Provides bounded random Int and Long draws on top of three primitives that subclasses supply:
 * nextBits, nextInt and nextLong. The companion Default is itself a RandomBase that delegates
 * every call to a platform-chosen instance. Default serializes as a marker object that resolves
 * back to Default on reading. A bounded draw works on the width n = until - from and returns from
 * plus a uniform offset in [0, n). Power-of-two widths take bits directly, other positive widths
 * use rejection sampling, and widths that overflow redraw full values until one falls in range.
 */
package app.random

import app.platform.PlatformSupport
import java.io.Serializable

/**
 * Implements the core generation functions efficiently
 * using an implementation for [nextBits].
 */
abstract class RandomBase {

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt(): Int

    abstract fun nextLong(): Long

    companion object Default : RandomBase(), Serializable {
        /**
         * Chosen once, when the companion is first initialized.
         */
        private val defaultRandom: RandomBase = PlatformSupport.current.defaultRandom()

        private object SerializedDefault : Serializable {
            private fun readResolve(): Any = Default
        }

        /**
         * This is a Java serialization hook. Default is written as SerializedDefault, whose
         * readResolve returns Default again.
         */
        private fun writeReplace(): Any = SerializedDefault

        override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)

        override fun nextInt(): Int = defaultRandom.nextInt()

        override fun nextInt(from: Int, until: Int): Int = defaultRandom.nextInt(from, until)

        override fun nextLong(): Long = defaultRandom.nextLong()

        override fun nextLong(until: Long): Long = defaultRandom.nextLong(until)

        override fun nextLong(from: Long, until: Long): Long = defaultRandom.nextLong(from, until)
    }

    public open fun nextInt(from: Int, until: Int): Int {
        checkRangeBounds(from, until)
        // The subtraction can wrap. For example, from = -10 and until = Int.MAX_VALUE give a
        // negative n.
        val n = until - from

        val rnd = when {
            // n == Int.MIN_VALUE stands for a width of exactly 2^31. It passes the power-of-two
            // test because -Int.MIN_VALUE equals Int.MIN_VALUE.
            n > 0 || n == Int.MIN_VALUE -> {
                // n is a power of 2
                if ((n and -n) == n) {
                    val bitCount = fastLog2(n)
                    nextBits(bitCount)
                } else {
                    // Reject over-represented candidates
                    var v: Int
                    do {
                        // Shifting right drops the sign bit, leaving a value in [0, 2^31).
                        val bits = nextInt().ushr(1)
                        v = bits % n
                    } while (bits - v + (n - 1) < 0)
                    v
                }
            }
            // the range does not fit into a positive Int
            else -> {
                // Draw values until one lies between `from` and `until`.
                var v: Int
                do {
                    // The true width here exceeds 2^31, so each draw lands in range with
                    // probability over one half.
                    v = nextInt()
                } while (v !in from until until)
                // Returns directly, because v is already an absolute value, not an offset from
                // from.
                return v
            }
        }
        return from + rnd
    }

    // long

    public open fun nextLong(until: Long): Long = nextLong(0L, until)

    public open fun nextLong(from: Long, until: Long): Long {
        checkRangeBounds(from, until)
        val n = until - from

        val rnd = when {
            // A wrapped n (zero or negative, including Long.MIN_VALUE) goes to the redraw branch
            // instead.
            n > 0 -> {
                // n is a power of 2
                if ((n and -n) == n) {
                    // A power of two has a single set bit, in either the low or the high 32-bit
                    // half.
                    val nLow = n.toInt()
                    val nHigh = (n ushr 32).toInt()

                    when {
                        // The width is below 2^32, so one nextBits call is enough. The mask reads
                        // the Int result as unsigned, which keeps it non-negative.
                        nLow != 0 -> {
                            val bitCount = fastLog2(nLow)
                            nextBits(bitCount).toLong() and 0xFFFFFFFFL
                        }

                        // nHigh == 1 means n is exactly 2^32 and is handled by the else branch.
                        // Otherwise, for example with n = 2^40 and nHigh = 256, random high bits
                        // sit above a full random low word.
                        nHigh != 1 -> {
                            val bitCount = fastLog2(nHigh)
                            (nextBits(bitCount).toLong() shl 32) + (nextInt().toLong() and 0xFFFFFFFFL)
                        }

                        else -> nextInt().toLong() and 0xFFFFFFFFL
                    }
                } else {
                    // Reject over-represented candidates
                    var v: Long
                    do {
                        // This mirrors the Int case, using a 63-bit non-negative value.
                        val bits = nextLong().ushr(1)
                        v = bits % n
                    } while (bits - v + (n - 1) < 0L)
                    v
                }
            }
            // the range does not fit into a positive Long
            else -> {
                // Draw values until one lies between `from` and `until`.
                var v: Long
                do {
                    // The width here exceeds 2^63, so each draw is accepted with probability over
                    // one half.
                    v = nextLong()
                } while (v !in from until until)
                return v
            }
        }
        return from + rnd
    }
}
