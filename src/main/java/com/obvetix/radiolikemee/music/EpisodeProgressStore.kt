/*
 * Saves three things for each episode id in one JSON-backed preferences store: whether heard
 * tracking is enabled, whether the episode was heard, and the last quartile reached. Each is kept
 * under its own key. Every getter and setter builds its key from a fixed prefix plus the id and
 * hands off to the store. Quartiles are saved by their name-derived key and read back through
 * Quartile.fromKey.
 */
package com.obvetix.radiolikemee.music

import android.content.Context

import app.api2.RadioApiClient
import app.storage.JsonPreferences

/**
 * Stores per-episode heard flags and quartile progress.
 */
class EpisodeProgressStore(context: Context) {

    private val store: JsonPreferences = JsonPreferences(
        context,
        "de.regiocast.barbaradio.episode-data",
        RadioApiClient.gson
    )

    private fun heardEnabledKey(id: String) = "episode-heard-enabled$id"
    private fun heardKey(id: String) = "episode-heard-$id"
    private fun quartileKey(id: String) = "episode-quartile-$id"

    fun getHeardEnabled(id: String) = store.get<Boolean>(heardEnabledKey(id), Boolean::class.java)
    fun getHeard(id: String) = store.get<Boolean>(heardKey(id), Boolean::class.java)
    /**
     * Returns null when the stored string is null or matches no Quartile key.
     */
    fun getQuartile(id: String) = Quartile.fromKey(store.get(quartileKey(id), String::class.java))

    fun setHeardEnabled(id: String, value: Boolean) = store.put(heardEnabledKey(id), value)
    fun setHeard(id: String, value: Boolean) = store.put(heardKey(id), value)
    fun setQuartile(id: String, status: Quartile) = store.put(quartileKey(id), status.key)

    interface Keyed {
        val key: String
    }

    enum class Quartile : Keyed {
        FIRST_QUARTILE {
            // Each key is the constant's own name, so FIRST_QUARTILE is stored as
            // "FIRST_QUARTILE"; renaming a constant leaves earlier stored values unmatched by
            // fromKey.
            override val key: String get() = toString()
        },
        SECOND_QUARTILE {
            override val key: String get() = toString()
        },
        THIRD_QUARTILE {
            override val key: String get() = toString()
        },
        FOURTH_QUARTILE {
            override val key: String get() = toString()
        };

        companion object {
            fun fromKey(key: String?): Quartile? = when (key) {
                FIRST_QUARTILE.key -> FIRST_QUARTILE
                SECOND_QUARTILE.key -> SECOND_QUARTILE
                THIRD_QUARTILE.key -> THIRD_QUARTILE
                FOURTH_QUARTILE.key -> FOURTH_QUARTILE
                else -> null
            }
        }
    }
}
