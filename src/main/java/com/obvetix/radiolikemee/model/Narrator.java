/*
 * A parcelable narrator pair built from product entries. fromNarratorList puts each entry's id
 * into name and its name into role, so the fields do not mean what their source fields mean. A
 * null list gives an empty list. Gson reads and writes the two fields under the keys "name" and
 * "role".
 */
package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import apimodel.ProductEntry;

/**
 * A narrator product: name is its product id (sent as the alarm's narratorId and used to match
 * the selection), role the label shown for it.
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
     * Reads in the order writeToParcel writes: name, then role.
     */
    protected Narrator(Parcel in) {
        name = in.readString();
        role = in.readString();
    }

    public static List<Narrator> fromNarratorList(List<ProductEntry> entries) {
        List<Narrator> narrators = new ArrayList<>();
        if (entries != null) {
            for (ProductEntry entry : entries) {
                // E.g. an entry with id "n1" and name "Lead" gives name "n1" and role "Lead".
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(role);
    }

    public static final Creator<Narrator> CREATOR = new Creator<Narrator>() {
        @Override
        public Narrator createFromParcel(Parcel in) {
            return new Narrator(in);
        }

        @Override
        public Narrator[] newArray(int size) {
            return new Narrator[size];
        }
    };
}
