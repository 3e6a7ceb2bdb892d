/*
 * Gson model for one link entry: title, url, relative path and a show flag, all kept as strings.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Link {


    @SerializedName("title")
    @Expose
    public String title;


    @SerializedName("url")
    @Expose
    public String url;


    @SerializedName("relativePath")
    @Expose
    public String relativePath;


    @SerializedName("show")
    @Expose
    public String show;
}
