package motion;

import android.location.Location;

import java.util.List;

/**
 * Groups one Location with the acceleration and rotation readings taken around it. The constructor
 * stores the list references as passed, and toString prints each list through the InertialValue
 * toString.
 */
public final class MotionValues {
    private final Location location;
    private final List<InertialValue> accelerationValues;
    private final List<InertialValue> rotationValues;

    public MotionValues(Location _location, List<InertialValue> _accelerationValues, List<InertialValue> _rotationValues) {
        this.location = _location;
        // The lists are kept by reference, so later changes the caller makes to them show up
        // through the getters.
        this.accelerationValues = _accelerationValues;
        this.rotationValues = _rotationValues;
    }

    public final Location getLocation() {
        return location;
    }

    public final List<InertialValue> getAccelerationValues() {
        return accelerationValues;
    }

    public final List<InertialValue> getRotationValues() {
        return rotationValues;
    }

    @Override
    public final String toString() {
        return "MotionValues{" +
                "location=" + location +
                ", accelerationValues=" + accelerationValues +
                ", rotationValues=" + rotationValues +
                '}';
    }
}
