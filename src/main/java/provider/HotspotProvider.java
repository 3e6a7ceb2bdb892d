/*
 * Parses the hotspot entries once, in the constructor, into a HotspotSet and hands that same set
 * to every caller.
 */
package provider;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import hotspot.GeoPoint;
import hotspot.Hotspot;
import hotspot.HotspotSet;

/**
 * Serves the stored hotspots. Each entry is "name;tracker;latitude;longitude;radius in metres";
 * all of them are returned for any location.
 */
public final class HotspotProvider {

    private final HotspotSet hotspots;

    public HotspotProvider(Context context, String[] hotspotLocation) {
        List<Hotspot> list = new ArrayList<>();
        for (String entry : hotspotLocation) {
            String[] parts = entry.split(";");
            // "Gate;t1;52.5;13.4;200" gives a hotspot at 52.5, 13.4 with radius 200. Fewer than
            // five fields, or a field that is not a number, makes the constructor throw.
            list.add(new Hotspot(parts[0], parts[1], new GeoPoint(Double.parseDouble(parts[2]),
                    Double.parseDouble(parts[3])), Double.parseDouble(parts[4])));
        }
        hotspots = new HotspotSet(list);
    }

    public HotspotSet getHotspots(Location location) {
        return hotspots;
    }
}
