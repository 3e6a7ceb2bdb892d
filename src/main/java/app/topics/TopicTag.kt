package app.topics

/** A push topic by its Airship tag, and whether the user subscribed to it. */
data class TopicTag(val tag: String, val subscribed: Boolean)
