/*
 * Top-level Gson model for a sequence response; entries are reached through
 * getResult().getEntries(). setResult lets code build or replace the result without parsing JSON.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SequenceResponse {


    @SerializedName("result")
    @Expose
    public SequenceResult result = null;

    /**
     * @return
     *     The result
     */
    public SequenceResult getResult() {
        return result;
    }

    /**
     * @param result
     *     The result
     */
    public void setResult(SequenceResult result) {
        this.result = result;
    }

}
