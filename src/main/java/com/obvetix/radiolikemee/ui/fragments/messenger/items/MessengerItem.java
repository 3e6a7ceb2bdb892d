/*
 * Holds one messenger entry whose fields are annotated for Gson under JSON keys matching their
 * names: loading state, success flag, type, date, user id and message id. getDateForStoring writes
 * dates as "dd-MM-yyyy HH:mm", the pattern getSimpleDate parses back to show only the time.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger.items;

import android.text.format.DateFormat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessengerItem{
    @SerializedName("loading")
    @Expose
    public boolean loading;
    @SerializedName("success")
    @Expose
    public Boolean success;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("userId")
    @Expose
    public String userId;
    @SerializedName("messageId")
    @Expose
    public String messageId;

    // Converts a stored "dd-MM-yyyy HH:mm" date to its "HH:mm" part
    public static String getSimpleDate(String fullDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // Throws ParseException when the string does not match the pattern, for example a
        // null-free but empty or "HH:mm"-only date.
        Date mFullDate = format.parse(fullDate);

        // A stored value ending in "14:07" comes out as "14:07", in 24-hour form.
        String date = DateFormat.format("HH:mm", mFullDate).toString();

        return date;
    }

    public String getDate() {
        return date;
    }
    public String getMessageId() {
        return messageId;
    }
    public Boolean getSuccess() {
        return success;
    }
    public boolean isLoading() {
        return loading;
    }
    public MessengerItem(boolean loading, String type, String userId) {
        this.loading = loading;
        this.type = type;
        this.userId = userId;
        // The id is the creation time in milliseconds until setMessageId replaces it.
        this.messageId = Long.toString(System.currentTimeMillis());
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    /**
     * Success is a nullable Boolean, so it can stay unset while loading is still true.
     */
    public void setLoading(boolean loading, Boolean success) {
        this.loading = loading;
        this.success = success;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getType() {
        return type;
    }
    public String getUserId() {
        return userId;
    }
    public static String getDateForStoring() {
        return DateFormat.format("dd-MM-yyyy HH:mm", new Date(System.currentTimeMillis())).toString();
    }
}
