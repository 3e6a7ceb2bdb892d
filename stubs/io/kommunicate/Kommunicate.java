// Stand-in for an SDK that no registry serves (Kommunicate chat, io.kommunicate): keeps the app id, the logged-in user, the push token and
// the user's conversations in this process, and answers the app's callbacks from them.
package io.kommunicate;

import android.content.Context;
import com.applozic.mobicomkit.api.account.register.RegistrationResponse;
import com.applozic.mobicomkit.api.conversation.AlConversation;
import com.applozic.mobicomkit.api.notification.MobiComPushReceiver;
import io.kommunicate.callbacks.KMLoginHandler;
import io.kommunicate.callbacks.KMLogoutHandler;
import io.kommunicate.callbacks.KmPushNotificationHandler;
import io.kommunicate.users.KMUser;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Kommunicate {
    private static String appId;
    private static KMUser loggedInUser;
    private static String deviceToken;
    private static final List<AlConversation> conversations = new ArrayList<>();

    public static void init(Context context, String applicationId) { appId = applicationId; }

    public static void login(Context context, KMUser user, KMLoginHandler handler) {
        if (appId == null || user == null || user.getUserId() == null) {
            handler.onFailure(null, new IllegalStateException("no app id or user id"));
            return;
        }
        if (loggedInUser == null || !user.getUserId().equals(loggedInUser.getUserId())) conversations.clear();
        loggedInUser = user;
        handler.onSuccess(new RegistrationResponse(), context);
    }

    /**
     * Kept only in memory, so a new process starts logged out, while Kommunicate reads the login
     * from stored preferences and keeps it across restarts.
     */
    public static boolean isLoggedIn(Context context) { return loggedInUser != null; }

    public static void logout(Context context, KMLogoutHandler handler) {
        loggedInUser = null;
        conversations.clear();
        handler.onSuccess(context);
    }

    /**
     * Only stores the token here, while Kommunicate's updateDeviceToken registers it with its
     * server.
     */
    public static void updateDeviceToken(Context context, String token) { deviceToken = token; }

    public static void registerForPushNotification(Context context, String token, KmPushNotificationHandler handler) {
        if (loggedInUser == null) { handler.onFailure(null, new IllegalStateException("not logged in")); return; }
        deviceToken = token;
        handler.onSuccess(new RegistrationResponse());
    }

    public static boolean isKmNotification(Context context, Map<String, String> data) {
        if (data == null) return false;
        for (String key : MobiComPushReceiver.notificationKeyList) if (data.containsKey(key)) return true;
        return false;
    }

    public static KMUser loggedInUser() { return loggedInUser; }

    public static List<AlConversation> conversations() { return new ArrayList<>(conversations); }

    static AlConversation addConversation(AlConversation conversation) { conversations.add(conversation); return conversation; }
}
