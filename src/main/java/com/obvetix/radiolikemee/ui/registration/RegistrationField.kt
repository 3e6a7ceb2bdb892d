/*
 * Lists the registration form fields, each paired with its lowercase string key.
 */
package com.obvetix.radiolikemee.ui.registration

enum class RegistrationField(val value: String) {
    GENDER("gender"),
    FIRST_NAME("first_name"),
    LAST_NAME("last_name"),
    BIRTHDAY("birthday"),
    EMAIL("email"),
    PHONE("phone"),
    ADDRESS("address"),
    ZIP("zip"),
    CITY("city")
}
