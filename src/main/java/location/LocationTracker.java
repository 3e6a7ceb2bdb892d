package location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.util.UUID;

import gps.GpsController;

import hotspot.GeoPoint;
import hotspot.Hotspot;
import hotspot.HotspotDistance;
import hotspot.HotspotSet;

import logging.WdwLogger;

import motion.MotionValues;

import provider.HotspotProvider;

import app.trip.TripId;

/**
 * Class that implements the logic of geofence tracking and adjustment of the update frequency
 * based on the users location.
 */
public class LocationTracker {

    /**
     * Unspecific tag used for logging.
     */
    private static final String TAG = LocationTracker.class.getSimpleName();

    /**
     * Number of location fixes processed since the current hotspot was entered.
     */
    private int updateCount;

    /**
     * Number of consecutive location fixes without movement.
     */
    private int stillCount;

    /**
     * Hotspots loaded around the last known location.
     */
    private HotspotSet hotspots;

    /**
     * ID of the current geofence mode session.
     */
    private TripId sessionId;

    /**
     * Internal automaton states used internally for keeping track of new hotspots and leaving
     * hotspot areas.
     */
    enum TrackingState {
        /**
         * Entering a hotspot moves IDLE to IN_HOTSPOT. Leaving one returns to IDLE, and 600
         * processed fixes lead to TIMED_OUT. Leaving while TIMED_OUT returns to IDLE without a
         * second session end.
         */
        IDLE, IN_HOTSPOT, TIMED_OUT
    }

    /**
     * Current automaton state.
     */
    private TrackingState state;

    /**
     * Listener, gets notified when users switch hotspots or various geofence states change.
     */
    private TrackingListener listener;

    /**
     * Hotspot provider containing query logic for hotspot data structure.
     */
    private HotspotProvider hotspotProvider;

    /**
     * Instance of GPS update interface.
     */
    private GpsController gpsController;

    /**
     * Default constructor.
     */
    public LocationTracker() {
        state = TrackingState.IDLE;
        // A new session ID is created on each hotspot entry.
        sessionId = null;
    }

    public final void removeListener() {
        this.listener = null;
    }

    /**
     * Creates the provider that loads hotspots around a location.
     */
    public final void initHotspots(Context context, String[] hotspotLocation) {
        hotspotProvider = new HotspotProvider(context, hotspotLocation);
    }

    public final void setListener(TrackingListener listener) {
        this.listener = listener;
    }

    public final void setGpsController(GpsController controller) {
        this.gpsController = controller;
    }

    /**
     * Update method. Should be called whenever a new location fix from the underlying location
     * service is available.
     */
    public final void onLocation(MotionValues values) {

        // Hotspots load lazily on the first fix that has a location. Until a provider is set,
        // fixes only produce the warning below.
        if (hotspots == null && values.getLocation() != null) {
            if (hotspotProvider != null) {
                hotspots = hotspotProvider.getHotspots(values
                        .getLocation());
            }
        }

        if (hotspots != null && values.getLocation() != null) {
            Hotspot nextHotspot;
            switch (state) {
                case IDLE:

                    // Check whether the location has entered a hotspot area
                    nextHotspot = hotspots.findHotspot(new GeoPoint(values.getLocation
                            ().getLatitude(), values.getLocation().getLongitude()));

                    if (nextHotspot == null) {

                        // Get a new set of hotspots
                        hotspots = hotspotProvider.getHotspots(values.getLocation());

                        HotspotDistance ad = hotspots.findNearest(new GeoPoint(values.getLocation()
                                .getLatitude(), values.getLocation().getLongitude()));

                        // The distance to the nearest hotspot picks the GPS band, so far-off users
                        // are polled less often.
                        if (ad != null) {
                            if (LOG.getLevel() <= Log.INFO) {
                                LOG.debug(TAG, "Distance to next hotspot: " + ad.getDistance());
                            }
                            updateGpsInterval(ad.getDistance());
                        } else {
                            LOG.warn(TAG, "Data structure not initialized. " +
                                    "Lowering update gps update frequency.");
                            // MAX_VALUE falls in the slowest band, 81000.
                            updateGpsInterval(Integer.MAX_VALUE);
                        }
                        // While IDLE, every fix is forwarded without speed filtering.
                        notifyLocation(values);
                        break;

                    } else {
                        String name = nextHotspot.getName();
                        String tracker = nextHotspot.getTracker();

                        // Resetting here makes the 600-fix time-out count from this entry.
                        updateCount = 0;

                        state = TrackingState.IN_HOTSPOT;
                        sessionId = new TripId(UUID.randomUUID());

                        if (listener != null) {
                            // The listener gets the session ID before any location of that
                            // session.
                            listener.onHotspotEntered(sessionId, name, tracker);
                        }

                        // Distance 0 selects the 1000 band, which also sets the controller paused.
                        updateGpsInterval(0);

                        processLocation(values);
                    }
                    break;
                case IN_HOTSPOT:

                    nextHotspot = hotspots.findHotspot(new GeoPoint(values.getLocation()
                            .getLatitude(), values.getLocation().getLongitude()));

                    // If the user leaves a hotspot area
                    if (nextHotspot == null) {

                        state = TrackingState.IDLE;

                        // The leaving fix's time is stamped before notifying, and the ID is
                        // cleared only afterwards.
                        sessionId.setTimestamp(values.getLocation().getTime());
                        notifySessionEnded(sessionId);
                        sessionId = null;
                    } else if (updateCount >= 600) {

                        // After 600 processed fixes in one hotspot the session ends. Distance 5880
                        // is the top of the 9000 band.
                        state = TrackingState.TIMED_OUT;

                        notifySessionEnded(sessionId);
                        updateGpsInterval(5880);
                        LOG.warn(TAG, "Device is in same hot spot area for a long time. " +
                                "WDW-SDK stops reporting data.");
                    } else {
                        processLocation(values);
                    }
                    break;
                case TIMED_OUT:

                    nextHotspot = hotspots.findHotspot(new GeoPoint(values.getLocation()
                            .getLatitude(), values.getLocation().getLongitude()));

                    // The session end was already sent at the time-out, so leaving now only stamps
                    // the time.
                    if (nextHotspot == null) {
                        // User has left hotspot area
                        sessionId.setTimestamp(values.getLocation().getTime());
                        state = TrackingState.IDLE;
                    } else {
                        // While timed out, fixes are forwarded unfiltered.
                        notifyLocation(values);
                    }
                    break;
            }
        } else {
            if (hotspots == null) {
                LOG.warn(TAG, "Data structure not yet initialized.");
            }
        }
    }

    /**
     * GPS update interval is adjusted based on the distance to hot spots. High distances will
     * result in low frequency whereas short distances will result in high frequency.
     *
     * @param distance distance to the next hotspot
     */
    private void updateGpsInterval(double distance) {
        boolean isPaused = false;
        int update;

        // The bands are 420 or less giving 1000 and paused, 420 to 840 giving 3000, and 840 to
        // 5880 giving 9000. Anything above gives 81000.
        if (distance <= 420) {
            update = 1000;
            isPaused = true;
        } else if (distance > 420 && distance <= 840) {
            update = 3000;
        } else if (distance > 840 && distance <= 5880) {
            update = 9000;
        } else {
            update = 81000;
        }

        // Without a controller, only the log below runs.
        if (gpsController != null) {
            gpsController.setInterval(update);
            gpsController.setPaused(isPaused);
        }

        // The level check avoids building the message string when it would not be logged.
        if (LOG.getLevel() <= Log.INFO) {
            LOG.debug(TAG, "GPS Interval: " + update);
        }

    }

    /**
     * Notify the listener interface about hotspot leave events.
     *
     * @param id current WDW-Session ID.
     */
    private void notifySessionEnded(TripId id) {
        if (listener != null) {
            listener.onSessionEnded(id);
        }
    }

    /**
     * Threshold to filter out location fixes while the user is stationary.
     */
    private final static float DRIVING_SPEED = (float) 0.3;

    /**
     * The actual updating logic is here. Decides which fixes to discard based on the users speed
     * and how long he has been standing still.
     *
     * @param values measured values of the new GPS location.
     */
    private void processLocation(MotionValues values) {
        Location location = values.getLocation();

        // Android reports speed in metres per second. A fix without speed counts as stationary.
        if (location.hasSpeed() && location.getSpeed() > DRIVING_SPEED) {
            notifyLocation(values);
            stillCount = 0;
        } else {
            // While still, fixes 0, 5, ..., 55 are forwarded, which is 12 in all. After that
            // nothing goes out until movement resets the count.
            if (stillCount < 60) {
                if (stillCount % 5 == 0) {
                    notifyLocation(values);
                }
            }

            stillCount++;
        }

        // Every processed fix counts, forwarded or not, and this drives the 600-fix time-out.
        updateCount++;
    }

    /**
     * Notify the listener interface about newly processed locations.
     *
     * @param values measured values of the new GPS location.
     */
    private void notifyLocation(MotionValues values) {
        if (listener != null) {
            listener.onLocationUpdate(values);
        }
    }

    /**
     * Logger class.
     */
    private final static WdwLogger LOG = WdwLogger.getInstance();
}
