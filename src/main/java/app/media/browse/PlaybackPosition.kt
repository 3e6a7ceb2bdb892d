package app.media.browse

/** Position and duration (ms) of the local player, as its ticker reports them. */
data class PlaybackPosition(val position: Long, val duration: Long)
