package com.obvetix.radiolikemee.amazon

/**
 * Holds an access token and an optional refresh token.
 */
data class AWSToken(val accessToken: String, val refreshToken: String?)
