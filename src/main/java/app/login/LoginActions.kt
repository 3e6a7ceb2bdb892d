/*
 * Declares the login screen's actions: e-mail login, attaching the Facebook callback, and the
 * LiveData streams for error codes, server errors, login data and navigation. LoginViewModel
 * implements it.
 */
package app.login

import android.content.Context
import androidx.lifecycle.LiveData
import app.api.model.Checkin as Checkin
import com.facebook.CallbackManager
import credentials.CredentialBasic

interface LoginActions {

    fun getErrorCode(): LiveData<Int>

    fun getLoginError(): LiveData<LoginError>

    fun getNavigation(): LiveData<Unit>

    fun getLoginData(): LiveData<Checkin>

    fun clearNavigation()

    fun attachCallbackManager(callbackManager: CallbackManager, context: Context)

    fun login(credentialBasic: CredentialBasic, context: Context)


}
