/*
 * Checks whether a pending email verification blocks onboarding. With no stored email to verify it
 * finishes. With a stored email and a logged-in account it clears the stored email and finishes.
 * Otherwise it calls onEmailVerification without finishing.
 */
package app.onboarding2

import android.content.Context
import app.api.AccountSession
import preferences.UserPreferences

internal class EmailVerificationCheck(
    private val context: Context,
    private val onEmailVerification: () -> Unit,
    private val onFinished: () -> Unit,
    private val TAG: String
) {
    fun start() {
        checkEmailVerification()
    }

    fun finish() {
        onFinished()
    }

    private fun checkEmailVerification() {
        val emailToVerify = UserPreferences.getInstance(context).emailToVerify
        if (emailToVerify != null) {
            val isLoggedIn = AccountSession.getInstance(context).isLoggedIn()
            if (isLoggedIn) {
                UserPreferences.getInstance(context).setEmailToVerify(null)
                finish()
            } else {
                onEmailVerification()
            }
        } else {
            finish()
        }
    }
}
