/*
 * Pairs an integer code with an optional message, with no Gson name mapping.
 */
package app.api.model

data class ResponseError(
    val code: Int,
    val message: String?
)
