/*
 * Pairs a hard-update flag with the URL passed to showForceUpdate.
 */
package app.onboarding

data class ForceUpdateInfo(
    val isHardUpdate: Boolean,
    val url: String
)
