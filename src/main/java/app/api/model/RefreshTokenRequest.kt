package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Refresh request body; the key is the one Tokens uses for the refresh token.
 */
data class RefreshTokenRequest(
    @SerializedName("refresh") val refresh: String
)
