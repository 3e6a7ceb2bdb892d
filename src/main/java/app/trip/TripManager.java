/*
 * Runs trip recording by wiring a GpsController to a LocationTracker and passing their callbacks
 * on to every registered TripListener. The tracker's location, hotspot and session-end events
 * reach listeners through bhsRecorderWorkCases, and the controller's log events arrive through
 * sessionCallback. The constructor does the wiring and start attaches both callbacks and starts
 * the controller. stop halts the controller, detaches the tracker's listener and releases the
 * controller.
 */
package app.trip;

import android.content.Context;

import gps.GpsController;
import gps.SessionCallback;
import location.LocationTracker;
import location.TrackingListener;
import motion.MotionValues;

import java.util.HashSet;
import java.util.Set;

public final class TripManager implements TripRecorder
{
	
	private final GpsController locationSource;

	private final LocationTracker recorder = new LocationTracker();

	/**
	 * A HashSet, so a listener added twice is registered only once, and the order in which
	 * listeners are called is unspecified.
	 */
	private final Set<TripListener> listeners = new HashSet<>();

	private final SessionCallback sessionCallback = new SessionCallback() {

		@Override
		public void onLogEvent(com.bosch.wdw.WdwLogEvent logEvent) {

			for (TripListener observer : listeners) {
				observer.onEvent(logEvent);
			}

		}
	};

	private final TrackingListener bhsRecorderWorkCases = new TrackingListener() {

		@Override
		public void onLocationUpdate(MotionValues motionValues) {

			for (TripListener observer : listeners) {
				observer.onLocation(motionValues);
			}
		}

		@Override
		public void onHotspotEntered(TripId session, String checkpointId, String ssid) {

			for (TripListener observer : listeners) {
				observer.onMessage(session, checkpointId, ssid);
			}
		}

		@Override
		public void onSessionEnded(TripId session) {

			for (TripListener observer : listeners) {
				observer.onTripEnded(session);
			}
		}
	};

	@Override
	public void addListener(TripListener listener) {

		listeners.add(listener);
	}

	@Override
	public void removeListener(TripListener listener) {

		listeners.remove(listener);
	}

	public TripManager(Context ctx, String[] storedHotspots) {

		// The controller gets the tracker when it is created, and the tracker gets the controller
		// after its hotspots are loaded, so each refers to the other.
		locationSource = new GpsController(ctx, recorder);
		recorder.setListener(bhsRecorderWorkCases);
		recorder.initHotspots(ctx, storedHotspots);
		recorder.setGpsController(locationSource);

	}

	@Override
	public void start() {

		// Set again here because stop removes it from the tracker.
		recorder.setListener(bhsRecorderWorkCases);
		locationSource.setSessionCallback(sessionCallback);
		locationSource.start();
	}

	@Override
	public void stop() {

		locationSource.stop();
		recorder.removeListener();
		locationSource.release();
	}

}
