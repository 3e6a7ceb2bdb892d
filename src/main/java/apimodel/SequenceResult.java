/*
 * Gson model wrapping the "entry" array of sequence entries. getEntries returns the stored list
 * itself, so changes to that list change this object; setEntries swaps in a new list.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SequenceResult {

    @SerializedName("entry")
    @Expose
    public ArrayList<SequenceEntry> entries = null;

    /**
     * @return
     * The entries
     */
    public ArrayList<SequenceEntry> getEntries() {
        return entries;
    }

    /**
     * @param entries
     * The entries
     */
    public void setEntries(ArrayList<SequenceEntry> entries) {
        this.entries = entries;
    }
}
