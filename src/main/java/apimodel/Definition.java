/*
 * Gson model for one definition: name, title, description and two icon strings, plus a nested list
 * of alarm content items read from the "definitions" key.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Definition {


    @SerializedName("name")
    @Expose
    public String name;


    @SerializedName("title")
    @Expose
    public String title;


    @SerializedName("description")
    @Expose
    public String description;


    @SerializedName("icon")
    @Expose
    public String icon;


    @SerializedName("iconActive")
    @Expose
    public String iconActive;


    @SerializedName("definitions")
    @Expose
    public AlarmContentList definitions = null;

}
