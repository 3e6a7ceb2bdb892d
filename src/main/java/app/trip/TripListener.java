/*
 * Callbacks that TripManager forwards: trip end, log events, location updates and hotspot
 * messages.
 */
package app.trip;

import motion.MotionValues;

public interface TripListener
{
	
	void onTripEnded(TripId session);
	
	void onEvent(com.bosch.wdw.WdwLogEvent logEvent);
	
	void onLocation(MotionValues motionValues);
	
	void onMessage(TripId session, String checkpointId, String details);
	
}
