/*
 * Gson model wrapping the "entry" array of links; entries stays null unless the JSON supplies that
 * key.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LinkList {


    @SerializedName("entry")
    @Expose
    public ArrayList<Link> entries = null;

    public ArrayList<Link> getEntries() {
        return entries;
    }
}
