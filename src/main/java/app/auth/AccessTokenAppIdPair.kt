/*
 * Pairs an access token string with an application id as a value key. Equality and hashing use
 * both fields. Java serialization writes a proxy holding the two strings, and on read the proxy
 * rebuilds the pair through the normalizing constructor. The AccessToken constructor takes its
 * application id from FacebookSdk.
 */
package app.auth

import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import java.io.Serializable

class AccessTokenAppIdPair : Serializable {
    private val token: String?
    val applicationId: String

    constructor(accessToken: AccessToken) : this(accessToken.token, FacebookSdk.getApplicationId()) {}
    constructor(accessToken: String?, applicationId: String) {
        // A token that Utility.isNullOrEmpty flags is stored as null, so such tokens compare and hash alike.
        token = if (Utility.isNullOrEmpty(accessToken)) null else accessToken
        this.applicationId = applicationId
    }

    val accessTokenString: String?
        get() = token

    override fun equals(other: Any?): Boolean {
        if (other !is AccessTokenAppIdPair) {
            return false
        }
        return (Utility.areObjectsEqual(
            other.token,
            token
        ) && Utility.areObjectsEqual(other.applicationId, applicationId))
    }

    override fun hashCode(): Int {
        // A null token adds 0, so the hash is then just applicationId.hashCode().
        val tokenHashcode = if (token == null) 0 else token.hashCode()
        return tokenHashcode xor applicationId.hashCode()
    }

    // Serialized in place of the pair and turned back into one on read.
    internal class SerializationProxy internal constructor(
        private val token: String?,
        private val applicationId: String
    ) : Serializable {
        private fun readResolve(): Any {
            return AccessTokenAppIdPair(token, applicationId)
        }

        companion object
    }

    /**
     * Since readResolve goes through the secondary constructor, a deserialized pair gets the same
     * empty-token normalization as a newly built one.
     */
    private fun writeReplace(): Any {
        return SerializationProxy(token, applicationId)
    }

    companion object
}
