/*
 * Carries app update information through HTTP headers. parse reads the four X-Update-Info headers
 * into hard and soft version and URL fields. writeHeaders does the reverse from a ForceUpdate onto
 * a response builder, using only the android values.
 */
package app.podcast.model

import com.obvetix.regiocastapi.model.ForceUpdate
import okhttp3.Headers
import okhttp3.Response

class ApiError private constructor(
    private val versionHard: Int?,
    private val urlHard: String?,
    private val versionSoft: Int?,
    private val urlSoft: String?
) {
    companion object Parser {
        fun parse(headers: Headers): ApiError {
            return ApiError(
                headers["X-Update-Info-Version-Hard"]?.let {
                    // A missing header or non-integer text yields null instead of throwing.
                    it.toIntOrNull()
                },
                headers["X-Update-Info-Url-Hard"],
                headers["X-Update-Info-Version-Soft"]?.let {
                    it.toIntOrNull()
                },
                headers["X-Update-Info-Url-Soft"]
            )
        }

        fun writeHeaders(
            update: ForceUpdate?,
            responseBuilder: Response.Builder
        ) {
            // A null update adds no headers, and each of the four headers is added only when its
            // android value is present, so any subset can be written.
            if (update != null) {
                update.urlHard?.let {
                    it.android?.let {
                        responseBuilder.addHeader(
                            "X-Update-Info-Url-Hard", it)
                    }
                }
                update.urlSoft?.android
                    ?.also { responseBuilder.addHeader("X-Update-Info-Url-Soft", it) }

                update.versionHard?.android
                    ?.also { responseBuilder.addHeader("X-Update-Info-Version-Hard", it.toString()) }

                update.versionSoft?.android
                    ?.also { responseBuilder.addHeader("X-Update-Info-Version-Soft", it.toString()) }
            }
        }
    }
}
