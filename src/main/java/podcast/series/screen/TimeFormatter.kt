package podcast.series.screen

import kotlin.math.roundToInt

/**
 * Converts milliseconds to seconds, rounded to the nearest whole second.
 */
fun millisToSeconds(millis: Long): Int = roundMillisToSeconds(millis)

/**
 * Rounds to the nearest second, for example 1500 ms gives 2 and 1499 ms gives 1.
 */
private fun roundMillisToSeconds(millis: Long): Int = (millis.toDouble() / 1000).roundToInt()
