/*
 * Attaches the second throwable to the first as a suppressed exception.
 */
package app.errors

import platform.ThrowableExtensionsBase

open class ThrowableSuppressor : ThrowableExtensionsBase() {

    override fun suppress(
        cause: Throwable,
        exception: Throwable
    ) {
        cause.addSuppressed(exception)
    }
}
