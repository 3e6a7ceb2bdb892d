/*
 * Keeps the Airship channel's "subscriptions_push" tag group in step with the topics stored by
 * LocalTopicStore and the topic list the server sends. fetchTopics asks the server for topics, and
 * its callback passes the tag names to syncTopicSubscriptions. That method compares them with the
 * local topics, edits the push tags only while the user is opted in, and always writes the merged
 * list back to the store. setTagSubscribed changes one topic, and applySubscribedTags rebuilds the
 * whole tag group from the store after a change of opt-in.
 */
package airship

import android.content.Context
import analytics.AnalyticsEvents2
import app.api.ApiClient2
import app.api2.StatusListener
import app.podcast.model.ApiError
import app.topics.TopicTag
import com.obvetix.regiocastapi.model.PushNotificationTopicsResponse
import com.urbanairship.UAirship

object PushTopicManager {

    /**
     * Each helper opens its own tag-group editor and applies it at once, so every call is a
     * separate channel update.
     */
    private fun addPushTags(tags: Set<String?>?) {
        val editor = UAirship.shared().channel.editTagGroups()
        editor.addTags("subscriptions_push", tags)
        editor.apply()
    }

    private fun removePushTags(tags: Set<String?>?) {
        val editor = UAirship.shared().channel.editTagGroups()
        editor.removeTags("subscriptions_push", tags)
        editor.apply()
    }

    private fun setPushTags(tags: Set<String?>?) {
        val editor = UAirship.shared().channel.editTagGroups()
        editor.setTags("subscriptions_push", tags)
        editor.apply()
    }

    ///
    /// Return value: local topics without a matching tag in current, and tags in current without a local topic
    ///
    fun partitionTags(
        current: List<String>,
        localTags: List<TopicTag>,
    ): Pair<List<TopicTag>, List<String>> {

        // The subscribed flag plays no part here. With current ["a","b"] and local topics a and c,
        // this keeps c.
        val localTopicsPartitioned = localTags.partition { current.contains(it.tag) }.second
        // Continuing the example, this keeps "b", the only remote tag with no local topic.
        val tagsPartitioned = current.partition { tag -> localTags.find { it.tag == tag } != null }.second

        return Pair(localTopicsPartitioned, tagsPartitioned);
    }

    fun isPushOptedIn(context: Context): Boolean {
        return AnalyticsEvents2.isMarketingEnabled(context)
    }

    fun isTagSubscribed(context: Context?, topicTag: String?): Boolean {
        // only reflects the topics known locally; the remote topic list is reconciled via fetchTopics

        if (topicTag == null || context == null) {
            return false
        }

        val localTopicStore = LocalTopicStore(context)
        val topics = localTopicStore.topics
        val topic = topics.find { it.tag == topicTag }
        return topic?.subscribed == true
    }

    fun applySubscribedTags(context: Context?, isOptedIn: Boolean) {

        // Returns without doing anything if Airship is not ready, so the tag group stays as it was
        // until this is called again.
        if (context == null || !AirshipUtils.isAirshipReady()) {
            return
        }

        val localTopicStore = LocalTopicStore(context)

        // When opted out, the tag group is replaced by an empty set. All topic tags are removed,
        // but the local subscriptions stay stored.
        val tags = if (isOptedIn) {
            localTopicStore.topics.filter { it.subscribed }.map { it.tag }.toSet()
        } else {
            setOf()
        }

        setPushTags(tags)
    }


    /// local topics that are no longer offered remotely are unsubscribed and dropped from the local store.
    /// remote tags without a local topic are subscribed to and stored locally as subscribed topics.
    /// push tags are only changed while the user is opted in.
    fun syncTopicSubscriptions(context: Context?, topicTags: List<String>?) {

        // A null or empty remote list returns early, so an empty server response never deletes the
        // local topics.
        if (context == null || topicTags.isNullOrEmpty() || !AirshipUtils.isAirshipReady()) {
            return
        }

        val isOptedIn = isPushOptedIn(context)
        val localTopicStore = LocalTopicStore(context)
        val localTopics = localTopicStore.topics

        val partitionedTags = partitionTags(topicTags, localTopics)

        if (isOptedIn) {
            if (partitionedTags.first.isNotEmpty()) {
                // The tags of dropped topics are removed whether or not those topics were marked
                // subscribed.
                removePushTags(partitionedTags.first.map { it.tag }.toSet())
            }

            if (partitionedTags.second.isNotEmpty()) {
                addPushTags(partitionedTags.second.toSet())
            }
        }

        // The store is written even when opted out, so a later applySubscribedTags uses the merged
        // state.
        localTopicStore.setTopics(mergeChanges(localTopics, partitionedTags))
    }

    fun mergeChanges(localTags: List<TopicTag>, changes: Pair<List<TopicTag>, List<String>>): List<TopicTag> {
        val mutableList = localTags.toMutableList()
        // The entries in changes.first are objects taken from localTags, so contains finds them.
        mutableList.removeAll { changes.first.contains(it) }
        // New remote topics are stored as subscribed. With the example above, the stored list
        // becomes a, then b marked subscribed.
        mutableList.addAll(changes.second.map { TopicTag(it, true) })
        return mutableList
    }

    fun setTagSubscribed(context: Context?, tag: String, value: Boolean) {

        if (context == null) {
            return
        }

        val isOptedIn = isPushOptedIn(context)
        // The local choice is saved before the opt-in check, so it is kept even when no tag is
        // sent.
        LocalTopicStore(context).addOrReplaceTopic(tag, value)

        if (isOptedIn) {
            val set = setOf(tag)

            if (value) {
                addPushTags(set)
            } else {
                removePushTags(set)
            }
        }
    }

    fun fetchTopics(context: Context?) {
        if (context == null) {
            return
        }

        ApiClient2.getInstance(context).fetchPushTopics(TopicsSyncCallback(context))
    }

    internal class TopicsSyncCallback(private val context: Context) : StatusListener<PushNotificationTopicsResponse> {

        override fun onResult(response: PushNotificationTopicsResponse, error: ApiError?) {
            // A null topic list or null tags give a null or shorter list. A null result makes
            // syncTopicSubscriptions return early.
            syncTopicSubscriptions(context, response.topics?.mapNotNull { it.tag })
        }

        /**
         * Status and error callbacks do nothing, so a failed fetch leaves the store and tags as
         * they were.
         */
        override fun onStatus(status: String?) {
        }

        override fun onError(code: Int, message: String) {
        }
    }
}
