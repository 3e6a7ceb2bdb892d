package com.obvetix.radiolikemee.ui.fragments.login

import de.regiocast.barbaradio.R

import app.util.InputValidator

/**
 * Class that provides interface for verifying login credentials passed by the user.
 */
class LoginValidator {
    companion object {
        /**
         * Checks if parameters are valid. Email and password must not be empty, and email must be of
         * valid form.
         * In case an error occurs, a string resource id is set in the result.
         */
        fun checkCredentials(email: String, password: String): LoginParamsCheckResult {
            val emailEmpty = email.isEmpty()
            val passwordEmpty = password.isEmpty()

            val isValid: Boolean
            // -1 stays as the error code only when the credentials are valid.
            var errorCode = -1

            // Both empty gives one combined message; one empty email alone falls to the email
            // check, which decides by InputValidator.isValidEmail.
            if (emailEmpty && passwordEmpty) {
                isValid = false
                errorCode = R.string.error_feedback_multiple_is_empty
            } else if (!InputValidator.isValidEmail(email)) {
                isValid = false
                errorCode = R.string.error_access_email_is_invalid
            } else if (passwordEmpty) {
                isValid = false
                errorCode = R.string.error_access_password_is_empty
            } else {
                isValid = true
            }

            return LoginParamsCheckResult(isValid, errorCode)
        }
    }

    data class LoginParamsCheckResult(val correct: Boolean, val errorCode: Int)
}
