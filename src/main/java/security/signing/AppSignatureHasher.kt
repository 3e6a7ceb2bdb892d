/*
 * Returns the SHA-1 digest of each signing certificate of the app's own package, Base64-encoded
 * and joined by colons, or an empty string if the package or the algorithm is unavailable.
 */
package security.signing

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignatureHasher {

    @JvmStatic
    fun getSignatureHashes(ctx: Context): String {

        try {

            val signatures = ctx.packageManager.getPackageInfo(
                ctx.packageName,
                PackageManager.GET_SIGNATURES
            ).signatures

            val result = StringBuilder()
            val md = MessageDigest.getInstance("SHA1")

            for (signature in signatures) {
                md.update(signature.toByteArray())
                // digest() also resets md, so each signature is hashed on its own.
                result
                    .append(Base64.encodeToString(md.digest(), Base64.DEFAULT))
                    .append(":")
            }

            if (result.isNotEmpty())
                // Drops the trailing colon; with no signatures the result stays empty.
                result.setLength(result.length - 1)

            return result.toString()

        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }

    }

}
