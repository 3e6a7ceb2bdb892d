/*
 * Gson model for the config response's result object, holding the endpoints block and the
 * "force_update" version block.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Part of the config api response
 */
public class ConfigResult {
    @SerializedName("endpoints")
    @Expose
    private Endpoints2 endpoints;

    @SerializedName("force_update")
    @Expose
    private VersionInfo forceUpdate;


    /**
     * Returns null when the response had no "endpoints" key.
     */
    public Endpoints2 getEndpoints() {
        return endpoints;
    }
}
