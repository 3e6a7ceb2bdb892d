/*
 * Immutable snapshot of playback position, update time, state code and optional media id; as a
 * data class it compares and copies by value.
 */
package playback

/**
 * The session's playback state as the UI reads it: [state] is the PlaybackStateCompat state
 * code; callers also read it as [stateCode], [status] and [code], and [updateTime] as [updatedAt].
 */
data class PlaybackState(
    val position: Long,
    val updateTime: Long,
    val state: Int,
    val mediaId: String? = null
) {
    val stateCode: Int get() = state
    val status: Int get() = state
    val code: Int get() = state
    val updatedAt: Long get() = updateTime
}
