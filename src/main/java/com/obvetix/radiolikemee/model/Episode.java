/*
 * Holds one episode's metadata, built either from an API model episode or from a Parcel, and
 * usable with Java serialization and Gson mapping. fromRegiocastEpisodes converts a whole list,
 * and writeToParcel and the Parcel constructor mirror each other's field order.
 */
package com.obvetix.radiolikemee.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import images.ElementImageUrls;

public class Episode implements Serializable, Parcelable {

    @SerializedName("id")
    private String episodeId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("url")
    private String url;

    @SerializedName("release_date")
    private String releaseDate;

    @SerializedName("length")
    private String length;

    /**
     * A primitive int, so it is 0 rather than null when unset.
     */
    @SerializedName("episode_number")
    private int episodeNumber;

    @SerializedName("episode_tag")
    private String episodeTag;

    /**
     * Converts each API episode in order. A null or empty input gives an empty list, never null.
     */
    static List<Episode> fromRegiocastEpisodes(Context context, List<com.obvetix.regiocastapi.model.Episode> episodeList) {
        List<Episode> episodes = new ArrayList<>();

        if (episodeList != null && !episodeList.isEmpty()) {
            for (com.obvetix.regiocastapi.model.Episode item : episodeList) {
                episodes.add(new Episode(context, item));
            }
        }

        return episodes;
    }

    @Override
    public String toString() {
        return "ChannelItem{" +
                "id='" + this.episodeId + '\'' +
                ", name='" + this.name + '\'' +
                ", description='" + this.description + '\'' +
                ", image='" + this.image + '\'' +
                ", url='" + this.url + '\'' +
                ", release_date='" + this.releaseDate + '\'' +
                ", episodeNumbaer='" + this.episodeNumber + '\'' +
                ", length='" + this.length + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine fields in the same order the Parcel constructor reads them; episodeNumber is
     * the only int among the strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.episodeId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.releaseDate);
        dest.writeString(this.length);
        dest.writeInt(this.episodeNumber);
        dest.writeString(this.episodeTag);
    }

    /**
     * Copies the API episode's values one to one, except the image, which is built through
     * ElementImageUrls from the episode and context.
     */
    public Episode(Context context, com.obvetix.regiocastapi.model.Episode episode) {
        this.episodeId = episode.getId();
        this.name = episode.getName();
        this.description = episode.getDescription();
        this.image = ElementImageUrls.episodeImageUrl(episode, context);
        this.url = episode.getUrl();
        this.releaseDate = episode.getReleaseDate();
        this.length = episode.getLength();
        this.episodeNumber = episode.getEpisodeNumber();
        this.episodeTag = episode.getEpisodeTag();
    }

    /**
     * Leaves every string null and episodeNumber 0.
     */
    public Episode() {
    }

    /**
     * Reads back exactly in writeToParcel's order; changing one side without the other misaligns
     * every later field.
     */
    protected Episode(Parcel in) {
        this.episodeId = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.releaseDate = in.readString();
        this.length = in.readString();
        this.episodeNumber = in.readInt();
        this.episodeTag = in.readString();
    }

    /**
     * Used by ChannelItem's typed-list reading to rebuild each episode from a Parcel.
     */
    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel source) {
            return new Episode(source);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
