// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): a chat message.
package com.applozic.mobicomkit.api.conversation;

public class Message {
    private final String keyString;

    public Message(String keyString) { this.keyString = keyString; }

    public String getKeyString() { return keyString; }
}
