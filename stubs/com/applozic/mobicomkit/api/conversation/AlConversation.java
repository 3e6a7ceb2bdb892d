// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): a conversation: its channel, last message and unread count.
package com.applozic.mobicomkit.api.conversation;

import com.applozic.mobicommons.people.channel.Channel;

public class AlConversation {
    private final Channel group;
    /**
     * message and unreadCount are never set in this stub, so they stay null and zero, whereas the
     * SDK fills them.
     */
    private Message message;
    private int unreadCount;

    public AlConversation(Channel group) { this.group = group; }

    public Channel getGroup() { return group; }

    public Message getMessage() { return message; }

    public int getUnreadCount() { return unreadCount; }
}
