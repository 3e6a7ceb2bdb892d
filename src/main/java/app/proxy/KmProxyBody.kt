/*
 * Request body holding a group id, a message and a sender name, each mapped by Gson to the JSON
 * key in its SerializedName.
 */
package app.proxy

import com.google.gson.annotations.SerializedName

data class KmProxyBody(
  @SerializedName(value= "groupId") val groupId: String,
  @SerializedName(value= "message") private val message: String,
  @SerializedName(value= "fromUserName") private val fromUserName: String
)
