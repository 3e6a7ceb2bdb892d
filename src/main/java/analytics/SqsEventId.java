/*
 * Holds the advertising id and user id pair that SqsEvent nests under "id". The Gson names are
 * adid and userid.
 */
package analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SqsEventId {

    @SerializedName("adid")
    @Expose
    private String advertisingId;
    @SerializedName("userid")
    @Expose
    private String userId;

    /**
     * Both values are stored as given, and null is allowed.
     */
    SqsEventId(String advertisingId, String userId) {
        this.advertisingId = advertisingId;
        this.userId = userId;
    }

    String getAdvertisingId() {
        return advertisingId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "SQSId [ adid: " + advertisingId + " | userid: " + userId + " ]";
    }

}
