/*
 * Immutable result of HotspotSet.findNearest; the distance is 0 when the point lies inside the
 * hotspot.
 */
package hotspot;

/**
 * A hotspot and its distance in metres from a point.
 */
public final class HotspotDistance {

    private final Hotspot hotspot;
    private final double distance;

    public HotspotDistance(Hotspot hotspot, double distance) {
        this.hotspot = hotspot;
        this.distance = distance;
    }

    public Hotspot getHotspot() {
        return hotspot;
    }

    public double getDistance() {
        return distance;
    }
}
