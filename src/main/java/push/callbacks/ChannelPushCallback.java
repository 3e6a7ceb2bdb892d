package push.callbacks;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface ChannelPushCallback {
    void onPushReceived(com.urbanairship.push.d_2 info, com.urbanairship.push.c_2 actionInfo);
}
