/*
 * Ties each gender option to a stored value, a short code and a title string resource.
 */
package com.obvetix.radiolikemee.commons

import androidx.annotation.StringRes

import de.regiocast.barbaradio.R

enum class Gender(val value: String, val code: String, @StringRes val titleRes: Int) {
    MALE("male", "m", R.string.title_male),
    FEMALE("female", "f", R.string.title_female),
    OTHER("other", "o", R.string.title_other);

    companion object {
        /**
         * Matches value exactly and case-sensitively; null or unknown input gives null.
         */
        fun fromValue(value: String?): Gender? = when (value) {
            MALE.value -> MALE
            FEMALE.value -> FEMALE
            OTHER.value -> OTHER
            else -> null
        }
    }
}
