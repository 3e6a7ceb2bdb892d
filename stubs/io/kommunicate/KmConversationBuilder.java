// Stand-in for an SDK that no registry serves (Kommunicate chat, io.kommunicate): creates a conversation with the given metadata for the
// logged-in user and hands its id on.
package io.kommunicate;

import android.content.Context;
import com.applozic.mobicomkit.api.conversation.AlConversation;
import com.applozic.mobicommons.people.channel.Channel;
import io.kommunicate.callbacks.KmCallback;
import io.kommunicate.users.KMUser;
import java.util.HashMap;
import java.util.Map;

public class KmConversationBuilder {
    private final Context context;
    private KMUser kmUser;
    private Map<String, String> messageMetadata = new HashMap<>();

    public KmConversationBuilder(Context context) { this.context = context; }

    public KmConversationBuilder setKmUser(KMUser kmUser) { this.kmUser = kmUser; return this; }

    public KmConversationBuilder setMessageMetadata(Map<String, String> messageMetadata) {
        this.messageMetadata = messageMetadata;
        return this;
    }

    public void createConversation(KmCallback callback) {
        if (!Kommunicate.isLoggedIn(context)) { callback.onFailure("not logged in"); return; }
        // Ids here count up from 1 by the list size, so a cleared list hands out the same ids
        // again, while Kommunicate's server assigns the real conversation id.
        Integer key = Kommunicate.conversations().size() + 1;
        Kommunicate.addConversation(new AlConversation(new Channel(key, new HashMap<>(messageMetadata))));
        callback.onSuccess(key);
    }
}
