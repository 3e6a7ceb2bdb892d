/*
 * Wraps the Kommunicate and Applozic SDKs to log a user in, log out, handle push payloads and open
 * a chat for a topic. Both login and startConversation call Kommunicate.init before loginUser.
 * loginUser either logs in, retrying on failure, or reuses an existing session. After login,
 * startConversation lists the user's conversations and looks for one whose channel metadata
 * matches the topic. It opens that conversation by channel key, or creates one and opens it with
 * the returned id. Progress and results reach the caller only through the listener objects passed
 * in, since the object keeps no state of its own.
 */
package app.lannovik

import android.app.Activity
import android.content.Context
import com.applozic.mobicomkit.api.account.register.RegistrationResponse
import com.applozic.mobicomkit.api.account.user.MobiComUserPreference
import com.applozic.mobicomkit.api.account.user.UserService
import com.applozic.mobicomkit.api.conversation.AlConversation
import com.applozic.mobicomkit.api.conversation.ApplozicConversation
import com.applozic.mobicomkit.api.notification.MobiComPushReceiver
import com.applozic.mobicomkit.listners.AlCallback
import com.google.firebase.messaging.RemoteMessage
import io.kommunicate.KmConversationBuilder
import io.kommunicate.KmConversationHelper
import io.kommunicate.Kommunicate
import io.kommunicate.callbacks.KMLoginHandler
import io.kommunicate.callbacks.KMLogoutHandler
import io.kommunicate.callbacks.KmCallback
import io.kommunicate.callbacks.KmPushNotificationHandler
import io.kommunicate.users.KMUser

object KommunicateHelper {
    /**
     * Passes verifyOnSuccess = false, so an existing session is accepted as is, even if it belongs
     * to another user id. When userId is null, the KMUser is logged in without an id.
     */
    fun login(
        context: Context?,
        appId: String,
        userId: String?,
        listener: LoginViewModel
    ) {
        if (context == null) return
        Kommunicate.init(context, appId)
        val kmUser = KMUser()
        userId?.let { kmUser.setUserId(it) }

        // Accumulated inside the conversation callback; onSuccess receives the sum of unreadCount over all
        // returned conversations, 0 when the list is null or empty.
        var total = 0
        // Because verifyOnSuccess is false, no user update happens here, so this runs only after
        // login has failed on every retry.
        val onFailure = listener::onError
        loginUser(context, kmUser, {
            val existingContext = context
            ApplozicConversation.getConversationList(
                existingContext,
                null,
                false
            ) { _, conversations, _ ->
                if (conversations != null) {
                    // For example, two conversations with 2 and 3 unread give onSuccess(5).
                    for (conv in conversations) total += conv.unreadCount
                }
                listener.onSuccess(total)
            }
        }, onFailure, false)
    }

    fun setDeviceToken(context: Context, deviceToken: String) {
        Kommunicate.updateDeviceToken(context, deviceToken)
    }

    /**
     * A null context returns without calling onComplete. Otherwise onComplete runs exactly once:
     * on logout success, on logout failure, or at once when no one is logged in.
     */
    fun logout(context: Context?, onComplete: (() -> Unit)?) {
        if (context == null) return
        if (Kommunicate.isLoggedIn(context)) {
            Kommunicate.logout(context, object : KMLogoutHandler {
                override fun onSuccess(context: Context?) = onComplete?.invoke() ?: Unit
                override fun onFailure(exception: Exception?) = onComplete?.invoke() ?: Unit
            })
        } else {
            onComplete?.let { it() }
        }
    }

    fun startConversation(
        context: Context?,
        appId: String,
        kmConversationData: KmConversationData,
        deviceToken: String?,
        kmStartCallback: KmStartCallback
    ) {
        if (context == null) return
        Kommunicate.init(context, appId)
        val kmUser = KMUser().apply {
            setUserId(kmConversationData.userID)
            // A null name part becomes empty, but the space is always added, so firstName "Ada"
            // with a null lastName gives "Ada ".
            val name = buildString {
                append(kmConversationData.firstName ?: "")
                append(' ')
                append(kmConversationData.lastName ?: "")
            }
            setDisplayName(name)
            setEmail(kmConversationData.email)
            setContactNumber(kmConversationData.phoneNumber)
        }

        // Runs only after login succeeds. The conversation lookup and token registration both
        // start here, and registration does not wait for the conversation to open.
        val onSuccess: () -> Unit = {
            fetchConversations(context, kmUser, kmConversationData, kmStartCallback)

            deviceToken?.let { registerNotifications(context, it) }
        }
        val onFailure = kmStartCallback::onError
        // Uses the default verifyOnSuccess = true. If a session exists and any of id, display
        // name, e-mail or contact number differs from this user, the stored user is updated before
        // onSuccess runs.
        loginUser(context, kmUser, onSuccess, onFailure)
    }

    /**
     * Reports whether the activity's launching intent carries the "message_json" extra. A null
     * activity or a null intent gives false.
     */
    fun hasKmMessage(activity: Activity?): Boolean {
        if (activity == null) return false
        val intent = activity.intent ?: return false
        return intent.hasExtra("message_json")
    }

    fun handlePushMessage(
        context: Context,
        remoteMessage: RemoteMessage,
        onKmPushMessageReceived: OnKmPushMessageReceived
    ): Boolean {
        val data = remoteMessage.data
        // The listener is notified only when the payload has the first MobiComPushReceiver key;
        // the return value still comes from Kommunicate.isKmNotification for any payload.
        if (data[MobiComPushReceiver.notificationKeyList[0]] != null) {
            onKmPushMessageReceived.onReceived()
        }
        return Kommunicate.isKmNotification(context, data)
    }

    /**
     * On login failure the call repeats itself with retryCount + 1 while retryCount <= 2. From the
     * default 0 that allows attempts at 0, 1, 2 and 3, so onFailure comes after the fourth failed
     * attempt. Each retry checks isLoggedIn again first.
     */
    private fun loginUser(
        context: Context?,
        kmUser: KMUser,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        verifyOnSuccess: Boolean = true,
        retryCount: Int = 0
    ) {
        if (Kommunicate.isLoggedIn(context)) {
            val storedUser = KMUser.getLoggedInUser(context)
            // the stored user is only updated when it differs from the requested one
            if (verifyOnSuccess && !isSameUser(kmUser, storedUser)) {
                // An update error is passed to onFailure without any retry, unlike the login path
                // below.
                UserService.getInstance(context)
                    .updateUser(kmUser, object : AlCallback {
                        override fun onSuccess(response: Any?) = onSuccess()
                        override fun onError(error: Any?) = onFailure()
                    })
            } else {
                onSuccess()
            }
        } else {
            Kommunicate.login(context, kmUser, object : KMLoginHandler {
                override fun onSuccess(registrationResponse: RegistrationResponse?, context: Context?) =
                    onSuccess()

                override fun onFailure(registrationResponse: RegistrationResponse?, exception: Exception?) {
                    if (retryCount <= 2) {
                        loginUser(
                            context,
                            kmUser,
                            onSuccess,
                            onFailure,
                            verifyOnSuccess,
                            retryCount + 1
                        )
                    } else {
                        onFailure()
                    }
                }
            })
        }
    }

    private fun registerNotifications(context: Context?, token: String) {
        val pref = MobiComUserPreference.getInstance(context)
        // Token registration is skipped when pref.isRegistered() is false; the token is not stored for a
        // later attempt.
        if (pref.isRegistered()) {
            Kommunicate.registerForPushNotification(context, token, object : KmPushNotificationHandler {
                override fun onSuccess(registrationResponse: RegistrationResponse?) {
                    // the registration result is not acted upon
                }

                override fun onFailure(
                    registrationResponse: RegistrationResponse?,
                    exception: Exception?
                ) {
                    // the registration result is not acted upon
                }
            })
        }
    }

    private fun fetchConversations(
        context: Context?,
        kmUser: KMUser,
        conversationData: KmConversationData,
        listener: KmStartCallback
    ) {
        if (context == null) return
        // A null list ends the flow with onError. An empty list still goes on and leads to a new
        // conversation being created.
        ApplozicConversation.getConversationList(context, null, false) { _, conversations, _ ->
            if (conversations == null) {
                listener.onError()
                return@getConversationList
            }
            handleConversationList(context, conversations, kmUser, conversationData, listener)
        }
    }

    private fun handleConversationList(
        context: Context?,
        conversations: List<AlConversation>,
        kmUser: KMUser,
        conversationData: KmConversationData,
        listener: KmStartCallback
    ) {
        // A missing topicId falls back to "general". This value also decides whether
        // launchConversation adds the welcome message.
        val topic = conversationData.topicId ?: "general"
        val conversation = findConversationByTopic(conversations, topic)
        // Non-null only when a conversation matches the topic.
        val channelKey = conversation?.group?.key
        // Null whenever no conversation matched, so a newly created conversation is opened with a
        // null message key.
        val topMessageKey = conversation?.message?.keyString

        // A new conversation is created when none matches the topic; a matching one is opened by
        // its channel key.
        if (channelKey == null) {
            // Receives the id that createConversation reported, then opens that chat the same way
            // as an existing one.
            val onSuccess: (Int) -> Unit = { conversationId ->
                launchChatById(context, conversationId, topMessageKey, listener, topic)
            }
            val onFailure = listener::onError
            launchConversation(
                context,
                kmUser,
                topic,
                conversationData,
                onSuccess,
                onFailure,
                conversationData.welcomeMessage
            )
        } else {
            launchChatById(context, channelKey, topMessageKey, listener, topic)
        }
    }

    /**
     * onStart is called before the open is attempted, so the listener receives the id and message
     * key even if opening then fails. After that, exactly one of onSuccess or onError follows from
     * the open result.
     */
    private fun launchChatById(
        context: Context?,
        conversationId: Int,
        messageKey: String?,
        listener: KmStartCallback,
        topic: String?,
        showConversationInfo: Boolean = false
    ) {
        if (context == null) return
        listener.onStart(conversationId, messageKey)
        KmConversationHelper.openParticularConversation(
            context, showConversationInfo, conversationId,
            object : KmCallback {
                override fun onSuccess(message: Any?) = listener.onSuccess()
                override fun onFailure(error: Any?) = listener.onError()
            }
        )
    }

    private fun launchConversation(
        context: Context?,
        kmUser: KMUser,
        topic: String?,
        conversationData: KmConversationData,
        onSuccess: (Int) -> Unit,
        onFailure: () -> Unit,
        welcomeMessage: String?
    ) {
        if (context == null) return
        val builder = KmConversationBuilder(context).setKmUser(kmUser)
        val metadata = HashMap<String, String>()
        // The caller always passes the non-null topic, so this stores the plain topic text that
        // findConversationByTopic later compares against.
        metadata["app::conversation_topic_id"] = topic.toString()
        // The welcome message is attached only for the "general" topic. Any other topic drops it
        // even when it is set.
        if (topic == "general" && welcomeMessage != null) {
            metadata["WELCOME_MESSAGE"] = welcomeMessage
        }

        // Added last, so a pair whose first element equals one of the keys above replaces that
        // entry.
        conversationData.chatKeyPair?.let { pair ->
            metadata[pair.first] = pair.second
        }

        builder.setMessageMetadata(metadata).createConversation(object : KmCallback {
            override fun onSuccess(message: Any?) {
                // Only an Int result counts as success. Null or any other type is reported as a
                // failure.
                val id = message as? Int
                if (id != null) onSuccess(id) else onFailure()
            }

            override fun onFailure(error: Any?) = onFailure()
        })
    }

    /**
     * Returns the first match in list order, so when several channels share a topic, the earlier
     * one in the list wins.
     */
    private fun findConversationByTopic(
        conversations: List<AlConversation>,
        topic: String
    ): AlConversation? = conversations.firstOrNull { conversation ->
        val channelTopic = conversation.group?.metadata?.get("app::conversation_topic_id")
        // A channel is matched only when isDeleted is exactly false; a null channel does not
        // match.
        channelTopic == topic && conversation.group?.isDeleted == false
    }
}
