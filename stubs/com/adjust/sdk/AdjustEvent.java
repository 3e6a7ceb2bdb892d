// Stand-in for an SDK that no registry serves (Adjust, com.adjust.sdk): an event by its token.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;

    public AdjustEvent(String eventToken) { this.eventToken = eventToken; }
}
