// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.automation): an automation trigger (type, goal, predicate).
package com.urbanairship.automation;

public class Trigger {
    private final int type;
    private final double goal;
    private final Object predicate;

    public Trigger(int type, double goal, Object predicate) {
        this.type = type;
        this.goal = goal;
        this.predicate = predicate;
    }
}
