/*
 * A messenger item holding an image path and caption text, both serialized with Gson under their
 * @SerializedName keys.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A photo the user sent, with an optional caption. */
public class ImageItem extends MessengerItem {
    @SerializedName("imagePath")
    @Expose
    public String imagePath;
    @SerializedName("text")
    @Expose
    public String text;

    public ImageItem(String imagePath, String text, boolean loading, String userId) {
        // Passes the fixed type name "ImageItem" with the loading flag and user id to
        // MessengerItem.
        super(loading, "ImageItem", userId);
        this.imagePath = imagePath;
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getText() {
        return text;
    }
}
