/*
 * Wraps the authentication client in a shared session object that the UI calls for login,
 * registration, email and password codes, profile updates, favorites and sign-out. Most public
 * methods forward to one AuthApiClient call and turn its ApiCallback into a Callback2 that
 * receives either a result or an error. Calls whose response carries a profile (check-in, login,
 * retrieve, update) go through processSession, which applies the profile, saves it and the
 * favorites to UserPreferences, and only then runs the caller's follow-up. The client's onLogout
 * hook routes to the companion logout, which signs out and then opens the intro screen.
 */
package app.api

import android.content.Context
import app.airship.AirshipTagManager
import app.airship.ProfileAttributes
import app.api.model.AccountResult
import app.api.model.Checkin
import app.api.model.EmailCode
import app.api.model.EmailPassword
import app.api.model.EmailPasswordCode
import app.api.model.EmailRequest
import app.api.model.Profile
import app.api.model.Retrieve
import app.api.model.Register
import app.api.model.Schemata
import app.api.model.ResponseError
import app.api.model.Schema
import app.api.model.Update
import app.api.model.UpdateRequest
import app.api.model.NewsletterResponse
import app.api2.ApiCallback
import app.api2.AuthApiClient
import app.api2.RadioApiClient
import app.storage.JsonPreferences
import app.messenger.MessengerHelper
import app.proxy.KmProxyBody
import app.proxy.KmProxyResponse
import app.profile.ProfileStatus
import app.media.ListenerIdProvider
import preferences.UserPreferences
import airship.AirshipUtils
import airship.ContentSync
import analytics.AnalyticsEvents2
import com.obvetix.radiolikemee.ui.intro.IntroActivity
import com.facebook.AccessToken
import com.urbanairship.UAirship
import java.io.IOException

/**
 * The constructor is private, so instances come only from getInstance, which hands in the
 * application context.
 */
class AccountSession private constructor(context: Context) {

    /**
     * Read by the Airship id provider and by clearCache, so neither holds on to the context passed
     * to the constructor.
     */
    private val appContext = context.applicationContext

    /**
     * The id providers are lambdas, so the marketing and location consent checks run each time the
     * client invokes them, not once at construction.
     */
    private val api = AuthApiClient(
        cacheDir = context.cacheDir,
        // a base URL saved beside the content API's one (key auth_base_url) replaces the built-in one
        JsonPreferences(context, "de.regiocast.barbaradio.settings", RadioApiClient.gson)
            .get<String>("auth_base_url", String::class.java) ?: "https://auth.broadcaster.example/",
        tokenStore = SessionStore(context),
        advertistingIdProvider = {
            if (AnalyticsEvents2.isMarketingEnabled(context)) {
                // With marketing consent the advertising id is supplied; without it the session id
                // from ListenerIdProvider is supplied instead.
                UserPreferences.getInstance(context).advertisingId
            } else {
                ListenerIdProvider.getSeassionId(context)
            }
        },
        airshipIdProvider = {
            if (AirshipUtils.isAirshipReady()) {
                // The provider has three outcomes: null while Airship is not ready, an empty
                // string when location consent is off, and the channel id otherwise.
                if (AnalyticsEvents2.isLocationEnabled(appContext)) {
                    UAirship.shared().channel.id
                } else {
                    ""
                }
            } else {
                null
            }
        },
        onLogout = {
            logout(context)
        }
    )

    /**
     * Writes to local preference storage.
     */
    private fun updateLocalState(context: Context?, profile: Profile, schema: List<Schemata>?, sendUpdates: Boolean) {
        // Without a context nothing is written, not even favorites, yet processSession still runs
        // its follow-up afterwards.
        if (context == null) return

        val prefs = UserPreferences.getInstance(context)
        prefs.saveProfile(profile, schema)

        // Profile updates pass false here, so only check-in, login and profile retrieval change
        // the profile-complete tag.
        if (sendUpdates) {
            if (ProfileStatus.isComplete(profile)) {
                AirshipTagManager.addProfileComplete()
            } else {
                AirshipTagManager.removeProfileComplete()
            }
        }

        // Only entries whose value parses as true count as favorites. If none do, the stored
        // favorites are replaced with an empty list.
        profile.streamFavorites?.let { favorites ->
            val stationIds = mutableListOf<String>()
            // For {"a":"true","b":"false","c":"TRUE"} the saved list is [a, c], because
            // String.toBoolean ignores case; a null streamFavorites leaves the stored list
            // untouched.
            favorites.forEach { (key, value) ->
                if (value.toBoolean()) stationIds.add(key)
            }
            prefs.saveFavorites(stationIds)
        }
    }

    /**
     * Shared success path for responses that carry a profile; `then` holds the caller-specific
     * work and runs only after the profile and favorites are written, so callers read the saved
     * state.
     */
    private fun processSession(
        context: Context?,
        profile: Profile?,
        schema: List<Schemata>?,
        sendUpdates: Boolean,
        then: () -> Unit
    ) {

        // A response without a profile id is treated as an invalid session, so the user is logged
        // out. In that case `then` never runs, and the caller's callback is never invoked.
        if (profile?.id == null) {
            logout(context)
        } else {
            ProfileAttributes.applyProfile(profile)
            updateLocalState(context, profile, schema, sendUpdates)
            then()
        }
    }

    fun isLoggedIn() = api.isLoggedIn()

    fun getAccessToken() = api.accessToken

    /**
     * Same as signOut with no follow-up, so unlike the companion logout it does not open the intro
     * screen.
     */
    fun logoutDefault(context: Context?) {
        signOut(context)
    }

    /**
     * Clears the client session first, then any Facebook SDK login, then local preferences. `then`
     * is handed to MessengerHelper.prepareMessanger rather than called here, so when it runs
     * depends on that helper.
     */
    fun signOut(context: Context?, then: (() -> Unit)? = null) {
        api.logout()

        val hasFbCurrentAccessToken = AccessToken.getCurrentAccessToken() != null
        if (hasFbCurrentAccessToken) {
            com.facebook.login.LoginManager.getInstance().logOut()
        }

        UserPreferences.getInstance(context).clear()
        MessengerHelper.prepareMessanger(context, then)
        ContentSync.reset()
    }

    /**
     * The client appends the current session token to the given URL.
     */
    fun signUrl(url: String): String {
        return api.appendSessionToken(url)
    }

    /**
     * Runs synchronously and can throw IOException from the client's refreshSession; content is
     * refreshed with true only when the client reports a refreshed session, and that flag is
     * returned.
     */
    @Throws(IOException::class)
    fun clearCache() : Boolean {
        val refreshed = api.refreshSession()
        if (refreshed) {
            ContentSync.refresh(appContext, true)
        }
        return refreshed
    }

    /**
     * On success the tag updates are on and content is refreshed with true, whereas login and
     * Facebook login refresh with false.
     */
    fun refreshSession(context: Context?, callback: ApiCallback<Checkin>) =
        api.checkIn(object : ApiCallback<Checkin> {

            override fun onSuccess(result: Checkin?) {
                processSession(context, result?.profile, result?.schema, true) {
                    ContentSync.refresh(context, true)
                    callback.onSuccess(result)
                }
            }

            override fun onError(error: ResponseError?) {
                // The ApiCallback default error handling runs before the caller is told.
                super.onError(error)
                callback.onError(error)
            }
        })

    /**
     * Plain pass-through: success reaches onResult with a null error, failure with a null result.
     */
    fun fetchStations(callback: Callback2<List<Schema>>) =
        api.fetchSchemata(object : ApiCallback<List<Schema>> {
            override fun onSuccess(result: List<Schema>?) {
                callback.onResult(result,null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        })

    fun fetchPlans(callback: Callback2<NewsletterResponse>) =
        api.retrieveTasksInfo(object : ApiCallback<NewsletterResponse> {
            override fun onSuccess(result: NewsletterResponse?) {
                callback.onResult(result, null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        })

    fun fetchCurrentUser(context: Context?, callback: Callback2<Retrieve>) =
        api.retrieveProfile(object : ApiCallback<Retrieve> {

            override fun onError(error: ResponseError?) {
                // A 409 logs out instead of reporting, so the callback gets no call; any other
                // error is passed through.
                if (error?.code == 409) {
                    logout(context)
                } else {
                    callback.onResult(null, error)
                }
            }

            override fun onSuccess(result: Retrieve?) {
                // The retrieve response carries Schema items, so each is copied field by field
                // into a Schemata to be stored like a check-in schema.
                processSession(context, result?.profile, result?.schema?.map { Schemata(it.field, it.inclusion, it.label, it.required, it.type, it.weight) }, true) {
                    callback.onResult(result, null)
                }
            }
        })

    fun login(
        context: Context?,
        email: String,
        password: String,
        callback: Callback2<Checkin>
    ) = api.login(
        EmailPassword(email, password),
        object : ApiCallback<Checkin> {

            override fun onSuccess(result: Checkin?) {
                processSession(context, result?.profile, result?.schema,true) {
                    ContentSync.refresh(context, false)
                    callback.onResult(result, null)
                }
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }

        }
    )

    fun loginWithFacebook(
        context: Context?,
        facebookToken: String,
        callback: Callback2<Checkin>
    ) = api.loginWithFacebook(
        facebookToken,
        object : ApiCallback<Checkin> {
            override fun onError(error: ResponseError?) {
                // A 401 only ends the Facebook SDK login and a 409 ends the whole session; unlike
                // fetchCurrentUser, the callback still receives the error in every case.
                if (error?.code == 401) {
                    val hasFbCurrentAccessToken = AccessToken.getCurrentAccessToken() != null
                    if (hasFbCurrentAccessToken) {
                        com.facebook.login.LoginManager.getInstance().logOut()
                    }
                } else if (error?.code == 409) {
                    logout(context)
                }

                callback.onResult(null, error)
            }

            override fun onSuccess(result: Checkin?) {
                processSession(context, result?.profile, result?.schema,true) {
                    ContentSync.refresh(context, false)
                    callback.onResult(result, null)
                }
            }
        }
    )

    /**
     * This and the code, reset and resend calls below touch no local state; they only adapt the
     * callback.
     */
    fun register(
        register: Register,
        callback: Callback2<AccountResult>
    ) = api.register(
        register,
        object : ApiCallback<AccountResult> {
            override fun onSuccess(result: AccountResult?) {
                callback.onResult(result, null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        }
    )

    fun sendMessage(
        baseUrl: String,
        conversationId: String,
        message: String,
        agentId: String,
        callback: Callback2<KmProxyResponse>
    ) = api.sendKmAgentMessage(baseUrl, KmProxyBody(conversationId, message, agentId), object : ApiCallback<KmProxyResponse> {
        override fun onSuccess(result: KmProxyResponse?) {
            callback.onResult(result, null)
        }

        override fun onError(error: ResponseError?) {
            callback.onResult(null, error)
        }
    })

    /**
     * EmailCode takes the code first, then the email.
     */
    fun verifyEmail(
        email: String,
        code: String,
        callback: Callback2<AccountResult>
    ) = api.confirmRegistration(
        EmailCode(code, email),
        object : ApiCallback<AccountResult> {
            override fun onSuccess(result: AccountResult?) {
                callback.onResult(result, null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        }
    )

    fun resetPasswordWithCode(
        email: String,
        code: String,
        callback: Callback2<AccountResult>
    ) = api.confirmPasswordResetCode(
        EmailCode(code, email),
        object : ApiCallback<AccountResult> {
            override fun onSuccess(result: AccountResult?) {
                callback.onResult(result, null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        }
    )

    /**
     * Forwards to the client's refreshPassword, packing code, email and password in that order.
     */
    fun signUpWithCode(
        email: String,
        password: String,
        code: String,
        callback: Callback2<AccountResult>
    ) = api.refreshPassword(
        EmailPasswordCode(code, email, password),
        object : ApiCallback<AccountResult> {
            override fun onSuccess(result: AccountResult?) {
                callback.onResult(result, null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        }
    )

    fun requestPasswordReset(
        email: String,
        callback: Callback2<AccountResult>
    ) = api.resetPassword(
        EmailRequest(email),
        object : ApiCallback<AccountResult> {
            override fun onSuccess(result: AccountResult?) {
                callback.onResult(result, null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        }
    )

    fun requestEmailVerification(
        email: String,
        callback: Callback2<AccountResult>
    ) = api.resendRegistrationCode(
        EmailRequest(email),
        object : ApiCallback<AccountResult> {
            override fun onSuccess(result: AccountResult?) {
                callback.onResult(result, null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        }
    )

    /**
     * Sends the whole favorites set, not just one station: each stored id becomes a map entry with
     * the value "true". Local favorites change only when the returned profile passes through
     * processSession.
     */
    fun setFavoriteStation(
        context: Context,
        isFavorite: Boolean,
        stationId: String,
        callback: Callback2<Update>
    ) {
        val prefs = UserPreferences.getInstance(context)
        val favorites = mutableMapOf<String, String>()

        val ids = prefs.favoriteStationsList
        if (ids.isNotEmpty()) {
            for (station in ids) {

                favorites[station] = "true"
            }
        }

        // With stored [a, b], removing b sends {a}; adding c sends {a, b, c}; removing an id that
        // is not stored sends the list unchanged.
        if (isFavorite) {
            favorites[stationId] = "true"
        } else {
            favorites.remove(stationId)
        }

        updateUser(context, UpdateRequest(streamFavorites = favorites), callback)
    }

    /**
     * Passes false for sendUpdates, so an update saves the returned profile and favorites but
     * leaves the profile-complete tag as it was.
     */
    fun updateUser(
        context: Context?,
        updateRequest: UpdateRequest,
        callback: Callback2<Update>
    ) {
        api.updateProfile(updateRequest, object : ApiCallback<Update> {

            override fun onSuccess(result: Update?) {
                processSession(context, result?.profile, result?.schema, false) {
                    callback.onResult(result, null)
                }
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        })
    }

    /**
     * Forwards to the client's deleteProfile and reports its AccountResult.
     */
    fun loadConfig(callback: Callback2<AccountResult>) =
        api.deleteProfile(object : ApiCallback<AccountResult> {
            override fun onSuccess(result: AccountResult?) {
                callback.onResult(result, null)
            }

            override fun onError(error: ResponseError?) {
                callback.onResult(null, error)
            }
        })

    /**
     * Forwards the EmailRequest to the client's updateEmail.
     */
    fun checkEmail(
        email: EmailRequest,
        callback: Callback2<AccountResult>
    ) = api.updateEmail(email, object : ApiCallback<AccountResult> {
        override fun onSuccess(result: AccountResult?) {
            callback.onResult(result, null)
        }

        override fun onError(error: ResponseError?) {
            callback.onResult(null, error)
        }
    })

    companion object {

        // Volatile so a session stored by one thread is visible to threads that read it outside
        // the lock.
        @Volatile private var instance: AccountSession? = null

        /**
         * @param context
         * @return A globally shared `AccountSession`
         */
        @JvmStatic
        fun getInstance(context: Context): AccountSession =
            instance ?: synchronized(this) {
                // Built from the application context, so the shared session does not keep an
                // activity alive.
                AccountSession(context.applicationContext)
                    .also { instance = it }

            }

        // Serves as the client's onLogout hook and as the fallback in processSession and the 409
        // handlers; a null context makes it do nothing, otherwise signOut's follow-up starts the
        // intro screen.
        @JvmStatic
        fun logout(context: Context?) {
            if (context == null) return

            getInstance(context)
                .signOut(context) {
                    IntroActivity.start(context)
                }
        }
    }

    /**
     * The wrappers in this class pass a null error on success and a null result on error.
     */
    interface Callback2<T> {
        fun onResult(result: T?, error: ResponseError?)
    }
}
