/*
 * Gson model for one alarm content item, holding its id, show flag and title as strings.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlarmContent {


    @SerializedName("alarmContentId")
    @Expose
    public String alarmContentId;


    @SerializedName("show")
    @Expose
    public String show;


    @SerializedName("title")
    @Expose
    public String title;
}
