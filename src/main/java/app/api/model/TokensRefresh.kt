/*
 * Has the same id and expires fields as Tokens but no refresh field.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class TokensRefresh(
    @SerializedName("expires")
    val expires: Int,
    @SerializedName("id")
    val id: String
)
