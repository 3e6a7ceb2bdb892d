/*
 * Keeps at most one static wake lock for alarm handling. acquireWakeLock does nothing while a lock
 * is held; otherwise it creates a new lock with a 30000 ms timeout, so the lock also ends by
 * itself. releaseWakeLock releases and forgets it.
 */
package alarm;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHolder {
    private static PowerManager.WakeLock wakeLock;

    static public void acquireWakeLock(Context c) {
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }

        wakeLock = null;
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "RadioLikemee::AlarmWakeLock");
            wakeLock.acquire(30000);
        }
    }

    static public void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
