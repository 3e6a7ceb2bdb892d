/*
 * A parcelable alarm tone built from links. fromToneList takes each link's title as id. It takes
 * as code the file name at the end of the link's url, or of its relative path when the url is
 * null. Gson maps the fields under "id" and "code", and the parcel holds id before code.
 */
package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import apimodel.Link;

/**
 * An alarm tone: id is the title shown in lists, code the sound's file name (the last path
 * segment of its link), which ToneMapper matches against AlarmSound.fileName.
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
     * Read order must match writeToParcel: id, then code.
     */
    protected Tone(Parcel in) {
        id = in.readString();
        code = in.readString();
    }

    public static List<Tone> fromToneList(List<Link> links) {
        List<Tone> tones = new ArrayList<>();
        if (links != null) {
            for (Link link : links) {
                // The url is used when present; the relative path only when url is null.
                String path = link.url != null ? link.url : link.relativePath;
                // lastIndexOf gives -1 when there is no slash, so +1 keeps the whole path:
                // "sounds/bell.mp3" gives "bell.mp3", and "bell.mp3" stays as it is. No path at
                // all gives a null code.
                tones.add(new Tone(link.title, path != null ? path.substring(path.lastIndexOf('/') + 1) : null));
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
    }

    public static final Creator<Tone> CREATOR = new Creator<Tone>() {
        @Override
        public Tone createFromParcel(Parcel in) {
            return new Tone(in);
        }

        @Override
        public Tone[] newArray(int size) {
            return new Tone[size];
        }
    };
}
