/*
 * Holds one shared Gson instance so callers reuse it instead of creating their own.
 */
package app.media.browse

import com.google.gson.Gson

object GsonHolder {
    val gson = Gson()
}
