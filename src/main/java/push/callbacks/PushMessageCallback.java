/*
 * Receives a push message together with an opt-in flag.
 */
package push.callbacks;

import com.urbanairship.push.PushMessage;

public interface PushMessageCallback {
    void onMessageReceived(PushMessage message, boolean isOptIn);
}
