package app.api2

import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.api.model.AccountResult
import app.api.model.Checkin
import app.api.model.EmailCode
import app.api.model.EmailPassword
import app.api.model.EmailPasswordCode
import app.api.model.EmailRequest
import app.api.model.GenericError
import app.api.model.NewsletterResponse
import app.api.model.Profile
import app.api.model.Retrieve
import app.api.model.RefreshTokenRequest
import app.api.model.Register
import app.api.model.ResponseError
import app.api.model.Schema
import app.api.model.Update
import app.api.model.UpdateRequest
import app.api.model.WebViewToken
import app.api.model.WebViewUserData
import app.proxy.KmProxyBody
import app.proxy.KmProxyResponse
import com.obvetix.regiocastapi.service.KmProxyService
import com.obvetix.regiocastapi.service.LoginService
import com.obvetix.regiocastapi.service.WebViewService
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Route
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException

/**
 * Client of the account server at baseUrl. Keeps the session tokens in tokenStore: they are sent
 * as bearer token, stored after login and check-in, and renewed through tokenStore when the server
 * answers 401; when that fails onLogout is called. Every callback runs on the main thread.
 */
class AuthApiClient(
        cacheDir: File,
        baseUrl: String,
        private val tokenStore: UserSession,
        private val advertistingIdProvider: () -> String?,
        private val airshipIdProvider: () -> String?,
        private val onLogout: () -> Unit) {

    companion object {
        /**
         * Code of the ResponseError for a request that got no answer from the server.
         */
        const val NETWORK_ERROR = 999

        private const val CACHE_SIZE = 5L * 1024 * 1024
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private val gson = RadioApiClient.gson

    private val loginService: LoginService

    private val kmProxyService: KmProxyService

    private val webViewService: WebViewService

    init {
        val httpClient = OkHttpClient.Builder()
                .cache(Cache(File(cacheDir, "auth-api"), CACHE_SIZE))
                .addInterceptor(SessionInterceptor(tokenStore))
                .authenticator(::authenticate)
                .build()
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor { mainHandler.post(it) }
                .build()
        loginService = retrofit.create(LoginService::class.java)
        kmProxyService = retrofit.create(KmProxyService::class.java)
        webViewService = retrofit.create(WebViewService::class.java)
    }

    val accessToken: String?
        get() = tokenStore.accessToken

    fun isLoggedIn(): Boolean = tokenStore.isLoggedIn()

    /**
     * Forgets the session on this device; the server is not asked.
     */
    fun logout() {
        tokenStore.clear()
    }

    /**
     * Adds the web-view session token, when there is one, to a URL opened in a web view.
     */
    fun appendSessionToken(url: String): String {
        val token = tokenStore.webViewSessionToken
        if (token.isNullOrEmpty()) return url
        return Uri.parse(url).buildUpon().appendQueryParameter("sessionid", token).build().toString()
    }

    /**
     * Renews the access token with the refresh token, blocking. False when there is no refresh
     * token or the server refuses it.
     */
    @Throws(IOException::class)
    fun refreshSession(): Boolean {
        val refresh = tokenStore.refreshToken ?: return false
        val response = loginService.refreshToken(RefreshTokenRequest(refresh)).execute()
        val tokens = response.body()
        if (!response.isSuccessful || tokens == null) return false
        tokenStore.accessToken = tokens.id
        return true
    }

    fun checkIn(callback: ApiCallback<Checkin>) {
        loginService.checkIn().enqueue(Forward(callback) { onSignedIn(it, null) })
    }

    fun login(body: EmailPassword, callback: ApiCallback<Checkin>) {
        loginService.login(body).enqueue(Forward(callback) { onSignedIn(it, "email") })
    }

    /**
     * The Facebook token serves as bearer token for a check-in; the tokens it returns replace it.
     */
    fun loginWithFacebook(facebookToken: String, callback: ApiCallback<Checkin>) {
        tokenStore.clear()
        tokenStore.accessToken = facebookToken
        loginService.checkIn().enqueue(object : Callback<Checkin> {
            override fun onResponse(call: Call<Checkin>, response: Response<Checkin>) {
                if (!response.isSuccessful) tokenStore.clear()
                Forward(callback) { onSignedIn(it, "facebook") }.onResponse(call, response)
            }

            override fun onFailure(call: Call<Checkin>, t: Throwable) {
                tokenStore.clear()
                callback.onError(ResponseError(NETWORK_ERROR, t.message))
            }
        })
    }

    fun fetchSchemata(callback: ApiCallback<List<Schema>>) {
        loginService.getSchemata().enqueue(Forward(callback))
    }

    fun retrieveTasksInfo(callback: ApiCallback<NewsletterResponse>) {
        loginService.retrieveTasksInfo().enqueue(Forward(callback))
    }

    fun retrieveProfile(callback: ApiCallback<Retrieve>) {
        loginService.retrieveProfile().enqueue(Forward(callback))
    }

    fun register(body: Register, callback: ApiCallback<AccountResult>) {
        loginService.registerFull(body).enqueue(Forward(callback))
    }

    fun confirmRegistration(body: EmailCode, callback: ApiCallback<AccountResult>) {
        loginService.confirmRegistration(body).enqueue(Forward(callback))
    }

    fun confirmPasswordResetCode(body: EmailCode, callback: ApiCallback<AccountResult>) {
        loginService.verifyEmail(body).enqueue(Forward(callback))
    }

    fun refreshPassword(body: EmailPasswordCode, callback: ApiCallback<AccountResult>) {
        loginService.refreshPassword(body).enqueue(Forward(callback))
    }

    fun resetPassword(body: EmailRequest, callback: ApiCallback<AccountResult>) {
        loginService.resetPassword(body).enqueue(Forward(callback))
    }

    fun resendRegistrationCode(body: EmailRequest, callback: ApiCallback<AccountResult>) {
        loginService.resendRegistrationCode(body).enqueue(Forward(callback))
    }

    fun updateProfile(body: UpdateRequest, callback: ApiCallback<Update>) {
        loginService.updateProfile(body).enqueue(Forward(callback))
    }

    fun deleteProfile(callback: ApiCallback<AccountResult>) {
        loginService.deleteProfile().enqueue(Forward(callback))
    }

    fun updateEmail(body: EmailRequest, callback: ApiCallback<AccountResult>) {
        loginService.updateEmail(body).enqueue(Forward(callback))
    }

    /**
     * Posts a chat message to the proxy at url, for the conversation named in the body.
     */
    fun sendKmAgentMessage(url: String, body: KmProxyBody, callback: ApiCallback<KmProxyResponse>) {
        kmProxyService.sendKmAgentMessage(url, body.groupId, null, body).enqueue(Forward(callback))
    }

    /**
     * Keeps the tokens of a login or check-in and asks for a web-view session token for the
     * profile.
     */
    private fun onSignedIn(result: Checkin?, provider: String?) {
        val tokens = result?.tokens
        if (tokens != null) {
            tokenStore.accessToken = tokens.id
            tokenStore.refreshToken = tokens.refresh
        }
        if (provider != null) {
            tokenStore.setLoginProvider(provider)
        }
        result?.profile?.let { requestWebViewSessionToken(it) }
    }

    private fun requestWebViewSessionToken(profile: Profile) {
        val userData = WebViewUserData(tokenStore.accessToken, profile.id, airshipIdProvider(),
                advertistingIdProvider(), profile.firstName, profile.lastName, profile.gender,
                profile.birthday, profile.address, profile.zip, profile.city, profile.email)
        webViewService.getWebViewSessionToken("", userData).enqueue(object : Callback<WebViewToken> {
            override fun onResponse(call: Call<WebViewToken>, response: Response<WebViewToken>) {
                response.body()?.sessionId?.let { tokenStore.webViewSessionToken = it }
            }

            override fun onFailure(call: Call<WebViewToken>, t: Throwable) {
                // without it, URLs stay unsigned
            }
        })
    }

    /**
     * Answers a 401: renews the access token once and repeats the request with it. The refresh
     * call itself and repeated requests are not retried; a session that can't be renewed ends
     * with onLogout.
     */
    private fun authenticate(route: Route?, response: okhttp3.Response): Request? {
        if (!tokenStore.isLoggedIn() || response.priorResponse() != null ||
                response.request().url().encodedPath().endsWith("/api/auth/refresh")) {
            return null
        }
        if (!tokenStore.refreshAccessToken()) {
            mainHandler.post { onLogout() }
            return null
        }
        return response.request().newBuilder().addAuthHeaders(tokenStore.accessToken).build()
    }

    /**
     * Hands a Retrofit outcome to the callback; onResult runs first with a successful body.
     */
    private inner class Forward<T>(private val callback: ApiCallback<T>,
                                   private val onResult: (T?) -> Unit = {}) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                val body = response.body()
                onResult(body)
                callback.onSuccess(body)
            } else {
                callback.onError(ResponseError(response.code(), errorMessage(response)))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            callback.onError(ResponseError(NETWORK_ERROR, t.message))
        }
    }

    /**
     * The message of the server's error body, else the HTTP reason phrase.
     */
    private fun errorMessage(response: Response<*>): String? {
        val message = try {
            response.errorBody()?.string()?.let { gson.fromJson(it, GenericError::class.java)?.message }
        } catch (e: Exception) {
            null
        }
        return message ?: response.message()
    }
}
