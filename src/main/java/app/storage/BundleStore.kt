/*
 * A Gson-backed key-value store that lives only in memory. Each store name maps to one shared
 * Bundle, so stores built with the same name see the same entries, and nothing survives the
 * process.
 */
package app.storage

import android.os.Bundle
import com.google.gson.Gson
import java.lang.reflect.Type
import java.util.HashMap

class BundleStore(name: String, private val gson: Gson) {
    private val bundle = bundleFor(name)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, type: Type): T? {
        val value = bundle.getString(key, null)
        return try {
            if (value != null) gson.fromJson(value, type) else null
        } catch (e: Exception) {
            null
        }
    }

    fun <T> put(key: String, value: T) {
        bundle.remove(key)
        bundle.putString(key, gson.toJson(value))
    }

    companion object {
        private val tag = BundleStore::class.java.simpleName

        // In-memory bundles shared by all stores, one per store name
        private val storageMap: HashMap<String, Bundle> by lazy { HashMap<String, Bundle>() }

        /**
         * Creates the bundle the first time a name is requested, then returns that same bundle for
         * later requests.
         */
        private fun bundleFor(key: String): Bundle = storageMap.getOrPut(key) { Bundle() }
        /**
         * Empties each bundle but leaves it in the map, so existing stores stay bound to their
         * now-empty bundle.
         */
        fun clearAll() = storageMap.forEach { (_, b) -> b.clear() }
    }
}
