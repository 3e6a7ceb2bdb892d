// Stand-in for an SDK that no registry serves (Airship, com.urbanairship): takeoff reads the class named in the manifest meta-data
// "com.urbanairship.autopilot", asks it for its config and hands it the ready instance.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class Autopilot {
    private static boolean tookOff;

    public static synchronized void automaticTakeOff(Context context) {
        if (tookOff) return;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString("com.urbanairship.autopilot");
            if (name == null) return;
            Autopilot autopilot = (Autopilot) Class.forName(name).newInstance();
            // The returned options are dropped here, while Airship's takeoff uses them, and a null
            // return makes it load them from airshipconfig.properties.
            autopilot.createAirshipConfigOptions(context.getApplicationContext());
            tookOff = true;
            autopilot.onAirshipReady(UAirship.shared());
        } catch (Exception e) {
            // as the SDK does: takeoff fails with a log line, the app runs on without Airship
            android.util.Log.e("Autopilot", "Airship autopilot failed", e);
        }
    }

    public static synchronized boolean hasTakenOff() { return tookOff; }
    public void onAirshipReady(UAirship airship) {}

    public AirshipConfigOptions createAirshipConfigOptions(Context context) { return null; }
}
