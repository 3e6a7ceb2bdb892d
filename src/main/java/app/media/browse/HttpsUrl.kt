/*
 * Rewrites plain http URLs to https; other URLs are returned unchanged.
 */
package app.media.browse

fun secureUrl(url: String) : String = upgradeToHttps(url)

private fun upgradeToHttps(url: String) =
    if (url.startsWith("http://")) url.replace("http://", "https://") else url
