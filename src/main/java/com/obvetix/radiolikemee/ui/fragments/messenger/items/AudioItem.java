/*
 * A messenger item holding the path of a recorded voice message, serialized with Gson under
 * "audioPath".
 */
package com.obvetix.radiolikemee.ui.fragments.messenger.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A voice message the user recorded. */
public class AudioItem extends MessengerItem {
    @SerializedName("audioPath")
    @Expose
    public String audioPath;

    public AudioItem(String audioPath, boolean loading, String userId) {
        // Passes the fixed type name "AudioItem" to MessengerItem; here the path comes before the
        // loading flag.
        super(loading, "AudioItem", userId);
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return audioPath;
    }
}
