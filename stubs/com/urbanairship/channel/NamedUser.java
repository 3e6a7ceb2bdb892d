// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.channel): the named user's tag groups and attributes.
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NamedUser {
    private final Map<String, Set<String>> tagGroups = new HashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();

    private String id;
    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public TagGroupsEditor editTagGroups() { return new TagGroupsEditor(tagGroups); }

    public AttributeEditor editAttributes() { return new AttributeEditor(attributes); }
}
