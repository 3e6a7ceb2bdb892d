/*
 * Gson model holding a delete payload's "entry" array as untyped objects.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeleteRequest {
    @SerializedName("entry")
    @Expose
    public ArrayList<Object> entries;
}
