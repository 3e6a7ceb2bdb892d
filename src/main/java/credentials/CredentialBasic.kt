package credentials

/**
 * The e-mail and password of one login or confirmation step; confirm tells that the account still
 * has to be confirmed with the code sent by e-mail.
 */
data class CredentialBasic(val email: String, val password: String, val confirm: Boolean)
