/*
 * Gson model wrapping the JSON "entry" array of alarm content items; entries stays null when that
 * key is absent.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlarmContentList {


    @SerializedName("entry")
    @Expose
    public ArrayList<AlarmContent> entries = null;

    public ArrayList<AlarmContent> getEntries() {
        return entries;
    }
}
