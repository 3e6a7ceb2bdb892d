/*
 * Lists the four onboarding screens, and their ordinals follow this declaration order.
 */
package app.onboarding2

enum class OnboardingStep {
    WELCOME,
    NOTIFICATION,
    LOCATION,
    DATA_PRIVACY
}
