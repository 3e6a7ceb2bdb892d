package strings

/**
 * String checks for the splash screen: the one StringUtils2 of the app.
 */
object StringUtils2 {
    /** True for null, an empty string or one of only whitespace. */
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value == null || value.trim().isEmpty()
}
