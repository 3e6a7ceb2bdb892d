/*
 * Copies profile fields onto the Airship named user as attributes, from either of two profile
 * types. applyProfile and applyProfileData read each field, skip nulls and pass the rest to a
 * per-field setter that supplies the key from ProfileAttribute. Those setters funnel into
 * setAttribute or, for the birthday, setDateAttribute. Both return early when
 * AirshipUtils.isAnalyticsEnabled() is false; otherwise they open an attribute editor, set or
 * remove one key and apply it, so a full profile produces one apply per field.
 */
package app.airship

import airship.AirshipUtils
import app.api.model.Profile
import com.obvetix.radiolikemee.model.ProfileData
import com.urbanairship.UAirship
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ProfileAttributes {
    /**
     * A null field leaves any attribute already stored under its key unchanged, whereas an empty
     * string removes it. phone is passed without a null check, so it is always written or removed.
     * A null profile does nothing.
     */
    @JvmStatic
    fun applyProfile(
        profile: Profile?
    ) {
        if (profile != null) {
            val firstName =
            profile.firstName
            if (firstName !=
                null) {
                setFirstName(
                    firstName
                )
            }
            val lastName =
            profile.lastName
            if (lastName !=
                null) {
                setLastName(
                    lastName
                )
            }
            val zip =
            profile.zip
            if (zip !=
                null) {
                setZip(
                    zip
                )
            }
            val city =
            profile.city
            if (city !=
                null) {
                setCity(
                    city
                )
            }
            val address =
            profile.address
            if (address !=
                null) {
                setStreet(
                    address
                )
            }
            val email =
            profile.email
            if (email !=
                null) {
                setEmail(
                    email
                )
            }
            val gender =
            profile.gender
            if (gender !=
                null) {
                setGender(
                    gender
                )
            }
            val birthday =
            profile.birthday
            if (birthday !=
                null) {
                setBirthday(
                    birthday
                )
            }
            setPhone(
                profile.phone
            )
        }
    }

    /**
     * Mirrors applyProfile with different field names: zipCode goes to zip, streetAndNo to street
     * and prefix to gender.
     */
    @JvmStatic
    fun applyProfileData(
        data: ProfileData?
    ) {
        if (data != null) {
            val firstName =
            data.firstName
            if (firstName !=
                null) {
                setFirstName(
                    firstName
                )
            }
            val lastName =
            data.lastName
            if (lastName !=
                null) {
                setLastName(
                    lastName
                )
            }
            val zipCode =
            data.zipCode
            if (zipCode !=
                null) {
                setZip(
                    zipCode
                )
            }
            val city =
            data.city
            if (city !=
                null) {
                setCity(
                    city
                )
            }
            val streetAndNo =
            data.streetAndNo
            if (streetAndNo !=
                null) {
                setStreet(
                    streetAndNo
                )
            }
            val email =
            data.email
            if (email !=
                null) {
                setEmail(
                    email
                )
            }
            val prefix =
            data.prefix
            if (prefix !=
                null) {
                setGender(
                    prefix
                )
            }
            val birthday =
            data.birthday
            if (birthday !=
                null) {
                setBirthday(
                    birthday
                )
            }
            setPhone(
                data.phone
            )
        }
    }

    // An empty value removes the attribute instead of setting it.
    private fun setAttribute(
        key: String,
        value: String
    ) {
        if (!AirshipUtils.isAnalyticsEnabled()) {
            return
        }
        // The log message is built but never emitted.
        java.lang.StringBuilder().append("Setting: attribute=").append(key).append("; value=").append(value).append(';')
        // Attributes are edited on the named user, never on the channel.
        val editor = UAirship.shared().namedUser.editAttributes()
        var editOrRemove = false
        // Only an empty string leads to removal; a value made of spaces is still set as it is.
        if (value.length > 0) editOrRemove = true
        if (editOrRemove) editor.setAttribute(
            key,
            value
        ) else editor.removeAttribute(key)
        editor.apply()
    }

    // A null date removes the attribute instead of setting it.
    private fun setDateAttribute(
        key: String,
        date: Date?
    ) {
        if (!AirshipUtils.isAnalyticsEnabled()) {
            return
        }
        // The log message is built but never emitted.
        java.lang.StringBuilder().append("Setting: attribute=").append(key).append("; value=").append(date).append(';')
        val editor = UAirship.shared().namedUser.editAttributes()
        var editOrRemove = false
        // A null here comes either from a missing date or from parseBirthday failing, so an
        // unparsable birthday also removes the stored attribute.
        if (date != null) editOrRemove = true
        if (editOrRemove) editor.setAttribute(
            key,
            date!!
        ) else editor.removeAttribute(key)
        editor.apply()
    }

    /**
     * Expects dd.MM.yyyy text. "24.12.1990" becomes "24.12.1990 12:00:00+0000", which is noon UTC
     * and stays on 24 December in any offset up to twelve hours either way. An empty string passes
     * through unchanged, fails to parse and so removes the birthday attribute.
     */
    private fun setBirthday(
        value: String
    ) {
        val birthday =
            if (value.length > 0) "$value 12:00:00+0000" else value
        setDateAttribute(
            key = ProfileAttribute.Birthday.key,
            date = parseBirthday(
                birthDate = birthday
            )
        )
    }

    private fun setCity(
        value: String
    ) {
        setAttribute(
            key = ProfileAttribute.City.key,
            value = value
        )
    }

    private fun setEmail(
        value: String
    ) {
        setAttribute(
            key = ProfileAttribute.Email.key,
            value = value
        )
    }

    private fun setFirstName(
        value: String
    ) {
        setAttribute(
            key = ProfileAttribute.FirstName.key,
            value = value
        )
    }

    private fun setGender(
        value: String
    ) {
        setAttribute(
            key = ProfileAttribute.Gender.key,
            value = value
        )
    }

    private fun setLastName(
        value: String
    ) {
        setAttribute(
            key = ProfileAttribute.LastName.key,
            value = value
        )
    }

    private fun setPhone(
        value: String
    ) {
        setAttribute(
            key = ProfileAttribute.Phone.key,
            value = value
        )
    }

    private fun setStreet(
        value: String
    ) {
        setAttribute(
            key = ProfileAttribute.Street.key,
            value = value
        )
    }

    private fun setZip(
        value: String
    ) {
        setAttribute(
            key = ProfileAttribute.Zip.key,
            value = value
        )
    }

    // Returns null when the text cannot be parsed.
    fun parseBirthday(
        birthDate: String?
    ): Date? {
        return if (birthDate == null) {
            null
        } else {
            // The pattern needs a four-digit zone offset such as +0000 after the seconds, so a
            // bare date fails unless setBirthday has added the time. SimpleDateFormat is lenient
            // by default: an out-of-range day such as 32.01.2000 rolls over to 1 February instead
            // of failing, and text after a matched date is ignored. A new formatter is built on
            // every call, so no SimpleDateFormat instance, which is not thread-safe, is shared.
            val format: DateFormat =
            SimpleDateFormat(
                "dd.MM.yyyy HH:mm:ssZ",
                Locale.ENGLISH
            )
            try {
                return format
                    .parse(
                        birthDate
                    )
            } catch (e: Throwable) {
                return null
            }
        }
    }
}
