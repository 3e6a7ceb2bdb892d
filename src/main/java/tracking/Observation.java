/*
 * Immutable record of one location fix, built in a single constructor call and read through
 * getters. The constructor keeps the location and both sample lists as the references it is given,
 * so later changes a caller makes to those lists show through getAccelerations and getRotations.
 */
package tracking;

import android.location.Location;

import java.util.List;

import motion.InertialValue;

/**
 * One reported location fix with its time, counters and the inertial samples taken around it.
 */
public final class Observation {

    private final long timeRecorded;
    private final int counter;
    /**
     * Boxed, unlike counter, so an observation may carry no inertial count at all and callers must
     * allow for null.
     */
    private final Integer inertialDataCounter;
    private final Location location;
    private final List<InertialValue> accelerations;
    private final List<InertialValue> rotations;

    public Observation(long timeRecorded, int counter, Integer inertialDataCounter, Location location,
                       List<InertialValue> accelerations, List<InertialValue> rotations) {
        this.timeRecorded = timeRecorded;
        this.counter = counter;
        this.inertialDataCounter = inertialDataCounter;
        this.location = location;
        this.accelerations = accelerations;
        this.rotations = rotations;
    }

    public long getTimeRecorded() {
        return timeRecorded;
    }

    public int getCounter() {
        return counter;
    }

    public Integer getInertialDataCounter() {
        return inertialDataCounter;
    }

    public Location getLocation() {
        return location;
    }

    public List<InertialValue> getAccelerations() {
        return accelerations;
    }

    public List<InertialValue> getRotations() {
        return rotations;
    }
}
