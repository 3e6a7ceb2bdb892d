/*
 * A field counts as required when any schema entry whose key equals the field's value has required
 * set; a null or empty list, or no matching entry, gives false.
 */
package fields

import app.api.model.Schema
import com.obvetix.radiolikemee.ui.registration.RegistrationField

/**
 * Reads the server's registration schema: a field is required when an entry with its key says so.
 */
object RegistrationFieldUtils {
    @JvmStatic
    fun isFieldRequired(fields: List<Schema>?, field: RegistrationField): Boolean =
        fields?.any { it.field == field.value && it.required } == true
}
