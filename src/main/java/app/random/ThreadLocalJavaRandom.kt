/*
 * Supplies RandomSource with the Random held by a RandomStorage, cast on each call.
 */
package app.random

import java.util.Random

class ThreadLocalJavaRandom : RandomSource() {
    private val randomStorage = RandomStorage()

    override fun getRandom(): Random {
        return randomStorage.get() as Random
    }
}
