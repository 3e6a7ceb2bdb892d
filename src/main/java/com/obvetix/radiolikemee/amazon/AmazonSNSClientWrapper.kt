/*
 * Remembers the last push token in private shared preferences and reports whether a new one was
 * stored. register returns true only for a non-empty token that differs from the saved one, and
 * registeredToken reads it back.
 */
package com.obvetix.radiolikemee.amazon

import android.content.Context

/**
 * The Amazon SNS endpoint of this device. The AWS SDK is not served, so the endpoint is kept locally: the token last
 * registered and whether it changed (a stand-in for the cloud endpoint).
 */
class AmazonSNSClientWrapper(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Registers the push token; an unchanged or missing token is not registered again. */
    fun register(context: Context, token: String?): Boolean {
        if (token.isNullOrEmpty() || token == preferences.getString(KEY_TOKEN, null)) return false
        // apply writes to disk in the background but updates the in-memory value at once, so an
        // immediate registeredToken already sees it.
        preferences.edit().putString(KEY_TOKEN, token).apply()
        return true
    }

    fun registeredToken(): String? = preferences.getString(KEY_TOKEN, null)

    companion object {
        private const val PREFS = "amazon_sns_endpoint"
        private const val KEY_TOKEN = "token"
    }
}
