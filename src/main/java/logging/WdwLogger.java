/*
 * Process-wide logger: one shared instance forwards debug and warning messages, with their tag,
 * straight to android.util.Log.
 */
package logging;

import android.util.Log;

/**
 * Logger of the wrong-way-driver code: writes to android.util.Log; its level is INFO.
 */
public final class WdwLogger {

    private static final WdwLogger INSTANCE = new WdwLogger();

    /**
     * Fixed at construction, and callers read it through getLevel; debug and warn do not consult
     * it.
     */
    private final int level = Log.INFO;

    public static WdwLogger getInstance() {
        return INSTANCE;
    }

    public int getLevel() {
        return level;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
