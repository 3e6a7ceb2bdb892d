/*
 * Picks one of two callbacks for a Tasks object. If any of its fields names a registration field
 * value, onTasks runs. Otherwise onNewsletter runs, told whether an "other" entry requires
 * newsletter_opt_in. A null Tasks or null lists take the newsletter path with false.
 */
package app.media

import app.api.model.Tasks
import com.obvetix.radiolikemee.ui.registration.RegistrationField

object NewsletterChecker {

    @JvmStatic
    fun checkAndRun(ad: Tasks?, onTasks: () -> Unit, onNewsletter: (hasNewsletterOptIn: Boolean) -> Unit) {
        if (hasMatchingInterest(ad)) {
            onTasks()
        } else {
            onNewsletter(hasNewsletterOptIn(ad))
        }
    }

    private fun hasNewsletterOptIn(ad: Tasks?): Boolean {
        return ad?.other?.find { it.requirement == "newsletter_opt_in" } != null
    }

    fun hasMatchingInterest(ad: Tasks?): Boolean {
        val candidateProfileFields = mutableListOf<String>()
        // The candidate list is rebuilt from the enum values on every call.
        for (field in RegistrationField.values()) {
            candidateProfileFields.add(field.value)
        }
        return ad?.fields?.find { candidateProfileFields.contains(it.field) } != null
    }
}
