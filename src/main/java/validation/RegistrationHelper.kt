package validation

import app.api.model.Schemata
import com.obvetix.radiolikemee.ui.registration.RegistrationField
import com.obvetix.ui_controls.controls.EditTextCustomStates

/**
 * Profile form helpers: which fields the server's schema makes mandatory, and checking a field
 * again when the user leaves it.
 */
object RegistrationHelper {
    @JvmStatic
    fun isRequired(fields: List<Schemata>?, field: RegistrationField): Boolean =
        fields?.any { it.field == field.value && it.required } == true

    /** Runs validator each time the field loses the focus. */
    @JvmStatic
    fun setFieldValidator(editText: EditTextCustomStates, validator: () -> Unit) {
        editText.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) validator() }
    }
}
