/*
 * Posts a TrackingModel body to a URL given per call, keyed by the x-wdw-key header; returns the
 * raw body.
 */
package com.obvetix.regiocastapi.service

import tracking.TrackingModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface WdwService {

    @POST
    fun sendData(@Url url: String,
                @Header("x-wdw-key") xApiKey: String,
                @Body trackingModel: TrackingModel
    ): Call<ResponseBody>
}
