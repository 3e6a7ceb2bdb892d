package airship

import android.content.Context

/** Keeps this device's push topics in step with the server whenever the session changes. */
object ContentSync {

    @Volatile
    private var synced = false

    /** Forgets the last sync (after logout), so the next refresh fetches the topics again. */
    fun reset() {
        synced = false
    }

    /** Fetches the push topics once per session; [force] fetches them again. */
    fun refresh(context: Context?, force: Boolean) {
        if (context == null || (synced && !force)) {
            return
        }
        synced = true
        PushTopicManager.fetchTopics(context)
    }
}
