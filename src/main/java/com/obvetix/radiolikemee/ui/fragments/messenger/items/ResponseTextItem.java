/*
 * A reply item carrying text and a date, the date being stored through MessengerItem's setDate.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A reply shown under a sent message (the automatic answer or the error text). */
public class ResponseTextItem extends MessengerItem {
    @SerializedName("text")
    @Expose
    public String text;

    public ResponseTextItem(String text, String date, String userId) {
        // Never created in the loading state: the flag passed to MessengerItem is always false.
        super(false, "ResponseTextItem", userId);
        this.text = text;
        setDate(date);
    }

    public String getText() {
        return text;
    }
}
