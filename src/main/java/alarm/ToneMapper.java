/*
 * Maps a sound file name to its raw resource id by scanning the AlarmSound values, and falls back
 * to the DEFAULT sound when no file name matches.
 */
package alarm;

import android.text.TextUtils;

public class ToneMapper {

    public static int getDefaultMode() {
        return AlarmSound.DEFAULT.getRawResId();
    }

    public static int findModeByName(String name) {
        for (AlarmSound value : AlarmSound.values()) {
            if (TextUtils.equals(name, value.getFileName())) {
                return value.getRawResId();
            }
        }
        return AlarmSound.DEFAULT.getRawResId();
    }
}
