package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import apimodel.Link;

/**
 * An alarm tone: id is the title shown in the list, code the sound's file name (the last part of
 * the link's url), matched against AlarmSound.fileName.
 */
public class Tone implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("code")
    private String code;

    public Tone(String id, String code) {
        this.id = id;
        this.code = code;
    }

    /**
     * Always returns a list: a null input gives an empty list.
     */
    public static List<Tone> fromToneList(List<Link> links) {
        List<Tone> tones = new ArrayList<>();
        if (links != null) {
            for (Link link : links) {
                String code = link.url != null ? link.url.substring(link.url.lastIndexOf('/') + 1) : null;
                tones.add(new Tone(link.title, code));
            }
        }
        return tones;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    protected Tone(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
    }

    public static final Creator<Tone> CREATOR = new Creator<Tone>() {
        @Override
        public Tone createFromParcel(Parcel source) {
            return new Tone(source);
        }

        @Override
        public Tone[] newArray(int size) {
            return new Tone[size];
        }
    };
}
