/*
 * Holds the login screen's state and results as MutableLiveData fields and exposes them through
 * the LoginState and LoginActions interfaces. Both login paths follow the same order: set loading
 * to true, call AccountSession, then pass the callback to publishLoginResult. That method
 * publishes either loginData or loginError and then clears loading and progressBar. One-shot
 * events are set to Unit by the navigate methods and set back to null by the matching clear
 * method. Because every write uses setValue, all calls, including the AccountSession callbacks,
 * must run on the main thread.
 */
package app.login

import airship.AirshipUtils
import analytics.AnalyticsEvents2
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.airship.AirshipTagManager
import app.api.AccountSession
import app.api.model.Checkin as Checkin
import app.api.model.ResponseError
import app.api.model.Schema
import com.obvetix.radiolikemee.ui.fragments.login.LoginValidator
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import credentials.CredentialBasic

class LoginViewModel : ViewModel(),
        LoginState,
        LoginActions {

    //Login state
    private val registerEnabled = MutableLiveData<Boolean>()
    /**
     * Set to true when a login request starts and to false in publishLoginResult, whether the
     * request succeeds or fails.
     */
    private val loading = MutableLiveData<Boolean>()
    private val savedCredentials = MutableLiveData<CredentialBasic>()
    private val pendingCredentials = MutableLiveData<CredentialBasic>()
    private val title = MutableLiveData<String>()
    private val networkErrorEvent = MutableLiveData<Unit>()
    private val loginEnabled = MutableLiveData<Boolean>()
    private val forgotPasswordEvent = MutableLiveData<Unit>()
    private val registerEvent = MutableLiveData<Unit>()
    private val facebookLoginEvent = MutableLiveData<Unit>()
    private val loginEvent = MutableLiveData<Unit>()
    private val schemas = MutableLiveData<List<Schema>>()

    //Login actions
    private val loginData = MutableLiveData<Checkin>()
    /**
     * Carries the failed attempt's credentials. They are null for Facebook logins.
     */
    private val loginError = MutableLiveData<LoginError>()
    private val errorCode = MutableLiveData<Int>()
    private val navigation = MutableLiveData<Unit>()

    //Login flow events
    override val newsletterResult = MutableLiveData<Boolean>()
    override val progressBar = MutableLiveData<Boolean>()
    override val backPress = MutableLiveData<Unit>()
    override val actionBar = MutableLiveData<Boolean>()
    override val privacy = MutableLiveData<Unit>()
    override val finishFlow = MutableLiveData<Unit>()

    /**
     * Bridges the Facebook SDK result into loginWithFacebook. On success it first records
     * analytics and removes the Airship registration-completed tag.
     */
    class LoginCallback(private val context: Context, private val viewModel: LoginViewModel) : FacebookCallback<LoginResult> {

        override fun onSuccess(loginResult: LoginResult) {
            val accessToken = loginResult.accessToken

            AnalyticsEvents2.trackFacebookLoginStarted(context)
            AirshipTagManager.removeRegistrationCompleted()
            viewModel.loginWithFacebook(accessToken, context)
        }

        // Cancel and error leave every LiveData unchanged, so the screen gets no loading or error
        // update.
        override fun onCancel() {
        }

        override fun onError(error: FacebookException) {
        }
    }

    /**
     * Registers a new callback on the shared LoginManager each time it is called, bound to this
     * view model and the given context.
     */
    override fun attachCallbackManager(callbackManager: CallbackManager, context: Context) {
        LoginManager.getInstance().registerCallback(callbackManager, LoginCallback(context, this))
    }

    override fun login(credentialBasic: CredentialBasic, context: Context) {
        val email = credentialBasic.email
        val password = credentialBasic.password

        // Invalid input only publishes the validator's errorCode. Loading is never set, so no
        // request is made and no progress state changes.
        if (!validateCredentials(email, password)) {
            return
        }

        setLoading(true)

        // The anonymous callback writes LiveData through setValue, so AccountSession has to
        // deliver onResult on the main thread.
        AccountSession.getInstance(context).login(context, email, password, object : AccountSession.Callback2<Checkin> {

            override fun onResult(checkin: Checkin?, responseError: ResponseError?) {
                publishLoginResult(checkin, responseError, credentialBasic, false, context)
            }
        })
    }

    /**
     * Returns false and publishes LoginValidator's errorCode when the check fails, and returns
     * true without publishing anything when it passes.
     */
    private fun validateCredentials(email: String, password: String): Boolean {
        val validationResult = LoginValidator.checkCredentials(email, password)

        return if (!validationResult.correct) {
            errorCode.setValue(validationResult.errorCode)
            false
        } else {
            true
        }
    }

    /**
     * Chooses success or failure only by whether checkin is non-null. A null checkin counts as a
     * failure even when responseError is null too, and LoginError then holds a null error.
     */
    private fun publishLoginResult(
        checkin: Checkin?,
        responseError: ResponseError?,
        credentials: CredentialBasic?,
        facebookLogin: Boolean,
        context: Context
    ) {
        if (checkin != null) {
            // A Facebook login is tracked with trackFacebookLogin, and a credential login with
            // trackEmailRegistration.
            if (facebookLogin) {
                AnalyticsEvents2.trackFacebookLogin(context)
            } else {
                AnalyticsEvents2.trackEmailRegistration(context)
            }
            // Sets the Airship named user to the profile id and adds the logged-in tag before
            // loginData is published, so observers see the result only after tagging.
            AirshipUtils.setNamedUser(checkin.profile.id)
            AirshipTagManager.addLoggedIn()
            loginData.setValue(checkin)
        } else {
            loginError.setValue(LoginError(responseError, credentials?.email, credentials?.password))
        }
        // Runs on both paths, so the loading state and progress bar are always cleared after a
        // response.
        setLoading(false)
        showContent()
    }

    /**
     * Also called from LoginCallback after a Facebook sign-in succeeds. It sends no credentials,
     * which is why publishLoginResult receives null for them.
     */
    fun loginWithFacebook(token: AccessToken, context: Context) {
        setLoading(true)
        // The backend receives the value of token.token and not the AccessToken object.
        AccountSession.getInstance(context).loginWithFacebook(context, token.token, object : AccountSession.Callback2<Checkin> {

            override fun onResult(checkin: Checkin?, responseError: ResponseError?) {
                publishLoginResult(checkin, responseError, null, true, context)
            }
        })
    }

    override fun getErrorCode(): LiveData<Int> {
        return errorCode
    }

    override fun getLoginError(): LiveData<LoginError> {
        return loginError
    }

    override fun getNavigation(): LiveData<Unit> {
        return navigation
    }

    override fun getLoginData(): LiveData<Checkin> {
        return loginData
    }

    /**
     * Setting the value to null clears the pending one-shot event, so observers must treat null as
     * "nothing to do" rather than as a navigation.
     */
    override fun clearNavigation() {
        navigation.setValue(null)
    }

    override fun getSavedCredentials(): LiveData<CredentialBasic> {
        return savedCredentials
    }

    override fun clearLoginEvent() {
        loginEvent.setValue(null)
    }

    override fun setLoading(loading: Boolean) {
        this.loading.setValue(loading)
    }

    override fun getSchemas(): LiveData<List<Schema>> {
        return schemas
    }

    override fun setPendingCredentials(credentialBasic: CredentialBasic) {
        this.pendingCredentials.setValue(credentialBasic)
    }

    override fun isLoading(): LiveData<Boolean> {
        return loading
    }

    override fun getForgotPasswordEvent(): LiveData<Unit> {
        return forgotPasswordEvent
    }

    override fun getTitle(): LiveData<String> {
        return title
    }

    override fun setLoginEnabled(loginEnabled: Boolean) {
        this.loginEnabled.setValue(loginEnabled)
    }

    override fun setSavedCredentials(credentialBasic: CredentialBasic) {
        this.savedCredentials.setValue(credentialBasic)
    }

    override fun getPendingCredentials(): LiveData<CredentialBasic> {
        return pendingCredentials
    }

    override fun getLoginEnabled(): LiveData<Boolean> {
        return loginEnabled
    }

    override fun getLoginEvent(): LiveData<Unit> {
        return loginEvent
    }

    override fun clearNetworkError() {
        networkErrorEvent.setValue(null)
    }

    override fun clearRegisterEvent() {
        registerEvent.setValue(null)
    }

    override fun getNetworkErrorEvent(): LiveData<Unit> {
        return networkErrorEvent
    }

    /**
     * A null or empty list, or an error, leaves schemas at its previous value and publishes
     * nothing.
     */
    override fun loadSchemas(context: Context) {
        AccountSession.getInstance(context).fetchStations(object : AccountSession.Callback2<List<Schema>> {

            override fun onResult(schemas: List<Schema>?, responseError: ResponseError?) {
                if (schemas != null && schemas.isNotEmpty()) {
                    this@LoginViewModel.schemas.setValue(schemas)
                }
            }
        })
    }

    override fun getFacebookLoginEvent(): LiveData<Unit> {
        return facebookLoginEvent
    }

    override fun setTitle(title: String) {
        this.title.setValue(title)
    }

    override fun getRegisterEnabled(): LiveData<Boolean> {
        return registerEnabled
    }

    override fun clearForgotPasswordEvent() {
        forgotPasswordEvent.setValue(null)
    }

    override fun clearFacebookLoginEvent() {
        facebookLoginEvent.setValue(null)
    }

    override fun getRegisterEvent(): LiveData<Unit> {
        return registerEvent
    }

    /**
     * Hides the progress bar. setActionsEnabled writes the same LiveData with its own value.
     */
    override fun showContent() {
        progressBar.setValue(false)
    }

    /**
     * Only stores the credentials in pendingCredentials. confirmAccount does exactly the same.
     */
    override fun showErrorDialog(credentialBasic: CredentialBasic) {
        setPendingCredentials(credentialBasic)
    }

    /**
     * Only publishes the credentials through savedCredentials. Any login or form fill is left to
     * whoever observes it.
     */
    override fun showNotice(credentialBasic: CredentialBasic) {
        setSavedCredentials(credentialBasic)
    }

    override fun setActionsEnabled(enabled: Boolean) {
        progressBar.setValue(enabled)
    }

    override fun navigateToRegister() {
        registerEvent.setValue(Unit)
    }

    /**
     * Emits finishFlow, the same event the host uses to end the login flow.
     */
    override fun navigateToContinueWithoutLogin() {
        finishFlow.setValue(Unit)
    }

    override fun navigateToForgotPassword() {
        forgotPasswordEvent.setValue(Unit)
    }

    override fun navigateToPrivacyPolicy() {
        privacy.setValue(Unit)
    }

    /**
     * Emits the same privacy event as navigateToPrivacyPolicy.
     */
    override fun showPrivacyPolicy() {
        privacy.setValue(Unit)
    }

    override fun showSelectTitle(title: String) {
        setTitle(title)
    }

    override fun confirmAccount(credentialBasic: CredentialBasic) {
        setPendingCredentials(credentialBasic)
    }


}
