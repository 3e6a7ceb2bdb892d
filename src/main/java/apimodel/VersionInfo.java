/*
 * Gson model for the "force_update" block of the config result. It pairs hard and soft version
 * values with hard and soft url values, each split into android and ios fields.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Part of the config api response
 */
public class VersionInfo {
    @SerializedName("version_hard")
    @Expose
    private HardVersionInfo versionHard;

    @SerializedName("version_soft")
    @Expose
    private SoftVersionInfo versionSoft;

    @SerializedName("url_hard")
    @Expose
    private HardUrlInfo urlHard;

    @SerializedName("url_soft")
    @Expose
    private SoftUrlInfo urlSoft;

}
