/*
 * Null is invalid; otherwise the whole string must match Patterns.PHONE, not just part of it.
 */
package utils

import android.util.Patterns

/**
 * A phone number is valid when it matches the platform's phone pattern.
 */
object PhoneValidator {

    @JvmStatic
    fun isValid(phone: String?): Boolean = phone != null && Patterns.PHONE.matcher(phone).matches()
}
