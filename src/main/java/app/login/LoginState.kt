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

}
