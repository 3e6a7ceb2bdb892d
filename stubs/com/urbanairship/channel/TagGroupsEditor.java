// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.channel): collects tag edits and applies them to the tag groups
// of the channel or named user it came from.
package com.urbanairship.channel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagGroupsEditor {
    private final Map<String, Set<String>> groups;
    private final List<Runnable> edits = new ArrayList<>();

    TagGroupsEditor(Map<String, Set<String>> groups) { this.groups = groups; }

    private Set<String> group(String name) {
        Set<String> set = groups.get(name);
        if (set == null) { set = new HashSet<>(); groups.put(name, set); }
        return set;
    }

    public TagGroupsEditor addTag(String group, String tag) { edits.add(() -> group(group).add(tag)); return this; }

    public TagGroupsEditor removeTag(String group, String tag) { edits.add(() -> group(group).remove(tag)); return this; }

    public TagGroupsEditor addTags(String group, Set<String> tags) { edits.add(() -> group(group).addAll(tags)); return this; }

    public TagGroupsEditor removeTags(String group, Set<String> tags) { edits.add(() -> group(group).removeAll(tags)); return this; }

    public TagGroupsEditor setTags(String group, Set<String> tags) {
        edits.add(() -> { group(group).clear(); if (tags != null) group(group).addAll(tags); });
        return this;
    }

    public void apply() {
        synchronized (groups) { for (Runnable edit : edits) edit.run(); }
        edits.clear();
    }
}
