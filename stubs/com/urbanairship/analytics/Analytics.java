// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.analytics): keeps the screens tracked, in order.
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private final List<String> screens = new ArrayList<>();

    public synchronized void trackScreen(String screen) { screens.add(screen); }
}
