/*
 * Screen callbacks the onboarding view model invokes to show each step's UI, or openMain to leave
 * onboarding.
 */
package app.onboarding

interface IntroView {
    fun openMain(newsletter: Boolean)
    fun showForceUpdate(info: ForceUpdateInfo)
    fun showWelcome(url: String?)
    fun showDataPrivacy(url: String?)
    fun showTasks()
    fun requestMediaUpdate()
    fun showLocationInfo(url: String?)
    fun requestEmailVerification()
}
