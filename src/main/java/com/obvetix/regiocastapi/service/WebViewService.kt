/*
 * Posts user data to /v1, resolved against the base URL's host, with the API key header, returning
 * a session token.
 */
package com.obvetix.regiocastapi.service

import app.api.model.WebViewToken
import app.api.model.WebViewUserData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface WebViewService {
    @POST("/v1")
    fun getWebViewSessionToken(
        @Header("X-Api-Key") apiKey: String,
        @Body userData: WebViewUserData
    ): Call<WebViewToken>
}
