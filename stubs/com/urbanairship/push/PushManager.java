// Stand-in for an SDK that no registry serves (Airship, com.urbanairship.push): keeps the user-notifications switch.
package com.urbanairship.push;

public class PushManager {
    private boolean userNotificationsEnabled;
    private String pushToken;
    private PushMessage lastMessage;
    private final java.util.Map<String, java.util.List<String>> actionButtonGroups = new java.util.HashMap<>();
    public void setPushToken(String token) { pushToken = token; }
    public String getPushToken() { return pushToken; }
    public void addNotificationActionButtonGroup(String id, java.util.List<String> buttons) { actionButtonGroups.put(id, buttons); }
    public java.util.List<String> getNotificationActionButtonGroup(String id) { return actionButtonGroups.get(id); }
    /** A received push: kept, and its deep link (Airship's "^d" action) handed to the app's deep-link listener. */
    public void onPushReceived(PushMessage message, com.urbanairship.actions.DeepLinkListener listener) {
        lastMessage = message;
        String deepLink = message.getExtra("^d");
        if (deepLink != null && listener != null) listener.onDeepLink(deepLink);
    }
    public PushMessage getLastMessage() { return lastMessage; }

    public void setUserNotificationsEnabled(boolean enabled) { userNotificationsEnabled = enabled; }

    public boolean getUserNotificationsEnabled() { return userNotificationsEnabled; }
}
