/*
 * Connects the screens to the chat through KommunicateHelper. init loads the settings whose
 * chat_app_id decides availability, initializeChat logs the user in and reports the unread count
 * to a ChatStatusListener, and startConversation builds the conversation data from the stored user
 * id and profile. updateDeviceToken keeps the push token in a private preferences file so that
 * later conversations pass it on, and chat pushes trigger the MessengerBroadcasts count broadcast.
 * Until init runs, settings is null and every availability check reports unavailable.
 */
package app.messenger

import android.app.Activity
import android.content.Context
import app.lannovik.AgentType
import app.lannovik.ChatStatusListener
import app.lannovik.KmConversationData
import app.lannovik.KmStartCallback
import app.lannovik.KommunicateHelper
import app.lannovik.LoginViewModel
import app.api2.RadioApiClient
import app.storage.JsonPreferences
import com.google.firebase.messaging.RemoteMessage
import com.obvetix.radiolikemee.model.MenuItem
import de.regiocast.barbaradio.R
import preferences.UserPreferences

/**
 * The app's door to the chat service (Kommunicate): availability, login with the unread count, conversations by topic,
 * the push token and chat pushes. Without a chat app id the built-in messenger is used instead.
 */
object MessengerHelper {
    private var settings: JsonPreferences? = null
    private const val PREFS = "messenger_helper"
    private const val KEY_DEVICE_TOKEN = "device_token"

    /** The chat app id is read from the app's settings file (key chat_app_id, empty when not set). */
    @JvmStatic
    fun init(context: Context) {
        settings = JsonPreferences(context, "de.regiocast.barbaradio.settings", RadioApiClient.gson)
    }

    /**
     * Example: a missing chat_app_id or a null settings gives "", so isMessengerAvailable is false
     * and initializeChat returns at once.
     */
    private fun appId(): String = settings?.get<String>("chat_app_id", String::class.java) ?: ""

    @JvmStatic
    fun isMessengerAvailable(): Boolean = appId().isNotEmpty()

    @JvmStatic
    fun isMessengerUnavailable(): Boolean = !isMessengerAvailable()

    /** True when the activity was started from a chat notification. */
    @JvmStatic
    fun isSupportedActivity(activity: Activity?): Boolean = KommunicateHelper.hasKmMessage(activity)

    @JvmStatic
    fun isMessengerMenuItem(menuItem: MenuItem): Boolean = menuItem.menuId == R.id.participate_menu_item

    /** Logs the user in to the chat and reports the unread count. */
    @JvmStatic
    fun initializeChat(activity: Activity, listener: ChatStatusListener) {
        if (isMessengerUnavailable()) return
        // With no stored user id there is no login, and the listener is never called, not even
        // onReady.
        val userId = UserPreferences.getInstance(activity).getUserId() ?: return
        KommunicateHelper.login(activity, appId(), userId, object : LoginViewModel {
            override fun onSuccess(unreadCount: Int) {
                // onProgress carries the count before onReady; on error only onReady comes, so a
                // listener sees onReady whether or not a count arrived.
                listener.onProgress(unreadCount)
                listener.onReady()
            }

            override fun onError() = listener.onReady()
        })
    }

    @JvmStatic
    fun startConversation(
        activity: Activity, topic: String?, welcomeMessage: String?, agentType: String?, agentId: String?,
        chatKey: String?, chatKeyValue: String?, callback: ChatCallback
    ) {
        val preferences = UserPreferences.getInstance(activity)
        // With no user id the callback gets onFailure without a preceding onStart.
        val userId = preferences.getUserId() ?: return callback.onFailure()
        val profile = preferences.getProfile()
        // agentType is matched case-insensitively against the AgentType names, so "Bot" and "BOT"
        // pick the same constant; null or no match passes null. The chat key pair is sent only
        // when both key and value are given.
        val data = KmConversationData(
            userId, profile?.firstName, profile?.lastName, profile?.email, profile?.phone, topic,
            AgentType.values().firstOrNull { it.name.equals(agentType, ignoreCase = true) }, agentId, welcomeMessage,
            if (chatKey != null && chatKeyValue != null) Pair(chatKey, chatKeyValue) else null
        )
        // The token comes from the preferences written by updateDeviceToken and is null until one
        // has been stored; the conversation id and message key from onStart are dropped.
        KommunicateHelper.startConversation(activity, appId(), data, deviceToken(activity), object : KmStartCallback {
            override fun onStart(conversationId: Int, messageKey: String?) = callback.onStart()
            override fun onSuccess() = callback.onSuccess()
            override fun onError() = callback.onFailure()
        })
    }

    @JvmStatic
    fun updateDeviceToken(context: Context, token: String) {
        // Stored first so that startConversation can pass the token later, then handed to
        // KommunicateHelper; apply writes in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_TOKEN, token).apply()
        KommunicateHelper.setDeviceToken(context, token)
    }

    /** True when the push belongs to the chat; the main screen is then told to refresh the unread count. */
    @JvmStatic
    fun handleRemoteMessage(context: Context, message: RemoteMessage): Boolean =
        KommunicateHelper.handlePushMessage(context, message) { MessengerBroadcasts.sendCountChanged(context) }

    /** Logs the user out of the chat (after a sign-out), then runs then. */
    @JvmStatic
    fun prepareMessanger(context: Context?, then: (() -> Unit)?) {
        // With no context there is nothing to log out of, but then still runs so that the caller's
        // sign-out flow goes on.
        if (context == null) {
            then?.invoke()
            return
        }
        KommunicateHelper.logout(context, then)
    }

    private fun deviceToken(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_TOKEN, null)
}
