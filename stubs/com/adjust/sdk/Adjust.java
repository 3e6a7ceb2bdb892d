// Stand-in for an SDK that no registry serves (Adjust, com.adjust.sdk): keeps the config, the enabled switch, the resumed state and the
// events tracked while enabled; nothing is sent anywhere.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static AdjustConfig config;
    private static boolean enabled = true;
    private static boolean resumed;
    private static final List<AdjustEvent> events = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) { config = adjustConfig; }

    public static void setEnabled(boolean value) { enabled = value; }

    public static void onResume() { resumed = true; }

    public static void onPause() { resumed = false; }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config != null && enabled) events.add(event);
    }
}
