/*
 * Gson model for the endpoints object inside the config result, with one string per named endpoint
 * key. Callers reach it through ConfigResult.getEndpoints() and read values with the getters.
 * Because the fields are public, they can also be read directly. This is the only way to read
 * name, errors, config, advanceWarning, epgTypes and pingback, which have no getter. Any key
 * missing from the JSON leaves its field null.
 */
package apimodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Part of the config api response
 */
public class Endpoints2 {
    /**
     * Values are kept as raw strings; nothing in this class validates or parses them.
     */
    @SerializedName("startpage")
    @Expose
    public String startpage;

    @SerializedName("sleepAids")
    @Expose
    public String sleepAids;
    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("alarm")
    @Expose
    public String alarm;
    @SerializedName("alarmSounds")
    @Expose
    public String alarmSounds;
    @SerializedName("alarmContentTypes")
    @Expose
    public String alarmContentTypes;
    @SerializedName("epg")
    @Expose
    public String epg;

    @SerializedName("errors")
    @Expose
    public String errors;
    @SerializedName("contactForm")
    @Expose
    public String contactForm;
    @SerializedName("config")
    @Expose
    public String config;
    @SerializedName("displayAds")
    @Expose
    public String displayAds;

    @SerializedName("narrators")
    @Expose
    public String narrators;
    @SerializedName("advanceWarning")
    @Expose
    public String advanceWarning;
    @SerializedName("texts")
    @Expose
    public String texts;
    @SerializedName("epgTypes")
    @Expose
    public String epgTypes;
    @SerializedName("pingback")
    @Expose
    public String pingback;

    @SerializedName("deleteSequence")
    @Expose
    public String deleteSequence;

    /**
     * Each getter returns its field unchanged, null included, with no default substituted.
     */
    public String getAlarm() {
        return alarm;
    }

    public String getAlarmContentTypes() {
        return alarmContentTypes;
    }

    public String getAlarmSounds() {
        return alarmSounds;
    }

    public String getContactForm() {
        return contactForm;
    }

    public String getDeleteSequence() {
        return deleteSequence;
    }

    public String getDisplayAds() {
        return displayAds;
    }

    public String getEpg() {
        return epg;
    }

    public String getNarrators() {
        return narrators;
    }

    public String getSleepAids() {
        return sleepAids;
    }

    public String getStartpage() {
        return startpage;
    }

    public String getTexts() {
        return texts;
    }
}
