package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * wrapper for a result holding a definition list
 */
public class ResultWrapper {
    /**
     * Gson fills this from "result"; it stays null if the key is missing.
     */
    @SerializedName("result")
    @Expose
    public DefinitionList result;

    public DefinitionList getResult() {
        return result;
    }
}
