/*
 * Persists the listener's profile, consent flags, location fields, favorites and schema list in
 * one private preferences file, each property under a fixed JSON key. The Boolean flags read as
 * null until set, so callers can tell "never chosen" from false. Strings and collections with
 * defaults come back empty rather than null. The advertising id getter creates and saves a value
 * on first read. The favorite helpers read the whole list, change it and write it all back.
 */
package app.storage

import android.content.Context
import app.api.model.Profile
import app.api.model.Schemata
import app.api2.RadioApiClient
import app.media.ListenerIdProvider
import com.google.gson.reflect.TypeToken
import java.util.UUID

class ProfileStore(context: Context) {
    private val store = JsonPreferences(context, "de.regiocast.barbaradio.profile", RadioApiClient.gson)
    /**
     * Read once when the store is built, and used only when no advertising id is stored.
     */
    private val fallbackId = ListenerIdProvider.getFallbackId(context)

    var adjustEnabled: Boolean?
        get() = store["adjust_enabled", Boolean::class.java]
        set(value) = store.put("adjust_enabled", value)

    var adswizzEnabled: Boolean?
        get() = store["adswizz_enabled", Boolean::class.java]
        set(value) = store.put("adswizz_enabled", value)

    // A missing id is replaced by the fallback id, or a random UUID, and stored
    var advertisingId: String
        get() {
            val adId: String? = store["advertising_id", String::class.java]
            // Blank stored ids count as missing. For example, a stored blank id with fallback
            // "abc" returns "abc" and saves it. With a blank fallback, a random UUID is generated
            // and saved, so later reads return that same UUID.
            return if (adId == null || adId.isBlank()) {
                ((if (fallbackId.isNullOrBlank()) null else fallbackId) ?: UUID.randomUUID().toString()).also { advertisingId = it }
            } else adId
        }
        set(value) = store.put("advertising_id", value)

    var airshipFirstTime: Boolean?
        get() = store["airship_first_time", Boolean::class.java]
        set(value) = store.put("airship_first_time", value)

    /**
     * An unset or unparseable country reads as "" and never as null.
     */
    var country: String
        get() = store.get<String>("country", String::class.java) ?: ""
        set(value) = store.put("country", value)

    var dataPrivacy: Boolean?
        get() = store["data_privacy", Boolean::class.java]
        set(value) = store.put("data_privacy", value)

    /**
     * Each read parses a fresh list from JSON, so edits to the result are not saved until the list
     * is assigned back.
     */
    var favoriteStations: ArrayList<String>
        get() = store.get<ArrayList<String>>("favorite_stations", stringListType) ?: arrayListOf()
        set(value) = store.put("favorite_stations", value)

    var firebaseAnalyticsEnabled: Boolean?
        get() = store["firebase_analytics_enabled", Boolean::class.java]
        set(value) = store.put("firebase_analytics_enabled", value)

    var firebaseCrashlyticsEnabled: Boolean?
        get() = store["firebase_crashlytics_enabled", Boolean::class.java]
        set(value) = store.put("firebase_crashlytics_enabled", value)

    var kruxEnabled: Boolean?
        get() = store["krux_enabled", Boolean::class.java]
        set(value) = store.put("krux_enabled", value)

    var locationFirstTime: Boolean?
        get() = store["location_first_time", Boolean::class.java]
        set(value) = store.put("location_first_time", value)

    var profile: Profile?
        get() = store["profile", Profile::class.java]
        set(value) = store.put("profile", value)

    var region: String
        get() = store.get<String>("region", String::class.java) ?: ""
        set(value) = store.put("region", value)

    var schema: List<Schemata>
        get() = store.get<List<Schemata>>("schema", schemaType) ?: arrayListOf()
        set(value) = store.put("schema", value)

    var sqsEnabled: Boolean?
        get() = store["sqs_enabled", Boolean::class.java]
        set(value) = store.put("sqs_enabled", value)

    var verificationEmail: String?
        get() = store["verification_email", String::class.java]
        set(value) = store.put("verification_email", value)

    var wdwEnabled: Boolean?
        get() = store["wdw_enabled", Boolean::class.java]
        set(value) = store.put("wdw_enabled", value)

    var welcomeInfo: Boolean?
        get() = store["welcome_info", Boolean::class.java]
        set(value) = store.put("welcome_info", value)

    var zipCode: String?
        get() = store["zip_code", String::class.java]
        set(value) = store.put("zip_code", value)

    fun addFavoriteStation(value: String) {
        // Duplicates are not checked, so adding "x" to ["x"] stores ["x","x"].
        favoriteStations.also { it.add(value) }.also { favoriteStations = it }
    }

    /**
     * Removes only the profile, the favorites and the verification email. Consent flags, the
     * advertising id and the location fields stay.
     */
    fun clearProfile() {
        store.remove("profile")
        store.remove("favorite_stations")
        store.remove("verification_email")
    }

    fun removeFavoriteStation(value: String) {
        // Removes only the first matching entry, so ["x","x"] becomes ["x"]. A value that is not
        // present still rewrites the unchanged list.
        favoriteStations.also { it.remove(value) }.also { favoriteStations = it }
    }

    companion object {
        /**
         * TypeToken keeps the generic element type that a plain class literal would erase, so Gson
         * builds typed elements instead of maps.
         */
        private val stringListType = object : TypeToken<ArrayList<String>>() {}.type
        private val schemaType = object : TypeToken<List<Schemata>>() {}.type
    }
}
