package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Part of the config api response
 */
public class HardUrlInfo {
    /**
     * Platform keyed URL strings, written only by Gson.
     */
    @SerializedName("android")
    @Expose
    private String android;

    @SerializedName("ios")
    @Expose
    private String ios;


}
