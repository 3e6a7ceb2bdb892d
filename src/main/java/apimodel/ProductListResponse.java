/*
 * Top-level Gson model for a product list response; products sit under "result", then its "entry"
 * array.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductListResponse {

    @SerializedName("result")
    @Expose
    public ProductList result = null;

    /**
     * @return
     * The result
     */
    public ProductList getResult() {
        return result;
    }
}
