package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import apimodel.ProductEntry;

/**
 * An alarm narrator: name is its id (sent as the alarm's narratorId and used as the selection
 * key), role is the label shown in the list.
 */
public class Narrator implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("role")
    private String role;

    public Narrator(String name, String role) {
        this.name = name;
        this.role = role;
    }

    /**
     * Always returns a list: a null input gives an empty list.
     */
    public static List<Narrator> fromNarratorList(List<ProductEntry> entries) {
        List<Narrator> narrators = new ArrayList<>();
        if (entries != null) {
            for (ProductEntry entry : entries) {
                narrators.add(new Narrator(entry.id, entry.name));
            }
        }
        return narrators;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    protected Narrator(Parcel in) {
        this.name = in.readString();
        this.role = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.role);
    }

    public static final Creator<Narrator> CREATOR = new Creator<Narrator>() {
        @Override
        public Narrator createFromParcel(Parcel source) {
            return new Narrator(source);
        }

        @Override
        public Narrator[] newArray(int size) {
            return new Narrator[size];
        }
    };
}
