// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): lists the conversations the stand-in holds for the logged-in
// user.
package com.applozic.mobicomkit.api.conversation;

import android.content.Context;
import io.kommunicate.Kommunicate;
import java.util.List;

public class ApplozicConversation {
    public interface ConversationListHandler {
        void onResult(Context context, List<AlConversation> conversationList, Exception e);
    }

    public static void getConversationList(Context context, String searchString, boolean isScroll,
                                           ConversationListHandler handler) {
        if (!Kommunicate.isLoggedIn(context)) {
            handler.onResult(context, null, new IllegalStateException("not logged in"));
            return;
        }
        // searchString and isScroll are ignored here, whereas the SDK uses them to search and to
        // load more conversations.
        handler.onResult(context, Kommunicate.conversations(), null);
    }
}
