/*
 * Implements UserSession on a JsonPreferences file that stores the access token, refresh token,
 * web-view session token and login provider as string entries. When it is built and finds no
 * access token, it copies tokens over from the older token storage. refreshAccessToken renews
 * through AccountSession when a refresh token exists, and otherwise takes the current Facebook
 * token.
 */
package app.api

import analytics.AnalyticsEvents2
import android.content.Context
import app.api2.RadioApiClient
import app.api2.UserSession
import app.storage.JsonPreferences
import com.obvetix.radiolikemee.amazon.AWSTokenMigrate
import com.facebook.AccessToken
import java.io.IOException

class SessionStore(context: Context) : UserSession {

    private val store: JsonPreferences
    private val appContext: Context

    init {
        appContext = context.applicationContext
        val gson = RadioApiClient.gson
        store = JsonPreferences(context, "de.regiocast.barbaradio.session", gson)

        // take over the tokens kept by the older token storage
        if (getAccessToken() == null) {
            // Runs only when no access token is stored, so a token that is already present is
            // never overwritten by the old storage.
            val oldToken = AWSTokenMigrate.removeOldToken(context)
            if (oldToken != null) {
                setAccessToken(oldToken.accessToken)
                setRefreshToken(oldToken.refreshToken)
            }
        }
    }

    override fun getAccessToken(): String? {
        return store.get("token", String::class.java)
    }

    override fun setAccessToken(access: String?) {
        store.put("token", access)
    }

    /**
     * Returns true without doing anything when the user is not logged in. With a refresh token,
     * the result is whatever AccountSession.clearCache returns. Without one, an active Facebook
     * token is copied in as the access token and the result stays true; otherwise the result is
     * false.
     */
    @Throws(IOException::class)
    override fun refreshAccessToken(): Boolean {
        var result = true

        if (isLoggedIn()) {
            if (getRefreshToken() != null) {
                val refresh = AccountSession.getInstance(appContext).clearCache()

                // The foreground analytics event is sent only after a successful renewal.
                if (refresh) {
                    AnalyticsEvents2.trackAppForeground(appContext)
                }

                result = refresh
            } else {
                if (AccessToken.isCurrentAccessTokenActive()) {
                    setAccessToken(AccessToken.getCurrentAccessToken()?.token)
                } else {
                    result = false
                }
            }
        }

        return result
    }

    override fun getRefreshToken(): String? {
        return store.get("refresh_token", String::class.java)
    }

    override fun setRefreshToken(refresh: String?) {
        store.put("refresh_token", refresh)
    }

    override fun getWebViewSessionToken(): String? {
        return store.get("web_view_session_token", String::class.java)
    }

    override fun setWebViewSessionToken(webViewSessionToken: String?) {
        store.put("web_view_session_token", webViewSessionToken)
    }

    /**
     * Reads the "origin" entry, the same key that setLoginProvider writes.
     */
    override fun getEmail(): String? {
        return store.get("origin", String::class.java)
    }

    override fun setLoginProvider(login: String?) {
        store.put("origin", login)
    }

    /**
     * A null or empty token both count as logged out.
     */
    override fun isLoggedIn(): Boolean {
        return (getAccessToken() ?: "").isNotEmpty()
    }

    override fun clear() {
        store.clear()
    }

    override fun isSessionInvalid(): Boolean {
        return UserSession.UserSessionChecks.needsReauthentication(this)
    }
}
