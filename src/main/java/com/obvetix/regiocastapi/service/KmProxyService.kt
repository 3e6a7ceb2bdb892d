/*
 * Declares one POST whose full address comes from the url argument at call time.
 */
package com.obvetix.regiocastapi.service

import app.proxy.KmProxyBody
import app.proxy.KmProxyResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface KmProxyService {

    @POST("")
    fun sendKmAgentMessage(
        @Url url: String,
        @Header("Conversation-ID") conversationId: String?,
        @Header("Kommunicate-Key") kmKey: String?,
        @Body agentProxyMessageModel: KmProxyBody
    ): Call<KmProxyResponse>
}
