/*
 * Converts audio quality levels to stored strings and back; fromValue maps null or any
 * unrecognised string to LQ.
 */
package com.obvetix.radiolikemee.ui.fragments.settings

enum class AudioQuality constructor(private val value: String) {
    LQ("low"),
    MQ("med"),
    HQ("high");

    override fun toString() = value

    companion object {
        fun fromValue(value: String?) =
            when (value) {
                LQ.toString() -> LQ
                MQ.toString() -> MQ
                HQ.toString() -> HQ

                else -> LQ
            }
    }
}
