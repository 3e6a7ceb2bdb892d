/*
 * Holds one alarm's settings as a data object whose fields Gson maps by their serialized names and
 * which can be written to and read from an Android Parcel. Callers fill it through setters and
 * read it through getters. Equality and hashing look at alarmId alone, so copies of the same alarm
 * with different settings match in sets and maps. writeToParcel and the Parcel constructor form a
 * pair: they must list the fields in the same order with matching write and read calls, because a
 * Parcel carries no field names.
 */
package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Alarm implements Parcelable{

    /**
     * When the Gson builder is set to exclude fields without the Expose annotation, only fields
     * marked Expose are read and written. Under a default Gson every field here is mapped.
     */
    @Expose
    @SerializedName("alarmTime")
    private String alarmTime;

    @SerializedName("readyAt")
    private String readyAt;

    /**
     * Starts as an empty list, but setContentTypes and unparceling can replace it with null, so
     * readers should not assume a non-null value.
     */
    @Expose
    @SerializedName("alarmContentTypes")
    private ArrayList<String> contentTypes = new ArrayList<>();

    @SerializedName("station")
    private String station;

    @SerializedName("volume")
    private Integer volume;

    /**
     * The only field that equals and hashCode look at. It defaults to 0, so alarms whose id was
     * never set all count as equal.
     */
    @SerializedName("alarmId")
    private int alarmId;

    /**
     * Null on a new Alarm until set. After unparceling it is always a list object, because the
     * Parcel constructor creates one before filling it.
     */
    @SerializedName("listOfLocalAlarmIds")
    private ArrayList<Integer> localAlarmIds;

    @Expose
    @SerializedName("sleepTimeHours")
    private String sleepTimeHours;

    @Expose
    @SerializedName("sleepTimeMinutes")
    private String sleepTimeMinutes;

    @SerializedName("tone")
    private Tone tone;

    /**
     * Boxed Booleans such as this one stay null until set, unlike the int fields, which default to
     * 0.
     */
    @SerializedName("active")
    private Boolean active;

    @SerializedName("hour")
    private int hour;

    @SerializedName("minute")
    private int minute;

    @SerializedName("vibrationEnabled")
    private Boolean vibrationEnabled;

    @SerializedName("alarmType")
    private int alarmType;

    @SerializedName("sequence")
    private String sequence;

    @Expose()
    @SerializedName("sequenceId")
    private String sequenceId;

    @SerializedName("playlist")
    private String playlist;

    @SerializedName("narrator")
    private Narrator narrator;

    @Expose()
    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("selectedDays")
    private ArrayList<String> selectedDays = new ArrayList<>();

    @Expose()
    @SerializedName("radioStreamId")
    private String radioStreamId;

    @Expose()
    @SerializedName("narratorId")
    private String narratorId;

    @Expose
    @SerializedName("personalizedName")
    private String personalizedName;

    @Expose()
    @SerializedName("introJingle")
    private String introJingle;

    @SerializedName("snoozeEnabled")
    private Boolean snoozeEnabled;

    /**
     * Leaves contentTypes and selectedDays as empty lists, the ints at 0 and every other field
     * null; the setters fill the rest.
     */
    public Alarm() {
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this alarm; the
     * other list setters work the same way.
     */
    public void setContentTypes(ArrayList<String> contentTypes) {
        this.contentTypes = contentTypes;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setIntroJingle(String introJingle) {
        this.introJingle = introJingle;
    }

    public void setLocalAlarmIds(ArrayList<Integer> localAlarmIds) {
        this.localAlarmIds = localAlarmIds;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setNarrator(Narrator narrator) {
        this.narrator = narrator;
    }

    public void setNarratorId(String narratorId) {
        this.narratorId = narratorId;
    }

    public void setPersonalizedName(String personalizedName) {
        this.personalizedName = personalizedName;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRadioStreamId(String radioStreamId) {
        this.radioStreamId = radioStreamId;
    }

    public void setReadyAt(String readyAt) {
        this.readyAt = readyAt;
    }

    public void setSelectedDays(ArrayList<String> selectedDays) {
        this.selectedDays = selectedDays;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setSleepTimeHours(String sleepTimeHours) {
        this.sleepTimeHours = sleepTimeHours;
    }

    public void setSleepTimeMinutes(String sleepTimeMinutes) {
        this.sleepTimeMinutes = sleepTimeMinutes;
    }

    /**
     * Returns null when active was never set, so unboxing the result straight into a boolean would
     * throw a NullPointerException.
     */
    public Boolean getActive() {
        return active;
    }

    public void setSnoozeEnabled(Boolean snoozeEnabled) {
        this.snoozeEnabled = snoozeEnabled;
    }

    public ArrayList<String> getContentTypes() {
        return contentTypes;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setTone(Tone tone) {
        this.tone = tone;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setVibrationEnabled(Boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    /**
     * Matches any other Alarm with the same alarmId and nothing else. For example, two alarms with
     * id 7 but hours 6 and 9 are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Alarm) {
            Alarm a = (Alarm) o;
            return a.alarmId == alarmId;
        }
        return false;
    }

    /**
     * Returns alarmId directly, which keeps it consistent with equals: equal ids give equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return alarmId;
    }

    public int getHour() {
        return hour;
    }

    public String getIntroJingle() {
        return introJingle;
    }

    /**
     * Returns the stored list, not a copy, typed as List even though the field is an ArrayList.
     */
    public List<Integer> getLocalAlarmIds() {
        return localAlarmIds;
    }

    public int getMinute() {
        return minute;
    }

    public Narrator getNarrator() {
        return narrator;
    }

    public String getNarratorId() {
        return narratorId;
    }

    public String getPersonalizedName() {
        return personalizedName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRadioStreamId() {
        return radioStreamId;
    }

    public ArrayList<String> getSelectedDays() {
        return selectedDays;
    }

    public String getSequence() {
        return sequence;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public String getSleepTimeHours() {
        return sleepTimeHours;
    }

    public String getSleepTimeMinutes() {
        return sleepTimeMinutes;
    }

    public Boolean getSnoozeEnabled() {
        return snoozeEnabled;
    }

    public Tone getTone() {
        return tone;
    }

    public Boolean getVibrationEnabled() {
        return vibrationEnabled;
    }

    public Integer getVolume() {
        return volume;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in an order the Parcel constructor reads back one to one, so adding a
     * field means adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alarmTime);
        dest.writeString(this.sleepTimeHours);
        dest.writeString(this.sleepTimeMinutes);
        dest.writeString(this.personalizedName);
        dest.writeString(this.radioStreamId);
        dest.writeString(this.narratorId);
        dest.writeString(this.introJingle);
        dest.writeString(this.sequenceId);
        dest.writeString(this.postalCode);
        dest.writeStringList(this.contentTypes);
        dest.writeInt(this.alarmId);
        dest.writeList(localAlarmIds);
        dest.writeParcelable(this.tone, flags);
        dest.writeParcelable(this.narrator, flags);
        dest.writeString(this.sequence);
        dest.writeString(this.station);
        dest.writeString(this.readyAt);
        dest.writeString(this.playlist);
        dest.writeInt(this.alarmType);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeStringList(selectedDays);
        // writeValue records a type tag before the value, so a null Boolean or Integer survives
        // the trip and reads back as null rather than false or 0.
        dest.writeValue(this.active);
        dest.writeValue(this.volume);
        dest.writeValue(this.snoozeEnabled);
        dest.writeValue(this.vibrationEnabled);
    }

    /**
     * Lets Android rebuild Alarm objects from a Parcel by calling the protected Parcel
     * constructor.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; one read out of place shifts
     * every later field onto the wrong bytes.
     */
    protected Alarm(Parcel in) {
        this.alarmTime = in.readString();
        this.sleepTimeHours = in.readString();
        this.sleepTimeMinutes = in.readString();
        this.personalizedName = in.readString();
        this.radioStreamId = in.readString();
        this.narratorId = in.readString();
        this.introJingle = in.readString();
        this.sequenceId = in.readString();
        this.postalCode = in.readString();
        this.contentTypes = in.createStringArrayList();
        this.alarmId = in.readInt();
        this.localAlarmIds = new ArrayList<>();
        in.readList(this.localAlarmIds, Integer.class.getClassLoader());
        this.tone = in.readParcelable(Tone.class.getClassLoader());
        this.narrator = in.readParcelable(Narrator.class.getClassLoader());
        this.sequence = in.readString();
        this.station = in.readString();
        this.readyAt = in.readString();
        this.playlist = in.readString();
        this.alarmType = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.selectedDays = in.createStringArrayList();
        // The cast relies on readValue returning the Boolean written by writeValue, or null.
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.volume = (Integer) in.readValue(Integer.class.getClassLoader());
        this.snoozeEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.vibrationEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
