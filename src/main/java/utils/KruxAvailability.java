/*
 * Decides availability from a string resource alone, read on each call.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Krux is available when this build carries a publisher config id for it.
 */
public final class KruxAvailability {

    private KruxAvailability() {
    }

    public static boolean isEnabled(Context context) {
        // False for a null context or an empty publisher config id.
        return context != null
                && !TextUtils.isEmpty(context.getString(de.regiocast.barbaradio.R.string.krux_publisher_config_id));
    }
}
