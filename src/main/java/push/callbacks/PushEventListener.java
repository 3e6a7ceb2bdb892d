package push.callbacks;

/**
 * Callback for push events.
 */
public interface PushEventListener {

    /**
     * Implementers must supply all five methods, because this cannot be a lambda target.
     */
    void onPushStarted(com.urbanairship.push.d_2 alert);

    void onPushAction(com.urbanairship.push.d_2 alert, com.urbanairship.push.c_2 actionArgs);

    boolean shouldHandle(com.urbanairship.push.d_2 alert);

    void onPushCancelled(com.urbanairship.push.d_2 alert);

    boolean shouldIntercept(com.urbanairship.push.d_2 alert, com.urbanairship.push.c_2 actionArgs);

}
