// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): a conversation channel with its key and metadata.
package com.applozic.mobicommons.people.channel;

import java.util.Map;

public class Channel {
    private final Integer key;
    private final Map<String, String> metadata;
    /**
     * Never set, so isDeleted always gives false in this stub, unlike the SDK.
     */
    private boolean deleted;

    public Channel(Integer key, Map<String, String> metadata) {
        this.key = key;
        this.metadata = metadata;
    }

    public Integer getKey() { return key; }

    public Map<String, String> getMetadata() { return metadata; }

    public boolean isDeleted() { return deleted; }
}
