// Stand-in for an SDK that no registry serves (Kommunicate chat, io.kommunicate): opens a conversation the stand-in holds (the SDK's chat
// screen is not part of the stand-in).
package io.kommunicate;

import android.content.Context;
import com.applozic.mobicomkit.api.conversation.AlConversation;
import io.kommunicate.callbacks.KmCallback;

public class KmConversationHelper {
    public static void openParticularConversation(Context context, boolean skipConversationList,
                                                  Integer conversationId, KmCallback callback) {
        for (AlConversation conversation : Kommunicate.conversations()) {
            if (conversation.getGroup().getKey().equals(conversationId)) {
                callback.onSuccess(conversationId);
                return;
            }
        }
        callback.onFailure("no conversation " + conversationId);
    }
}
