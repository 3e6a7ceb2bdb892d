/*
 * Moves a legacy Cognito login from SharedPreferences into an AWSToken and deletes the Cognito
 * caches as it goes. removeOldToken reads the identity cache first, then the per-user device
 * cache. Wherever a piece is missing, it falls back to checkForFacebookToken, which returns the
 * active Facebook token or null. A successful migration removes both preference files, so a later
 * call finds nothing from Cognito and can only return a Facebook token.
 */
package com.obvetix.radiolikemee.amazon

import android.content.Context
import android.os.Build
import com.facebook.AccessToken
import de.regiocast.barbaradio.R

object AWSTokenMigrate {
    const val TAG = "AWSTokenMigrate"

    private const val AWS_COGNITO_CACHE = "CognitoIdentityProviderCache"
    private const val AWS_COGNITO_DEVICE_CACHE = "CognitoIdentityProviderDeviceCache"
    private const val ACCESS_TOKEN_KEY = ".idToken"
    private const val REFRESH_TOKEN_KEY = ".refreshToken"
    private const val USER_ID_KEY = ".LastAuthUser"
    private const val DEVICE_KEY = "DeviceKey"

    fun removeOldToken(context: Context): AWSToken? {
        val prefs = context.getSharedPreferences(AWS_COGNITO_CACHE, Context.MODE_PRIVATE)
        val prefsContent = prefs.all

        if (prefsContent.isEmpty()) {
            return checkForFacebookToken()
        }

        var accessToken: String? = null
        var refreshToken: String? = null
        var userId: String? = null
        // Keys are matched by substring, so any key containing .idToken counts. If several keys
        // match, the last one iterated wins. Non-String values become null and trigger the
        // fallback below.
        for ((key, value) in prefsContent) {
            when {
                key.contains(ACCESS_TOKEN_KEY) ->
                    accessToken = value as? String
                key.contains(REFRESH_TOKEN_KEY) ->
                    refreshToken = value as? String
                key.contains(USER_ID_KEY) -> userId = value as? String
            }
        }

        if (accessToken == null ||
            accessToken.isBlank() ||
            refreshToken == null ||
            refreshToken.isBlank() ||
            userId == null ||
            userId.isBlank()
        ) {
            return checkForFacebookToken()
        }

        // deleteSharedPreferences exists only from API 24 (N); older devices just empty the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(AWS_COGNITO_CACHE)
        } else {
            prefs.edit().clear().apply()
        }

        // For user id u and pool id p, the name is CognitoIdentityProviderDeviceCache.p.u.
        val deviceCache =
            "${AWS_COGNITO_DEVICE_CACHE}.${context.resources.getString(R.string.user_pool_id)}.${userId}"

        val devicePrefs = context.getSharedPreferences(deviceCache, Context.MODE_PRIVATE)
        val deviceId = devicePrefs.getString(DEVICE_KEY, null)

        // The identity cache is already cleared by this point, so falling back here leaves no
        // Cognito tokens for a later call.
        if (deviceId == null || deviceId.isBlank()) {
            return checkForFacebookToken()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(deviceCache)
        } else {
            devicePrefs.edit().clear().apply()
        }

        // The migrated refresh token carries a legacy marker and the stored device key
        val refreshTokenWithMeta = "legacy///${refreshToken}///dk:${deviceId}"
        // With refresh token r and device key d, the stored refresh token becomes
        // legacy///r///dk:d, while the access token passes through unchanged.
        return AWSToken(accessToken, refreshTokenWithMeta)
    }

    private fun checkForFacebookToken(): AWSToken? {
        val accessToken = AccessToken.Companion

        val token = accessToken.getCurrentAccessToken()?.token
        // An active session and a non-null token string are both required; otherwise null means
        // there is nothing to migrate.
        return if (accessToken.isCurrentAccessTokenActive() && token != null) {
            AWSToken(token, null)
        } else {
            null
        }
    }
}
