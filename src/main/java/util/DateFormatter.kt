/*
 * Stateless helpers that build a fresh SimpleDateFormat on every call, so no formatter is shared
 * between threads.
 */
package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Dates and durations as the app shows them, and the API's ISO 8601 dates parsed.
 */
object DateFormatter {

    /**
     * An ISO 8601 date such as "2020-05-04T18:00:00+02:00"; null when absent or malformed.
     */
    @JvmStatic
    fun parseDate(value: String?): Date? {
        if (value == null) return null
        return try {
            // Locale.US keeps the parse independent of the device language.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US).parse(value)
        } catch (e: ParseException) {
            // A malformed string yields null instead of throwing, so callers only need a null
            // check.
            null
        }
    }

    /**
     * "HH:mm", or "" for no date.
     */
    @JvmStatic
    fun formatTime(date: Date?): String =
        if (date == null) "" else SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)

    /**
     * "dd.MM.yyyy" of a time in milliseconds.
     */
    @JvmStatic
    fun formatDate(millis: Long): String =
        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(millis))

    /**
     * "m:ss", or "h:mm:ss" from one hour on, of a duration in milliseconds.
     */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        // The parts come from the whole duration: 3,725,000 ms gives hours 1, minutes 62 % 60 = 2
        // and seconds 3725 % 60 = 5, so "1:02:05"; 125,000 ms gives "2:05", with the minutes
        // unpadded.
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%d:%02d", minutes, seconds)
    }
}
