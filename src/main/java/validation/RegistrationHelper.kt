/*
 * Stateless form helpers. isProfileComplete treats null, empty and whitespace-only values as
 * missing, so one such field among the eight makes it false.
 */
package validation

import app.api.model.Profile
import app.api.model.Schemata
import com.obvetix.radiolikemee.commons.Gender
import com.obvetix.radiolikemee.model.ProfileData
import com.obvetix.radiolikemee.ui.registration.RegistrationField
import com.obvetix.ui_controls.controls.EditTextCustomStates

/**
 * Profile form helpers: which fields the server's schema makes mandatory, and checking a field
 * again when the user leaves it.
 */
object RegistrationHelper {
    /**
     * Matches a schema entry by the field's value string. A null schema list gives false, because
     * any on null yields null and null == true is false; so does a list with no matching required
     * entry.
     */
    @JvmStatic
    fun isRequired(fields: List<Schemata>?, field: RegistrationField): Boolean =
        fields?.any { it.field == field.value && it.required } == true

    /** Runs validator each time the field loses the focus. */
    @JvmStatic
    fun setFieldValidator(editText: EditTextCustomStates, validator: () -> Unit) {
        // Validation runs when the field loses focus, not while typing.
        editText.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) validator() }
    }

    /** Whether the profile form holds every personal field the account asks for. */
    @JvmStatic
    fun isProfileComplete(data: ProfileData): Boolean = listOf(
        data.prefix, data.firstName, data.lastName, data.email, data.birthday,
        data.streetAndNo, data.zipCode, data.city
    ).none { it.isNullOrBlank() }

    @JvmStatic
    fun getGender(profile: Profile): Gender? = Gender.fromValue(profile.gender)
}
