/*
 * Listener registration plus start and stop controls, implemented by TripManager.
 */
package app.trip;

public interface TripRecorder
{
	
	void addListener(TripListener listener);
	
	void removeListener(TripListener listener);
	
	void start();
	
	void stop();
	
}
