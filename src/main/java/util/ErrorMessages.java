/*
 * Maps a server error code to a string resource found by name through reflection on the generated
 * R.string class.
 */
package util;

import android.content.Context;

import de.regiocast.barbaradio.R;

/**
 * Turns an error code sent by the server (or a synthetic one for a network failure) into a text
 * for the user: the string "error_network_code_<code>" when the app has one, otherwise the
 * generic error text.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getMessage(Context context, String code) {
        if (code != null && !code.isEmpty()) {
            try {
                // The field is static, hence getInt(null); code "401" would read
                // error_network_code_401, and a missing field falls through to the generic text.
                int id = R.string.class.getField("error_network_code_" + code).getInt(null);
                return context.getString(id);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // no text for this code
            }
        }
        return context.getString(R.string.error_generic);
    }
}
