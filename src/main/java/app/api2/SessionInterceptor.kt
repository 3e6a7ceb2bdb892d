/*
 * Adds the session's bearer token to each request while the user is logged in, and otherwise
 * forwards requests unchanged.
 */
package app.api2

import okhttp3.Interceptor
import okhttp3.Response

class SessionInterceptor(private val session: UserSession) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request2 = chain.request()
        if (session.isLoggedIn()) {
            val newRequest = request2.newBuilder()
            // header() replaces any existing value. If accessToken is null despite being logged
            // in, no header is added.
            request2 = newRequest.addAuthHeaders(session.accessToken).method(request2.method(), request2.body()).build()
        }
        return chain.proceed(request2)
    }
}
