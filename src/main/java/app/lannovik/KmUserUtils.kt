package app.lannovik

import io.kommunicate.users.KMUser

/**
 * Users match when user id, display name, e-mail and contact number are all equal; a null other never matches.
 */
@JvmName("isSameUserOf")
private fun KMUser.isSameUser(other: KMUser?): Boolean {
    if (other == null) return false
    return other.userId == userId &&
            other.displayName == displayName &&
            other.email == email &&
            other.contactNumber == contactNumber
}
fun isSameUser(kmUser: KMUser, other: KMUser?): Boolean = kmUser.isSameUser(other)
