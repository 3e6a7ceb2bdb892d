/*
 * Wraps the shared Gson in GsonHolder so all callers use one configuration.
 */
package util

import app.media.browse.GsonHolder
import com.google.gson.JsonParseException

/**
 * JSON conversion with the app's shared Gson.
 */
object JsonUtils {

    @JvmStatic
    fun toJson(value: Any?): String = GsonHolder.gson.toJson(value)

    /**
     * Null for null or malformed JSON.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? =
        try {
            // Only parse failures are caught; JsonSyntaxException is a subclass, so bad syntax
            // also yields null.
            GsonHolder.gson.fromJson(json, type)
        } catch (e: JsonParseException) {
            null
        }
}
