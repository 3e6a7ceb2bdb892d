/*
 * Holds one three-axis sensor reading together with the elapsed-realtime clock value taken when it
 * was built. getAgeMillis measures that time against a Location fix, and offset is the one mutable
 * field, set by the caller.
 */
package motion;

import android.location.Location;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public final class InertialValue {
    private final float x;
    private final float y;
    private final float z;
    private final long timeRecorded;
    private long offset;

    public InertialValue(float _x, float _y, float _z) {
        // Register time of class instantiation for reference
        this.timeRecorded = SystemClock.elapsedRealtimeNanos();
        this.x = _x;
        this.y = _y;
        this.z = _z;
    }

    public final float getX() {
        return x;
    }

    public final long getAgeMillis(Location location) {
        // A positive result means the reading was taken after the location fix. A reading at
        // 5,000,000,000 ns against a fix at 3,500,000,000 ns gives 1500 ms. Both values come from
        // the same elapsed-realtime clock, so they can be compared.
        return TimeUnit.NANOSECONDS.toMillis(timeRecorded - location.getElapsedRealtimeNanos());
    }

    public final void setOffset(long _offset) {
        this.offset = _offset;
    }

    public final float getY() {
        return y;
    }

    public final float getZ() {
        return z;
    }

    public final long getOffset() {
        return offset;
    }

    @Override
    public final String toString() {
        return "InertialValue{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", timeRecorded=" + timeRecorded +
                ", offset=" + offset +
                '}';
    }
}
