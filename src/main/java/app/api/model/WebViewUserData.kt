/*
 * User details under short JSON keys such as fname, lname, bday and street, with every property
 * nullable.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Only token is a var and defaults to null, so it can be set after construction while the other
 * fields stay fixed.
 */
data class WebViewUserData(
    @SerializedName("token")
    var token: String? = null,
    @SerializedName("userid")
    val userid: String?,
    @SerializedName("channelid")
    val channelid: String?,
    @SerializedName("adid")
    val adId: String?,
    @SerializedName("fname")
    val fname: String?,
    @SerializedName("lname")
    val lname: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("bday")
    val bday: String?,
    @SerializedName("street")
    val street: String?,
    @SerializedName("zip")
    val zip: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("email")
    val email: String?,
)
