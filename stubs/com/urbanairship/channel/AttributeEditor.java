// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.channel): collects attribute edits and applies them to the named
// user's attributes.
package com.urbanairship.channel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AttributeEditor {
    private final Map<String, Object> attributes;
    private final Map<String, Object> edits = new HashMap<>();

    AttributeEditor(Map<String, Object> attributes) { this.attributes = attributes; }

    public AttributeEditor setAttribute(String key, String value) { edits.put(key, value); return this; }

    public AttributeEditor setAttribute(String key, Date value) { edits.put(key, value); return this; }

    public AttributeEditor removeAttribute(String key) { edits.put(key, null); return this; }

    public void apply() {
        synchronized (attributes) {
            for (Map.Entry<String, Object> e : edits.entrySet()) {
                if (e.getValue() == null) attributes.remove(e.getKey()); else attributes.put(e.getKey(), e.getValue());
            }
        }
        edits.clear();
    }
}
