/*
 * Gson model for one product: id, name, per-platform identifiers, and the isStandard and isIap
 * flags. The flags arrive as strings, so callers compare their text rather than test a boolean.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductEntry {
    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("isStandard")
    @Expose
    public String isStandard;

    @SerializedName("isIap")
    @Expose
    public String isIap;

    @SerializedName("androidIdentifier")
    @Expose
    public String androidIdentifier;

    @SerializedName("iosIdentifier")
    @Expose
    public String iosIdentifier;

}
