package app.lannovik

import io.kommunicate.users.KMUser

/**
 * Users match when s, g, h and c are all equal; a null other never matches.
 */
private fun KMUser.isSameUser(other: KMUser?): Boolean {
    if (other == null) return false
    return other.s() == s() &&
            other.g() == g() &&
            other.h() == h() &&
            other.c() == c()
}
fun isSameUser(kmUser: KMUser, other: KMUser?): Boolean = kmUser.isSameUser(other)
