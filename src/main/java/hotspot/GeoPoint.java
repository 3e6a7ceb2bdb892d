/*
 * Immutable pair of coordinates in degrees; Hotspot passes them to Location.distanceBetween,
 * latitude before longitude.
 */
package hotspot;

/**
 * A point given by latitude and longitude in degrees.
 */
public final class GeoPoint {

    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
