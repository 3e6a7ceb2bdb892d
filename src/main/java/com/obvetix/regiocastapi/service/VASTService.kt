/*
 * Fetches a VAST ad from a URL given per call, and sends tracking GETs whose raw body is returned
 * unparsed.
 */
package com.obvetix.regiocastapi.service

import com.obvetix.regiocastapi.model.ads.VastAd

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface VASTService {

    @GET
    fun getVAST(@Url url: String): Call<VastAd>

    @GET
    fun setTracking(@Url url: String): Call<ResponseBody>
}
