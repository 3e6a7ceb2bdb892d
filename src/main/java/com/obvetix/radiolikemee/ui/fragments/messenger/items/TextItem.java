/*
 * A messenger item with one Gson-serialized field, the message text under "text".
 */
package com.obvetix.radiolikemee.ui.fragments.messenger.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A text message the user wrote. */
public class TextItem extends MessengerItem {
    @SerializedName("text")
    @Expose
    public String text;

    public TextItem(boolean loading, String text, String userId) {
        // Unlike AudioItem, this constructor takes the loading flag first.
        super(loading, "TextItem", userId);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
