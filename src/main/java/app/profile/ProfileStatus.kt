/*
 * A null profile, or any of the eight fields null, empty or only whitespace, counts as incomplete;
 * for example, a blank zip fails.
 */
package app.profile

import app.api.model.Profile

/**
 * Whether a profile holds every personal field the account form asks for.
 */
object ProfileStatus {
    @JvmStatic
    fun isComplete(profile: Profile?): Boolean = profile != null && listOf(
        profile.firstName, profile.lastName, profile.email, profile.gender, profile.birthday,
        profile.address, profile.zip, profile.city
    ).none { it.isNullOrBlank() }
}
