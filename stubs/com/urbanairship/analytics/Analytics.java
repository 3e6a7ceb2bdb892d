// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.analytics): keeps the screens tracked, in order.
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private final List<String> screens = new ArrayList<>();
    private boolean enabled = true;
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }

    public synchronized void trackScreen(String screen) { screens.add(screen); }
}
