/*
 * Top-level Gson model for a link list response; links sit under "result", then under its "entry"
 * array.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkListResponse {


    @SerializedName("result")
    @Expose
    public LinkList result = null;

    /**
     *
     * @return
     *     The result
     */
    public LinkList getResult() {
        return result;
    }
}
