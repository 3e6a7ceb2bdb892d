package ui.resources

import android.content.res.Resources

/**
 * Helper for loading names of resources from AAPT generated resource ids.
 */
object ResourceNames {
    /**
     * Get the resource name for the resource id in the form "@package:type/entry", or "#[hex]"
     * if no resources are given. The package is left out for application resources
     * (package id 0x7F), which gives "@type/entry".
     */
    @JvmStatic
    @Throws(Resources.NotFoundException::class)
    fun getResourceName(resources: Resources?, resourceId: Int): String {
        // returns value of the form "@package:type/entry"
        if (resources == null) {
            // Without resources no lookup is possible, so the bare hex id is returned, e.g.
            // "#7f010001".
            return formatIdHex(resourceId)
        }

        val packageId = getPackageId(resourceId)
        // Application resources get an empty package, so with no ':' the result reads
        // "@type/entry".
        val packageName = if (packageId != 0x7F) { // not the application package
            resources.getResourcePackageName(resourceId)
        } else "" // application package
        val typeName = resources.getResourceTypeName(resourceId)
        val entryName = resources.getResourceEntryName(resourceId)

        val namePrefix = if (packageId == 0x7F) "" else ":"
        // The capacity covers '@', package, separator, type, '/' and entry, so the builder never
        // grows.
        return StringBuilder(1 + packageName.length + namePrefix.length + typeName.length + 1 +
                entryName.length)
            .append('@')
            .append(packageName)
            .append(namePrefix)
            .append(typeName)
            .append('/')
            .append(entryName)
            .toString()
    }

    /**
     * Same as [getResourceName], but returns "#[hex]" if the resource cannot be found.
     */
    @JvmStatic
    fun getResourceNameOrId(resources: Resources?, resourceId: Int): String {
        return try {
            getResourceName(resources, resourceId)
        } catch (e: Resources.NotFoundException) {
            // A missing resource falls back to the hex form instead of throwing.
            formatIdHex(resourceId)
        }
    }

    private fun formatIdHex(resourceId: Int): String {
        return "#" + Integer.toHexString(resourceId)
    }

    private fun getPackageId(resId: Int): Int {
        // The package id is the top byte of the id, so 0x7F010001 gives 0x7F; the mask drops sign
        // bits after the unsigned shift.
        return resId ushr 24 and 0xFF
    }
}
