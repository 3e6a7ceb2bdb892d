/*
 * Response wrapper with a status, a generation time and a nested KmProxyData read from the JSON
 * key response.
 */
package app.proxy

import com.google.gson.annotations.SerializedName

data class KmProxyResponse (
  @SerializedName(value="status") private var status: String,
  @SerializedName(value="generatedAt") private var generatedAt: Int,
  @SerializedName(value="response") private var response: KmProxyData
)
