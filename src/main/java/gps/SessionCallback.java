/*
 * Lets the owner of a GpsController receive the log event sent on each start and stop.
 */
package gps;

import com.bosch.wdw.WdwLogEvent;

/**
 * Receives the log events of a GPS session from a {@link GpsController}.
 */
public interface SessionCallback {

    void onLogEvent(WdwLogEvent logEvent);
}
