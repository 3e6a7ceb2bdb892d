/*
 * Receives a notification together with the action button info for it.
 */
package push.callbacks;

public interface ChannelPushCallback {
    void onPushReceived(com.urbanairship.push.NotificationInfo info, com.urbanairship.push.NotificationActionButtonInfo actionInfo);
}
