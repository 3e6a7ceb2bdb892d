/*
 * Builds Trigger objects through two small builders, each passing a fixed type, a value and null
 * as the third argument. The typed builder always uses type 1 and has no setter, so its value
 * stays 1.0. The value builder always uses type 9 and lets callers change the value, which
 * defaults to 1.0.
 */
package automation;

import com.urbanairship.automation.Trigger;

public class TriggerFactory {

    public static ValueTriggerBuilder newValueTriggerBuilder() {
        return new ValueTriggerBuilder();
    }

    public static TypedTriggerBuilder newTypedTriggerBuilder() {
        return new TypedTriggerBuilder( 1);
    }

    public static class TypedTriggerBuilder {

        private final int type;
        private double value = 1.0;

        private TypedTriggerBuilder( int type) {
            this.type = type;
        }

        public Trigger build() {
            return new Trigger( type, value, null);
        }

    }

    public static class ValueTriggerBuilder {

        private double value = 1.0;

        private ValueTriggerBuilder() {}

        public Trigger build() {
            return new Trigger( 9, value, null);
        }

        public ValueTriggerBuilder setValue(double value) {
            this.value = value;
            return this;
        }
    }
}
