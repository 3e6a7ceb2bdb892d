/*
 * A plain mutable holder for one catalogue entry. Its defaults stand for missing fields: empty
 * strings, zero track counts and a duration of -1.
 */
package com.example.android.uamp.media.library

/** One track of a JSON music catalogue, as [from] copies it onto media metadata (duration in seconds). */
class JsonMusic {
    var id: String = ""
    var title: String = ""
    var album: String = ""
    var artist: String = ""
    var genre: String = ""
    var source: String = ""
    var image: String = ""
    var trackNumber: Long = 0
    var totalTrackCount: Long = 0
    var duration: Long = -1
}
