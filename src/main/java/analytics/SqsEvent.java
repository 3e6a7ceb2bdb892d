/*
 * Holds one analytics event: category, action, label, a UTC timestamp taken at construction, and
 * an SqsEventId pair. Gson annotations map the fields to their JSON names. toJson builds the same
 * JSON by hand instead, escaping each text value first.
 */
package analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SqsEvent {

    @SerializedName("id")
    @Expose
    private SqsEventId eventId;
    @SerializedName("eventCategory")
    @Expose
    private String eventCategory;
    @SerializedName("eventAction")
    @Expose
    private String eventAction;
    @SerializedName("eventLabel")
    @Expose
    private String eventLabel;
    @SerializedName("eventTimestamp")
    @Expose
    private String eventTimestamp;

    SqsEvent(SqsEventId eventId, String eventCategory, String eventAction, String eventLabel) {
        this.eventId = eventId;
        this.eventCategory = eventCategory;
        this.eventAction = eventAction;
        this.eventLabel = eventLabel;

        // The timestamp is fixed when the object is created, not when it is serialized. It uses a
        // US locale and the UTC zone, with milliseconds and a literal Z suffix.
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        eventTimestamp = dateFormatGmt.format(System.currentTimeMillis());
    }

    /**
     * Keys are written in fixed order with id nested last. eventId must be non-null or this throws
     * NullPointerException. A null text field becomes the quoted word null.
     */
    String toJson() {
        return String.format("{\"eventAction\":\"%s\",\"eventCategory\":\"%s\",\"eventLabel\":\"%s\"," +
                        "\"eventTimestamp\":\"%s\",\"id\":{\"adid\":\"%s\",\"userid\":\"%s\"}}",
                escapeJson(eventAction), escapeJson(eventCategory), escapeJson(eventLabel), eventTimestamp,
                escapeJson(eventId.getAdvertisingId()), escapeJson(eventId.getUserId()));

    }

    // Escapes backslashes and quotes so values cannot break the JSON structure
    private static String escapeJson(String value) {
        // null is passed through so String.format can print it.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    public String toString() {
        return "SQSEvent [ id: " + eventId + " | eventCategory: " + eventCategory +
                " | eventAction: " + eventAction + " | eventLabel: " + eventLabel +
                " | eventTimestamp: " + eventTimestamp +
                " ]";
    }
}
