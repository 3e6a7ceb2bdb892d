/*
 * Holds a message key and a creation time, mapped by Gson to the JSON keys shown.
 */
package app.proxy

import com.google.gson.annotations.SerializedName

data class KmProxyData(
  @SerializedName(value= "messageKey") private var messageKey: String,
  @SerializedName(value= "createdAt") private var createdAt: Int
)
