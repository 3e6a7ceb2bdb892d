package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Part of the config api response
 */
public class HardVersionInfo {

    /**
     * The Android value is an int while the iOS value is a string.
     */
    @SerializedName("android")
    @Expose
    private int android;

    @SerializedName("ios")
    @Expose
    private String ios;
}
