/*
 * Wraps the fused location provider. Start requests high-accuracy fixes on the main looper at the
 * current interval, and every fix in a result goes to the tracker as motion values with empty
 * inertial lists. Changing the interval while running registers the callback again, and start,
 * stop and release keep the running flag in step with that registration. Start and stop each send
 * one log event to the session callback when one is set.
 */
package gps;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.bosch.wdw.WdwLogEvent;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.util.Collections;

import location.LocationTracker;
import motion.InertialValue;
import motion.MotionValues;

/**
 * Requests location fixes from the fused location provider (Play services location) at the
 * interval the tracker sets, and hands each fix to the {@link LocationTracker} (without inertial
 * samples). Start and stop are reported to the session callback as log events. The paused flag is
 * only kept: what the SDK does with it is not known.
 */
public class GpsController {

    private final FusedLocationProviderClient client;
    private final LocationTracker tracker;
    private SessionCallback sessionCallback;
    /**
     * Milliseconds between requested fixes; it stays 1000 until setInterval changes it.
     */
    private int interval = 1000;
    private boolean paused;
    private boolean running;

    /**
     * Runs on the main thread, because updates are requested on the main looper. A batched result
     * is passed on one fix at a time, in order.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            for (Location location : result.getLocations()) {
                tracker.onLocation(new MotionValues(location, Collections.<InertialValue>emptyList(),
                        Collections.<InertialValue>emptyList()));
            }
        }
    };

    public GpsController(Context context, LocationTracker tracker) {
        this.client = LocationServices.getFusedLocationProviderClient(context);
        this.tracker = tracker;
    }

    /**
     * Sets the update interval in milliseconds; while running, updates are requested again with it.
     */
    public void setInterval(int interval) {
        // An equal value is ignored, so repeated calls do not register the request again.
        if (this.interval != interval) {
            this.interval = interval;
            if (running) {
                requestUpdates();
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSessionCallback(SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    public void start() {
        running = true;
        requestUpdates();
        logEvent();
    }

    public void stop() {
        running = false;
        client.removeLocationUpdates(locationCallback);
        logEvent();
    }

    /**
     * Stops updates and drops the session callback.
     */
    public void release() {
        // Stop runs before the callback is dropped, so its log event still reaches the callback.
        if (running) {
            stop();
        }
        sessionCallback = null;
    }

    @SuppressWarnings("MissingPermission")
    private void requestUpdates() {
        // Removing first keeps a single registration when start runs twice or the interval changes
        // while running.
        client.removeLocationUpdates(locationCallback);
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, interval).build();
        client.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    private void logEvent() {
        if (sessionCallback != null) {
            sessionCallback.onLogEvent(new WdwLogEvent());
        }
    }
}
