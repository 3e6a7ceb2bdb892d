/*
 * Describes a circular area and measures how far a point lies outside it. HotspotSet uses that
 * distance both to find the area that holds a point and to find the nearest area.
 */
package hotspot;

import android.location.Location;

/**
 * A circular hotspot area (centre and radius in metres) with its name and tracker.
 */
public final class Hotspot {

    private final String name;
    private final String tracker;
    private final GeoPoint center;
    private final double radius;

    public Hotspot(String name, String tracker, GeoPoint center, double radius) {
        this.name = name;
        this.tracker = tracker;
        this.center = center;
        this.radius = radius;
    }

    public String getName() {
        return name;
    }

    public String getTracker() {
        return tracker;
    }

    /**
     * Distance in metres from the point to the edge of the area; 0 inside it.
     */
    double distanceTo(GeoPoint point) {
        float[] result = new float[1];
        Location.distanceBetween(center.getLatitude(), center.getLongitude(),
                point.getLatitude(), point.getLongitude(), result);
        // The centre distance minus the radius, clamped at 0. With radius 500, a point 1200 m from
        // the centre gives 700, and one 300 m away gives 0.
        return Math.max(0, result[0] - radius);
    }
}
