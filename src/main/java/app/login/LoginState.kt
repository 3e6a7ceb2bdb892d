package app.login

import android.content.Context
import androidx.lifecycle.LiveData
import app.api.model.Schema
import credentials.CredentialBasic

/**
 * Screen state for login: loading, titles, saved and pending credentials, and one-shot events.
 */
interface LoginState {


    fun getSavedCredentials(): LiveData<CredentialBasic>

    /**
     * The clear functions reset their event so that it is not handled a second time.
     */
    fun clearLoginEvent()

    fun setLoading(loading: Boolean)

    /**
     * Filled by loadSchemas only when the returned list is not empty.
     */
    fun getSchemas(): LiveData<List<Schema>>

    fun setPendingCredentials(credentialBasic: CredentialBasic)

    fun isLoading(): LiveData<Boolean>

    fun getForgotPasswordEvent(): LiveData<Unit>

    fun getTitle(): LiveData<String>

    fun setLoginEnabled(loginEnabled: Boolean)

    fun setSavedCredentials(credentialBasic: CredentialBasic)

    fun getPendingCredentials(): LiveData<CredentialBasic>

    fun getLoginEnabled(): LiveData<Boolean>

    fun getLoginEvent(): LiveData<Unit>

    fun clearNetworkError()

    fun clearRegisterEvent()

    fun getNetworkErrorEvent(): LiveData<Unit>

    fun loadSchemas(context: Context)

    fun getFacebookLoginEvent(): LiveData<Unit>

    fun setTitle(title: String)

    fun getRegisterEnabled(): LiveData<Boolean>

    fun clearForgotPasswordEvent()

    fun clearFacebookLoginEvent()

    fun getRegisterEvent(): LiveData<Unit>

    /** Login flow events for the host activity; the calls below send them. */
    val newsletterResult: LiveData<Boolean>
    val progressBar: LiveData<Boolean>
    val backPress: LiveData<Unit>
    val actionBar: LiveData<Boolean>
    val privacy: LiveData<Unit>
    val finishFlow: LiveData<Unit>

    fun showContent()

    /** Asks for the code that confirms the account of these credentials. */
    fun showErrorDialog(credentialBasic: CredentialBasic)

    /** Logs in with these credentials, or only fills in the e-mail when the password is empty. */
    fun showNotice(credentialBasic: CredentialBasic)

    fun setActionsEnabled(enabled: Boolean)

    fun navigateToRegister()

    fun navigateToContinueWithoutLogin()

    fun navigateToForgotPassword()

    fun navigateToPrivacyPolicy()

    fun showPrivacyPolicy()

    fun showSelectTitle(title: String)

    fun confirmAccount(credentialBasic: CredentialBasic)

}
