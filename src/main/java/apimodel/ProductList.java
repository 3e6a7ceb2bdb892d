/*
 * Gson model wrapping the "entry" array of products; getEntries returns the stored list, or null
 * if absent.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductList {

    @SerializedName("entry")
    @Expose
    public ArrayList<ProductEntry> entries = null;

    public ArrayList<ProductEntry> getEntries() {
        return entries;
    }

}
