package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response from the config api call
 */
public class ConfigResponse {
    /**
     * Null if the config response lacks "result".
     */
    @SerializedName("result")
    @Expose
    public ConfigResult result;

    public ConfigResult getResult() {
        return result;
    }
}
