/*
 * Wraps an optional message posted by the onboarding checks on failure.
 */
package app.onboarding

data class IntroError(
    val message: String?
)
