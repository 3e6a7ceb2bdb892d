/*
 * Holds one entry for the app's media lists, built from an API Element, from a media browser item,
 * or from a Parcel. The Element constructor copies the element's fields, picks a stream URL from
 * the quality stored in AppSettings and converts its episodes. buildChannelItems runs that
 * constructor over a whole element list, skipping filtered-out elements and saving per-tag images
 * through ListenerIdProvider along the way. Equality depends on type: podcasts match by element id
 * and everything else by channel URL. writeToParcel and the Parcel constructor mirror each other
 * field by field.
 */
package com.obvetix.radiolikemee.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;

import app.media.browse.StationBundleKt;
import app.storage.AppSettings;

import com.obvetix.radiolikemee.music.RadioMediaSource;
import com.obvetix.regiocastapi.model.Element;
import com.obvetix.regiocastapi.model.Taxonomy;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.regiocast.barbaradio.R;

import app.media.ListenerIdProvider;

import images.ElementImageUrls;

import java.util.ArrayList;
import java.util.List;

public class ChannelItem implements Parcelable {

    @SerializedName("element_id")
    private String elementId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("playingImage")
    private String playingImage;

    @SerializedName("elementType")
    private String elementType;

    @SerializedName("channelURL")
    private String channelUrl;

    @SerializedName("audioUrl")
    private String audioUrl;

    @SerializedName("target")
    private String target;

    @SerializedName("linkTarget")
    private String linkTarget;

    @SerializedName("linkTargetTopic")
    private String linkTargetTopic;

    @SerializedName("linkTargetCopy")
    private String linkTargetCopy;

    @SerializedName("epgID")
    private String epgId;

    @SerializedName("elementTag")
    private String elementTag;

    @SerializedName("flowID")
    private String flowId;

    @SerializedName("stationID")
    private String stationId;

    /**
     * These booleans default to false. The Element constructor sets play and faded to false
     * explicitly and never sets clicked; only the Parcel constructor restores clicked.
     */
    @SerializedName("play")
    private boolean play;

    @SerializedName("mustLogin")
    private boolean mustLogin;

    @SerializedName("clicked")
    private boolean clicked;

    @SerializedName("showBanner")
    private String showBanner;

    @SerializedName("mc_duration")
    private String mcDuration;

    /**
     * Expose only changes what Gson maps when its builder excludes unannotated fields. All three
     * stream URLs are stored besides the one picked for channelUrl.
     */
    @Expose
    @SerializedName("mc_stream_url_hq")
    private String mcStreamUrlHq;

    @Expose
    @SerializedName("mc_stream_url_mq")
    private String mcStreamUrlMq;

    @Expose
    @SerializedName("mc_stream_url_lq")
    private String mcStreamUrlLq;

    @SerializedName("episodes")
    private List<Episode> episodes;

    @SerializedName("element_description")
    private String elementDescription;

    @SerializedName("faded")
    private boolean faded;

    @Expose()
    @SerializedName("taxonomy")
    private Taxonomy taxonomy;

    @Expose
    @SerializedName("chat_agent_type")
    private String chatAgentType;

    @Expose
    @SerializedName("chat_agent_id")
    private String chatAgentId;

    @Expose
    @SerializedName("chat_key")
    private String chatKey;

    @Expose
    @SerializedName("chat_key_value")
    private String chatKeyValue;

    /**
     * Copies the element's values and derives several of them: channelUrl from the stored stream
     * quality, stationId from the element type, image through ElementImageUrls, mustLogin from a
     * string flag, and the converted episode list.
     */
    public ChannelItem(Element element, Context context) {
        this.name = element.getElementName();
        this.elementType = element.getElementType();
        this.channelUrl = selectStreamUrl(context, element);
        this.epgId = element.getMcEpgId();
        // A podcast uses its element id as station id; any other type uses the element's other
        // station id converted with String.valueOf. Example: type podcast with element id 42 gives
        // 42, while a stream element with that other id 17 gives 17.
        this.stationId = TextUtils.equals(element.getElementType(), "podcast") ? element.getElementId() : String.valueOf(element.getElementIrisStationId());
        this.play = false;
        this.image = ElementImageUrls.elementImageUrl(element, context);
        this.elementTag = element.getElementTag();
        this.flowId = element.getMcFlowId();
        this.audioUrl = element.getMcAudioFile();
        this.linkTarget = element.getElementLinkTarget();
        this.linkTargetTopic = element.getElementLinkTargetTopic();
        this.linkTargetCopy = element.getElementLinkTargetCopy();
        // True only when the flag is present and equals true ignoring case: TRUE gives true, while
        // yes or null gives false.
        this.mustLogin = element.getMustLogin() != null && Boolean.parseBoolean(element.getMustLogin());
        this.elementId = element.getElementId();
        this.showBanner = element.getShowIrisBanner();
        this.mcDuration = element.getMcDuration();

        this.mcStreamUrlHq = element.getMcStreamUrlHq();
        this.mcStreamUrlMq = element.getMcStreamUrlMq();
        this.mcStreamUrlLq = element.getMcStreamUrlLq();

        // Never null: a missing or empty episode list on the element becomes an empty list.
        this.episodes = Episode.fromRegiocastEpisodes(context, element.getEpisodes());
        this.elementDescription = element.getElementDescription();
        this.faded = false;
        this.taxonomy = element.getTaxonomy();
        this.target = element.getTarget();

        this.chatAgentId = element.getChatAgentId();
        this.chatAgentType = element.getChatAgentType();
        this.chatKey = element.getChatKey();
        this.chatKeyValue = element.getChatKeyValue();
    }

    /**
     * Returns false only when the element's link target equals that one fixed string; a null link
     * target passes.
     */
    private static boolean isNotBoschWdw(Element element, Context context) {
        return !(element.getElementLinkTarget() != null && element.getElementLinkTarget().equals("smartlink:bosch-wdw"));
    }

    /**
     * Builds items, in input order, for the elements that pass three filters. For every element,
     * shown or not, it saves the element's image under the matching content tag. An element is
     * kept when its show flag is null or exactly true, when it is not marked logged-in-only or
     * showLoggedOnly is true, and when the link target check passes.
     */
    static ArrayList<ChannelItem> buildChannelItems(List<Element> elementList, boolean showLoggedOnly, Context context) {
        ArrayList<ChannelItem> channelItemList = new ArrayList<>();

        for (Element element : elementList) {
            // The match is case-sensitive, unlike the parseBoolean test below, so a show flag of
            // TRUE hides the element.
            if (element.getMcShow() == null || "true".equals(element.getMcShow())) {
                // Example: with showLoggedOnly false, an element whose logged-in-only flag is true
                // is skipped, while one with the flag null or false is kept.
                if (showLoggedOnly || element.getShowLoggedInOnly() == null ||
                        !Boolean.parseBoolean(element.getShowLoggedInOnly())) {
                    if (isNotBoschWdw(element, context)) {
                        channelItemList.add(new ChannelItem(element, context));
                    }
                }
            }

            // This image bookkeeping runs outside the filters, so a hidden element still updates
            // the saved image for its tag. Each check is a separate if, so a tag equal to several
            // resource strings saves under each.
            String tag = element.getElementTag();
            String elementImage = ElementImageUrls.elementImageUrl(element, context);

            if (TextUtils.equals(tag, context.getResources().getString(R.string.cont_weather))) {
                ListenerIdProvider.saveWeatherImage(context, elementImage);
            }
            if (TextUtils.equals(tag, context.getResources().getString(R.string.cont_traffic))) {
                ListenerIdProvider.saveTrafficImage(context, elementImage);
            }
            if (TextUtils.equals(tag, context.getResources().getString(R.string.cont_news))) {
                ListenerIdProvider.saveNewsImage(context, elementImage);
            }
            if (TextUtils.equals(tag, context.getResources().getString(R.string.cont_radio_news))) {
                ListenerIdProvider.saveRadioNewsImage(context, elementImage);
            }
            if (TextUtils.equals(tag, context.getResources().getString(R.string.cont_comedy))) {
                ListenerIdProvider.saveComedyImage(context, elementImage);
            }

            // An element with no tag whose name equals the radio news name resource also supplies
            // the radio news image.
            if(TextUtils.isEmpty(tag) && TextUtils.equals(element.getElementName(), context.getResources().getString(R.string.cont_radio_news_name))){
                ListenerIdProvider.saveRadioNewsImage(context, elementImage);
            }
        }
        return channelItemList;
    }

    /**
     * Maps the quality setting to one of the element's three URLs: HQ to the Hq URL, LQ to the Lq
     * URL, and any other value to the Mq URL.
     */
    private String selectStreamUrl(Context context, Element element) {
        String streamUrl;

        // A fresh AppSettings is made on each call, so every new item reads the quality that is
        // current when it is constructed.
        AppSettings appSettings = new AppSettings(context);
        switch (appSettings.getStreamQuality()) {
            case HQ:
                streamUrl = element.getMcStreamUrlHq();
                break;
            case LQ:
                streamUrl = element.getMcStreamUrlLq();
                break;
            default:
                streamUrl = element.getMcStreamUrlMq();
        }

        // If the chosen URL is null, the Mq URL is used instead. Example: HQ selected but no Hq
        // URL gives the Mq URL, and the result is null only when that is missing too.
        return streamUrl != null ? streamUrl : element.getMcStreamUrlMq();
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public String getChannelUrl() {
        return this.channelUrl;
    }

    public String getChatAgentId() {
        return this.chatAgentId;
    }

    public String getChatAgentType() {
        return this.chatAgentType;
    }

    public String getChatKey() {
        return this.chatKey;
    }

    public String getChatKeyValue() {
        return this.chatKeyValue;
    }

    /**
     * Which field is compared depends on this item's type only. When this item is a podcast,
     * element ids are compared; otherwise channel URLs are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChannelItem) {
            ChannelItem channelItem = (ChannelItem) obj;
            if (TextUtils.equals(this.getElementType(), "podcast")) {
                if (TextUtils.equals(channelItem.getElementId(), this.getElementId())) {
                    return true;
                }
            } else {
                // TextUtils.equals treats two nulls as equal, so two non-podcast items without a
                // channel URL compare equal.
                if (TextUtils.equals(channelItem.getChannelUrl(), this.getChannelUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getElementId() {
        return this.elementId;
    }

    public String getElementTag() {
        return this.elementTag;
    }

    public Taxonomy getTaxonomy() {
        return taxonomy;
    }

    public String getElementType() {
        return this.elementType;
    }

    public List<Episode> getEpisodes() {
        return this.episodes;
    }

    public String getFlowId() {
        return this.flowId;
    }

    public String getImage() {
        return this.image;
    }

    public String getLinkTarget() {
        return this.linkTarget;
    }

    public String getLinkTargetCopy() {
        return this.linkTargetCopy;
    }

    public String getLinkTargetTopic() {
        return this.linkTargetTopic;
    }

    @Override
    public String toString() {
        return "ChannelItem{" +
                "elementId='" + this.elementId + '\'' +
                ", name='" + this.name + '\'' +
                ", description='" + this.description + '\'' +
                ", image='" + this.image + '\'' +
                ", playingImage='" + this.playingImage + '\'' +
                ", elementType='" + this.elementType + '\'' +
                ", channelURL='" + this.channelUrl + '\'' +
                ", audioUrl='" + this.audioUrl + '\'' +
                ", linkTarget='" + this.linkTarget + '\'' +
                ", linkTargetTopic='" + this.linkTargetTopic + '\'' +
                ", linkTargetCopy='" + this.linkTargetCopy + '\'' +
                ", epgID='" + this.epgId + '\'' +
                ", elementTag='" + this.elementTag + '\'' +
                ", flowID='" + this.flowId + '\'' +
                ", stationID=" + this.stationId +
                ", play=" + this.play +
                ", mustLogin=" + this.mustLogin +
                ", episodes=" + this.episodes +
                ", HQstreamUrl=" + this.mcStreamUrlHq +
                ", MQstreamUrl=" + this.mcStreamUrlMq +
                ", LQstreamUrl=" + this.mcStreamUrlLq +
                ", elementDescription=" + this.elementDescription +
                ", faded=" + this.faded +
                '}';
    }

    public String getName() {
        return this.name;
    }

    public String getStationId() {
        return this.stationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the exact order the Parcel constructor reads it. Booleans go as single
     * bytes, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.elementId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.playingImage);
        dest.writeString(this.elementType);
        dest.writeString(this.channelUrl);
        dest.writeString(this.audioUrl);
        dest.writeString(this.target);
        dest.writeString(this.linkTarget);
        dest.writeString(this.linkTargetTopic);
        dest.writeString(this.linkTargetCopy);
        dest.writeString(this.epgId);
        dest.writeString(this.elementTag);
        dest.writeString(this.flowId);
        dest.writeString(this.stationId);
        dest.writeByte(this.play ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mustLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.clicked ? (byte) 1 : (byte) 0);
        dest.writeString(this.showBanner);
        dest.writeString(this.mcDuration);
        dest.writeString(this.mcStreamUrlHq);
        dest.writeString(this.mcStreamUrlMq);
        dest.writeString(this.mcStreamUrlLq);
        // Written as a typed list, so the reader must use Episode.CREATOR to rebuild the entries.
        dest.writeTypedList(this.episodes);
        dest.writeString(this.elementDescription);
        dest.writeByte(this.faded ? (byte) 1 : (byte) 0);
        // The taxonomy must be a Parcelable; a null one is written as null and read back as null.
        dest.writeParcelable(this.taxonomy, flags);
        dest.writeString(this.chatAgentType);
        dest.writeString(this.chatAgentId);
        dest.writeString(this.chatKey);
        dest.writeString(this.chatKeyValue);
    }

    public String getTarget() {
        return this.target;
    }

    public boolean isMustLogin() {
        return this.mustLogin;
    }

    /**
     * Lets Android rebuild ChannelItem objects from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel source) {
            return new ChannelItem(source);
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };

    /**
     * Rebuilds a partial item from a media browser entry. Only the type, ids, flow id, name, URL and
     * image are filled in, and the booleans keep their default false.
     */
    public ChannelItem(MediaBrowserCompat.MediaItem item) {
        MediaDescriptionCompat description = item.getDescription();
        Bundle extras = description.getExtras();
        // Without extras, elementType and flowId become null, so neither favourite branch applies
        // and elementId falls back to the media id.
        this.elementType = extras != null ? extras.getString("metadata_key_media_type") : null;
        // Only a favourite stream gets a station id, read from the extras bundle; every other type
        // leaves stationId null.
        if (TextUtils.equals(this.elementType, RadioMediaSource.MediaType.FAVOURITE_STREAM.toString())) {
            this.stationId = extras != null ? StationBundleKt.getStationId(extras) : null;
        }
        // A favourite podcast takes its element id from the secondary id extra; any other type,
        // favourite stream included, uses the media id.
        if (TextUtils.equals(this.elementType, RadioMediaSource.MediaType.FAVOURITE_PODCAST.toString())) {
            this.elementId = extras != null ? extras.getString("metadata_key_secondary_id") : null;
        } else {
            this.elementId = description.getMediaId();
        }
        // Title, media URI and icon URI are converted to strings only when present, so each
        // missing one leaves its field null.
        this.name = description.getTitle() != null ? description.getTitle().toString() : null;
        this.channelUrl = description.getMediaUri() != null ? description.getMediaUri().toString() : null;
        this.image = description.getIconUri() != null ? description.getIconUri().toString() : null;
        this.flowId = extras != null ? extras.getString("metadata_key_flow_id") : null;
    }

    /**
     * Reads fields back in writeToParcel's order; a field read out of place shifts every later
     * value onto the wrong data.
     */
    protected ChannelItem(Parcel in) {
        this.elementId = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.playingImage = in.readString();
        this.elementType = in.readString();
        this.channelUrl = in.readString();
        this.audioUrl = in.readString();
        this.target = in.readString();
        this.linkTarget = in.readString();
        this.linkTargetTopic = in.readString();
        this.linkTargetCopy = in.readString();
        this.epgId = in.readString();
        this.elementTag = in.readString();
        this.flowId = in.readString();
        this.stationId = in.readString();
        this.play = in.readByte() != 0;
        this.mustLogin = in.readByte() != 0;
        this.clicked = in.readByte() != 0;
        this.showBanner = in.readString();
        this.mcDuration = in.readString();
        this.mcStreamUrlHq = in.readString();
        this.mcStreamUrlMq = in.readString();
        this.mcStreamUrlLq = in.readString();
        // Rebuilds the episode list with Episode.CREATOR, matching writeTypedList on the writing
        // side.
        this.episodes = in.createTypedArrayList(Episode.CREATOR);
        this.elementDescription = in.readString();
        this.faded = in.readByte() != 0;
        this.taxonomy = in.readParcelable(Taxonomy.class.getClassLoader());
        this.chatAgentType = in.readString();
        this.chatAgentId = in.readString();
        this.chatKey = in.readString();
        this.chatKeyValue = in.readString();
    }

}
