/*
 * Decides whether an Android view is a text field whose input looks sensitive. It checks the
 * field's declared input type, its password transformation and, for the email and card checks, the
 * text the field currently shows. The public isSensitiveInput runs the private checks in a fixed
 * order and stops at the first match. Every method first asks CrashLogger whether the object is
 * marked as crashing and then returns false. Any Throwable is passed to CrashLogger and turned
 * into false, so a failed check reads as not sensitive.
 */
package app.inputcheck

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.TextView
import com.facebook.appevents.codeless.internal.ViewHierarchy
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashLogger

/**
 * Detects input fields that may hold sensitive user data.
 */
object SensitiveInputDetector {

    @JvmStatic
    fun isSensitiveInput(view: View): Boolean {
        // The public entry keys the crash check on the class, while the private checks pass the
        // object itself.
        if (CrashLogger.isObjectCrashing(SensitiveInputDetector::class.java)) return false
        try {
            // Only TextView and its subclasses can be flagged; any other view gives false.
            if (view !is TextView) return false

            // Short-circuits in this order, so the card check, which reads the shown text, runs
            // only when the password check fails, and the email check runs last.
            return isPasswordInput(view) ||
                isCardNumber(view) ||
                isPersonNameInput(view) ||
                isPostalAddressInput(view) ||
                isPhoneInput(view) ||
                isEmailInput(view)
        } catch (th: Throwable) { CrashLogger.handleThrowable(th, SensitiveInputDetector::class.java); return false }
    }

    private fun isPasswordInput(view: TextView): Boolean {
        if (CrashLogger.isObjectCrashing(this)) return false
        try {
            val inputType = view.inputType
            // Compares the variation bits of inputType. The transformation method is checked too.
            return (
                (inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                    view.transformationMethod is PasswordTransformationMethod
                )
        } catch (th: Throwable) { CrashLogger.handleThrowable(th, this); return false }
    }

    private fun isEmailInput(view: TextView): Boolean {
        if (CrashLogger.isObjectCrashing(this)) return false
        try {
            // A declared email variation is enough. Otherwise the shown text is matched against
            // the platform email pattern, so a plain text field holding a full address also
            // counts.
            if ((view.inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                return true
            }
            val text = ViewHierarchy.getTextOfView(view)
            return text != null && text.isNotEmpty() &&
                Patterns.EMAIL_ADDRESS.matcher(text).matches()
        } catch (th: Throwable) { CrashLogger.handleThrowable(th, this); return false }
    }

    private fun isPhoneInput(view: TextView): Boolean {
        if (CrashLogger.isObjectCrashing(this)) return false
        try {
            // Compares the whole inputType, so only a value exactly equal to TYPE_CLASS_PHONE,
            // with no variation or flag bits set, counts as a phone field.
            return view.inputType == InputType.TYPE_CLASS_PHONE
        } catch (th: Throwable) { CrashLogger.handleThrowable(th, this); return false }
    }

    private fun isPersonNameInput(view: TextView): Boolean {
        if (CrashLogger.isObjectCrashing(this)) return false
        try {
            // Masks off the class and flag bits so only the variation is compared.
            return (view.inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        } catch (th: Throwable) { CrashLogger.handleThrowable(th, this); return false }
    }

    private fun isPostalAddressInput(view: TextView): Boolean {
        if (CrashLogger.isObjectCrashing(this)) return false
        try {
            return (view.inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        } catch (th: Throwable) { CrashLogger.handleThrowable(th, this); return false }
    }

    // Luhn algorithm
    private fun isCardNumber(view: TextView): Boolean {
        if (CrashLogger.isObjectCrashing(this)) return false
        try {
            val input = ViewHierarchy.getTextOfView(view)
            // Whitespace is stripped so grouped entries such as "4111 1111 1111 1111" are checked
            // as 16 digits.
            val cleaned = input.replace("\\s".toRegex(), "")

            val length = cleaned.length
            // Only 12 to 19 digits are accepted; shorter or longer text is never treated as a card
            // number.
            if (length < 12 || length > 19) return false

            var sum = 0
            var alternate = false
            // Walks from the rightmost digit, doubling every second one; any non-digit ends the
            // check with false.
            for (i in length - 1 downTo 0) {
                val c = cleaned.get(i)
                if (!Character.isDigit(c)) return false
                var n = c.digitToInt()
                if (alternate) {
                    n *= 2
                    // A doubled digit above 9 becomes the sum of its digits, e.g. 7 doubles to 14
                    // and becomes 1 + 4 = 5.
                    if (n > 9) n = (n % 10) + 1
                }
                sum += n
                alternate = !alternate
            }
            // For 4111111111111111 the undoubled ones give 8, the seven doubled ones give 14 and
            // the leading 4 doubles to 8; 30 divides by 10, so it passes.
            return sum % 10 == 0
        } catch (th: Throwable) { CrashLogger.handleThrowable(th, this); return false }
    }
}
