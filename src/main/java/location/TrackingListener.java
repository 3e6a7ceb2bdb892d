package location;

import motion.MotionValues;

import app.trip.TripId;

/**
 * Interface for notifying listeners about new location fixes.
 */
public interface TrackingListener {

    /**
     * Called when location information is ready to be transmitted.
     */
    void onLocationUpdate(MotionValues values);

    /**
     * Called when the user enters a hotspot
     *
     * @param id WDW-Session ID
     * @param name Hotspot name
     * @param tracker Hotspot tracker
     */
    void onHotspotEntered(TripId id, String name, String tracker);

    /**
     * Called after a geofence mode session has ended.
     */
    void onSessionEnded(TripId id);
}
