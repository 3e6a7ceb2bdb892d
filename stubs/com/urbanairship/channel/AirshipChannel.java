// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.channel): this installation's channel, with an id made once and
// the channel tag groups.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AirshipChannel {
    private final String id = UUID.randomUUID().toString();
    private final Map<String, Set<String>> tagGroups = new HashMap<>();

    /**
     * Set at once, whereas Airship gives null until the channel has registered.
     */
    public String getId() { return id; }

    public TagGroupsEditor editTagGroups() { return new TagGroupsEditor(tagGroups); }
}
