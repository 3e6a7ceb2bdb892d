/*
 * Answers both queries by scanning the list in order on every call, comparing each hotspot's edge
 * distance.
 */
package hotspot;

import java.util.List;

/**
 * A set of hotspots that finds the one containing a point, or the nearest one.
 */
public final class HotspotSet {

    private final List<Hotspot> hotspots;

    public HotspotSet(List<Hotspot> hotspots) {
        this.hotspots = hotspots;
    }

    /**
     * The hotspot whose area contains the point, or null.
     */
    public Hotspot findHotspot(GeoPoint point) {
        for (Hotspot hotspot : hotspots) {
            // Exactly 0 means inside, because distanceTo clamps every inside distance to 0. With
            // overlapping areas, the first one in list order wins.
            if (hotspot.distanceTo(point) == 0) {
                return hotspot;
            }
        }
        return null;
    }

    /**
     * The hotspot nearest to the point with its distance, or null when the set is empty.
     */
    public HotspotDistance findNearest(GeoPoint point) {
        HotspotDistance nearest = null;
        for (Hotspot hotspot : hotspots) {
            double distance = hotspot.distanceTo(point);
            // Strict less-than keeps the earlier hotspot on ties, so a point inside two areas gets
            // the first one, at distance 0.
            if (nearest == null || distance < nearest.getDistance()) {
                nearest = new HotspotDistance(hotspot, distance);
            }
        }
        return nearest;
    }
}
