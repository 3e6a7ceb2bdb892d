/*
 * Gson model for one sequence entry: ids, status text and code, station details, a readyAt value
 * and a nested delete payload. Every scalar, including statusCode and readyAt, is kept as a
 * string, so no number or date parsing happens here.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SequenceEntry {
    @SerializedName("sequenceId")
    @Expose
    public String sequenceId;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("sequence")
    @Expose
    public String sequence;
    @SerializedName("playlist")
    @Expose
    public String playlist;
    @SerializedName("station")
    @Expose
    public String station;
    @SerializedName("stationShortname")
    @Expose
    public String stationShortname;
    @SerializedName("readyAt")
    @Expose
    public String readyAt;
    /**
     * Nested object whose "entry" array DeleteRequest keeps as untyped objects; the field is null
     * when the key is absent.
     */
    @SerializedName("delete")
    @Expose
    public DeleteRequest delete;
}
