/*
 * Immutable holder of four strings for a reported trip (fleetId, tripId, hid, country), set once
 * in the constructor and read through getters; none are checked, so any may be null.
 */
package tracking;

/**
 * Meta data of a reported trip: fleet, trip id, hotspot id and country.
 */
public final class TripMeta {

    private final String fleetId;
    private final String tripId;
    private final String hid;
    private final String country;

    public TripMeta(String fleetId, String tripId, String hid, String country) {
        this.fleetId = fleetId;
        this.tripId = tripId;
        this.hid = hid;
        this.country = country;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getTripId() {
        return tripId;
    }

    public String getHid() {
        return hid;
    }

    public String getCountry() {
        return country;
    }
}
