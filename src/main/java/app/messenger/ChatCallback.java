/*
 * Reports to its caller how MessengerHelper.startConversation's conversation start went.
 */
package app.messenger;

/** The start of a chat conversation: it begins, then opens or fails. */
public interface ChatCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
