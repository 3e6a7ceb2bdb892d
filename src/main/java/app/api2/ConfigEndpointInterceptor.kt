/*
 * Rewrites requests that carry an endpoint-type header to a URL taken from remote configuration.
 * For each such request it makes a blocking config call for radioId through its own Retrofit
 * client, which shares the given cache and logs bodies. It then maps the type to a URL via
 * EndpointTypes and appends any X-Custom-Path header and the original query. It proceeds and adds
 * the config's forceUpdate value to the response through ApiError.writeHeaders. Requests without
 * the header pass straight through.
 */
package app.api2

import com.obvetix.regiocastapi.service.ConfigService
import com.google.gson.Gson
import app.podcast.model.ApiError
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ConfigEndpointInterceptor(baseUrl: String,
                                private val radioId: String,
                                private val gson: Gson,
                                cache: Cache) : Interceptor {
    /**
     * This client is built without this interceptor, so the config request itself is never
     * rewritten.
     */
    private val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(OkHttpClient.Builder().addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)).cache(cache).build()).build()

    // Replaces the request URL with the configured endpoint for the type named in the request header.
    override fun intercept(chain: Interceptor.Chain): Response {
        var request2 = chain.request()
        val headers = request2.headers()
        // An untagged request returns here, so it triggers no config fetch and gets no forceUpdate
        // headers.
        val eType = EndpointTypes.readEndpointType(headers) ?: return chain.proceed(request2)

        val configService = retrofit.create(ConfigService::class.java)
        val configCall = configService.getConfig(radioId)
        // execute() blocks the interceptor's thread, and an IOException from the config call
        // propagates out of intercept.
        val configResponse = configCall.execute()
        val config = configResponse.body()
        // A null body or a missing result leaves endpoints null, so resolveEndpoint returns null
        // and the original URL is kept.
        val endpoints = config?.result?.endpoints

        EndpointTypes.resolveEndpoint(eType, endpoints)?.also {
            val customPath = request2.headers().get("X-Custom-Path")
            val endpoint = if (customPath != null) {
                it + customPath
            } else {
                it
            }
            // Only the query survives. A request to ".../x?page=2" becomes "<endpoint>?page=2", so
            // the old host and path are dropped.
            val query = request2.url().encodedQuery()
            val queryString = query?.let {
                "?$it"
            } ?: ""
            request2 = request2.newBuilder().url(
                    "$endpoint$queryString"
            ).build()
        }
        val rBuilder = chain.proceed(request2).newBuilder()
        // This runs whether or not an endpoint was resolved, and it passes null when the config
        // has no result.
        ApiError.writeHeaders(configResponse.body()?.result?.forceUpdate, rBuilder)
        return rBuilder.build()
    }
}
