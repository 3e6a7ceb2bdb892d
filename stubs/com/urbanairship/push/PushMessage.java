// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.push): a received push and its extras.
package com.urbanairship.push;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {
    private final Map<String, String> extras;

    public PushMessage() { this(new HashMap<>()); }
    public PushMessage(Map<String, String> extras) { this.extras = new HashMap<>(extras); }
    public String getExtra(String key) { return extras.get(key); }
}
