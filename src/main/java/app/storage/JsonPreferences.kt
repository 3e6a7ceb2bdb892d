/*
 * Wraps a named private SharedPreferences file so that any value is saved as a Gson JSON string
 * and read back by a given Type.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type

class JsonPreferences(context: Context, name: String, private val gson: Gson) {
    companion object {
        private val TAG = JsonPreferences::class.java.simpleName
    }

    /**
     * Uses the application context, so the instance holds no reference to an activity context
     * passed in.
     */
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, type: Type): T? {
        val json = preferences.getString(key, null)
        return try {
            if (json != null) gson.fromJson(json, type) else null
        } catch (e: Exception) {
            null
        }
    }

    fun <T> put(key: String, value: T) {
        preferences.edit()
                .remove(key)
                .putString(key, gson.toJson(value))
                .apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }
}
