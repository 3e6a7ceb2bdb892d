/*
 * Screen that shows one switch for each push topic the server offers, along with a warning when
 * the "Notifications" channel is off. On every resume it checks the channel, then fetches the
 * topics. The fetch callback first syncs the local store through PushTopicManager and then builds
 * the switches, whose checked state comes from that store. Flipping a switch saves the
 * subscription through PushTopicManager. When the user has not opted in to marketing, a separate
 * switch is shown to opt in, and turning it on enables the topic switches.
 */
package notification.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.AnalyticsEvents2
import analytics.TrackerDispatcher
import app.api.ApiClient2
import app.api2.StatusListener
import app.podcast.model.ApiError
import airship.PushTopicManager
import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment
import com.obvetix.regiocastapi.model.PushNotificationTopic
import com.obvetix.regiocastapi.model.PushNotificationTopicsResponse
import com.obvetix.ui_controls.controls.fonts.CustomTextView
import de.regiocast.barbaradio.R
import util.dimen.openAppSettings
import notifications.NotificationChannels

class NotificationTopicsFragment : MainBaseFragment() {

    private fun isTopicSubscribed(topicTag: String?): Boolean {
        return PushTopicManager.isTagSubscribed(context, topicTag)
    }

    private fun updateNotificationWarning() {
        // The variable named manager holds the Context, not a NotificationManager.
        val manager = context ?: return
        val mChannelsManager = manager.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel id "Notifications" decides the warning and, through the callback, whether
        // the topic switches can be used.
        val areNotificationsEnabled = NotificationChannels.isChannelEnabled(mChannelsManager, manager, "Notifications")

        if (!areNotificationsEnabled) {
            val text = manager.getString(R.string.push_notifications_warning)
            requireView().findViewById<CustomTextView>(R.id.notificationsDisabledMessage).text = Html.fromHtml(text)
            requireView().findViewById<CustomTextView>(R.id.notificationsDisabledMessage).setOnClickListener { manager.openAppSettings() }
            requireView().findViewById<CustomTextView>(R.id.notificationsDisabledMessage).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CustomTextView>(R.id.notificationsDisabledMessage).visibility = View.GONE
        }

        // The fetch runs on every resume, so the switches are rebuilt each time the screen comes
        // back. The channel state is captured here and passed on to the callback.
        ApiClient2.getInstance(manager).fetchPushTopics(TopicsSyncCallback(manager, this@NotificationTopicsFragment, areNotificationsEnabled))
    }
    
    private fun populateTopicSwitches(topics: List<PushNotificationTopic>?, isEnabled: Boolean) {
        val context: Context = context ?: return
        // The callback can arrive after the view is destroyed. In that case nothing is built.
        view ?: return

        if (topics == null) {
            return
        }

        val topicsContainer = requireView().findViewById<LinearLayout>(R.id.topicSwitchContainer)

        // Clearing first stops a repeated fetch from adding a second set of switches.
        topicsContainer.removeAllViews()

        val layoutInflater = LayoutInflater.from(context)

        topics.forEach { topic ->
            val switchLayout = layoutInflater.inflate(
                R.layout.notification_topic_switch,
                view?.findViewById<ViewGroup>(R.id.topicSwitchContainer),
                false
            )

            val switch = switchLayout.findViewById<SwitchCompat>(R.id.topicSwitch)
            // This reads the store after syncTopicSubscriptions ran, so newly offered topics
            // already appear checked.
            switch.isChecked = isTopicSubscribed(topic.tag)
            // The topic object is kept on the switch so onTopicToggled can find its tag.
            switch.setTag(R.id.notification_topic, topic)

            // A switch is disabled and dimmed when notifications are off or the user is not opted
            // in, as computed in TopicsSyncCallback.
            if (!isEnabled) {
                switch.isEnabled = false
                switch.alpha = 0.5f
            }

            switchLayout.findViewById<CustomTextView>(R.id.textViewTopicName).text = topic.name
            // The listener is attached after isChecked is set, so the initial state does not
            // trigger a subscribe or unsubscribe.
            switch.setOnCheckedChangeListener { buttonView, isChecked -> onTopicToggled(buttonView, isChecked) }

            requireView().findViewById<LinearLayout>(R.id.topicSwitchContainer).addView(switchLayout)
        }

        val isOptedIn = AnalyticsEvents2.isMarketingEnabled(context)

        if (!isOptedIn) {
            view?.findViewById<CustomTextView>(R.id.personalContentTextView)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.personalContentSwitchHolder)?.visibility = View.VISIBLE

            // This listener is set again on each rebuild, and the new one replaces the last.
            view?.findViewById<SwitchCompat>(R.id.personalContentSwitch)?.setOnCheckedChangeListener { compoundButton, isChecked -> onPersonalContentToggled(isChecked, context) }
        }
    }

    private fun onTopicToggled(buttonView: CompoundButton, isChecked: Boolean) {
        val topic = buttonView.getTag(R.id.notification_topic)

        // Ignores switches with no topic stored in their tag.
        if (topic !is PushNotificationTopic) {
            return
        }

        val topicTag = topic.tag

        if (isChecked) {
            subscribeTopic(topicTag)
        } else {
            unsubscribeTopic(topicTag)
        }
    }

    private fun onPersonalContentToggled(isChecked: Boolean, context: Context) {
        // Only switching on changes the layout. Switching off just stores the flag, and the prompt
        // stays visible.
        if (isChecked) {
            view?.findViewById<CustomTextView>(R.id.personalContentTextView)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.personalContentSwitchHolder)?.visibility = View.GONE
            setTopicSwitchesEnabled(true)
        }

        // Saving the flag after the UI changes means the next rebuild sees the user as opted in
        // and hides the prompt.
        AnalyticsEvents2.setMarketingEnabled(context, isChecked)
    }

    /**
     * This expects every child of the container to hold a topicSwitch, which holds for the layouts
     * added in populateTopicSwitches.
     */
    private fun setTopicSwitchesEnabled(isEnabled: Boolean) {
        val topicsContainer = requireView().findViewById<LinearLayout>(R.id.topicSwitchContainer)

        val topicCount = topicsContainer.childCount

        for (index in 0 until topicCount) {
            topicsContainer.getChildAt(index).findViewById<SwitchCompat>(R.id.topicSwitch).isEnabled = isEnabled
            topicsContainer.getChildAt(index).findViewById<SwitchCompat>(R.id.topicSwitch).alpha = if (isEnabled) 1f else 0.5f
        }
    }

    private fun subscribeTopic(tag: String?) {
        if (tag == null) {
            return
        }

        PushTopicManager.setTagSubscribed(context, tag, true)
    }

    private fun unsubscribeTopic(tag: String?) {
        if (tag == null) {
            return
        }

        PushTopicManager.setTagSubscribed(context, tag, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TrackerDispatcher.trackNotificationTopicsScreen()

        return inflater.inflate(R.layout.fragment_notification_topics, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val activity: ComponentActivity? = getActivity()
            // The home item triggers a back press, and the event still goes on to the base class.
            activity?.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        updateNotificationWarning()
    }

    internal class TopicsSyncCallback(
        private val context: Context,
        private val aParent: NotificationTopicsFragment,
        private val notificationsEnabled: Boolean,
    ) : StatusListener<PushNotificationTopicsResponse> {
        override fun onResult(response: PushNotificationTopicsResponse, error: ApiError?) {
            PushTopicManager.syncTopicSubscriptions(context, response.topics?.mapNotNull { it.tag })
            // Opt-in is read when the result arrives, so a change made after the fetch started is
            // taken into account.
            aParent.populateTopicSwitches(response.topics, notificationsEnabled && PushTopicManager.isPushOptedIn(context))
        }

        override fun onStatus(status: String?) {
        }

        override fun onError(code: Int, message: String) {
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): MainBaseFragment {
            val fragment = NotificationTopicsFragment()
            return fragment
        }
    }
}
