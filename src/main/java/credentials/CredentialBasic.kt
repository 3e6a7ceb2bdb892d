package credentials

/**
 * E-mail and password of a login; confirmAccount is true when the login confirms an account
 * first.
 */
data class CredentialBasic(
    val email: String,
    val password: String,
    val confirmAccount: Boolean
)
