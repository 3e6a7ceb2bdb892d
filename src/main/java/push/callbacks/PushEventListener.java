/*
 * Listener for a notification's lifecycle: started, action, cancelled. It also has two boolean
 * checks, one on the notification alone and one on the notification plus its action button.
 */
package push.callbacks;

/**
 * Callback for push events.
 */
public interface PushEventListener {

    void onPushStarted(com.urbanairship.push.NotificationInfo alert);

    void onPushAction(com.urbanairship.push.NotificationInfo alert, com.urbanairship.push.NotificationActionButtonInfo actionArgs);

    boolean shouldHandle(com.urbanairship.push.NotificationInfo alert);

    void onPushCancelled(com.urbanairship.push.NotificationInfo alert);

    boolean shouldIntercept(com.urbanairship.push.NotificationInfo alert, com.urbanairship.push.NotificationActionButtonInfo actionArgs);

}
