// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.analytics): a named event with a value and properties; track()
// keeps it in this process's event list.
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A builder gathers the name, value and properties, and build() copies the properties so the event
 * keeps them; unlike Airship, which uploads tracked events, track() here sends nothing.
 */
public class CustomEvent {
    private static final List<CustomEvent> tracked = new ArrayList<>();
    private final String name;
    private final Object value;
    private final Map<String, Object> properties;

    private CustomEvent(Builder builder) {
        name = builder.name;
        value = builder.value;
        properties = new HashMap<>(builder.properties);
    }

    public static Builder newBuilder(String eventName) { return new Builder(eventName); }

    public void track() { synchronized (tracked) { tracked.add(this); } }

    public static class Builder {
        private final String name;
        private Object value;
        private final Map<String, Object> properties = new HashMap<>();

        Builder(String name) { this.name = name; }

        public Builder setEventValue(int value) { this.value = value; return this; }

        public Builder setEventValue(double value) { this.value = value; return this; }

        public Builder setEventValue(String value) { this.value = value; return this; }

        public Builder addProperty(String name, int value) { properties.put(name, value); return this; }

        public Builder addProperty(String name, double value) { properties.put(name, value); return this; }

        public Builder addProperty(String name, String value) { properties.put(name, value); return this; }

        public Builder addProperty(String name, boolean value) { properties.put(name, value); return this; }

        public CustomEvent build() { return new CustomEvent(this); }
    }
}
