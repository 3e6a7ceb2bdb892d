package airship

import android.content.Context
import app.topics.TopicTag
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The push topics known on this device with their subscription, kept as a JSON list in the app's preferences. */
class LocalTopicStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val gson = Gson()

    val topics: List<TopicTag>
        get() = preferences.getString(KEY_TOPICS, null)
            ?.let { gson.fromJson<List<TopicTag>>(it, object : TypeToken<List<TopicTag>>() {}.type) }
            ?: emptyList()

    fun setTopics(topics: List<TopicTag>) {
        preferences.edit().putString(KEY_TOPICS, gson.toJson(topics)).apply()
    }

    /** Stores the subscription of one topic, replacing an entry with the same tag. */
    fun addOrReplaceTopic(tag: String, subscribed: Boolean) {
        setTopics(topics.filter { it.tag != tag } + TopicTag(tag, subscribed))
    }

    companion object {
        private const val PREFS = "push_topics"
        private const val KEY_TOPICS = "topics"
    }
}
