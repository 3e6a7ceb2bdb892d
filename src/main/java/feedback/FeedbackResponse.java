/*
 * Gson model of the feedback reply. The statuses sit inside a publicInfo object, so a reader goes
 * from getPublicInfo to getStatuses and then to each status's type and code.
 */
package feedback;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to a FeedbackRequest: a list of statuses, each of type "OK" or "ERROR" with a code.
 */
public class FeedbackResponse {

    /**
     * Gson leaves this null when the reply has no publicInfo key, so callers must check it before
     * reading the statuses.
     */
    @SerializedName("publicInfo")
    private PublicInfo publicInfo;

    public PublicInfo getPublicInfo() {
        return publicInfo;
    }

    public void setPublicInfo(PublicInfo publicInfo) {
        this.publicInfo = publicInfo;
    }

    public static class PublicInfo {

        @SerializedName("statuses")
        private List<Status> statuses;

        public List<Status> getStatuses() {
            return statuses;
        }

        public void setStatuses(List<Status> statuses) {
            this.statuses = statuses;
        }
    }

    /**
     * One entry of the list; type and code stay the raw strings from the JSON.
     */
    public static class Status {

        @SerializedName("type")
        private String type;

        @SerializedName("code")
        private String code;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
