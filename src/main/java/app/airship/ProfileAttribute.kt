/*
 * Holds the attribute keys under which profile fields are stored for the named user.
 */
package app.airship

enum class ProfileAttribute(
    val key: String
) {
    FirstName("first_name"),
    LastName("last_name"),
    Zip("zip"),
    City("city"),
    Street("street"),
    Email("email"),
    Gender("gender"),
    Phone("phone"),
    Birthday("birthday")
}
