/*
 * Gson model wrapping the "entry" array of definitions; getEntries returns the stored list itself,
 * or null when the key is absent.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DefinitionList {


    @SerializedName("entry")
    @Expose
    public ArrayList<Definition> entries = null;

    public ArrayList<Definition> getEntries() {
        return entries;
    }
}
