/*
 * Maps a VAST XML document onto plain classes for the Simple XML framework. The VAST root holds
 * one Ad, which holds an InLine with impressions, creatives and extensions. Each creative may
 * carry a Linear part, with duration, media file and tracking events, and a CompanionAds part with
 * one companion, its static resource, click-through and tracking events. Every element and
 * attribute is marked not required, so any getter can return null when the XML omits that part,
 * and callers need to check each step down the tree.
 */
package com.obvetix.regiocastapi.model.ads;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "VAST")
public class VastAd {

    public Ad getAd() {
        return ad;
    }

    /**
     * Only the InLine form of an ad is mapped. An ad without an InLine element parses with inLine
     * left null.
     */
    public static class Ad {
        @Element(name = "InLine", required = false)
        InLine inLine;
        @Attribute(name = "id", required = false)
        String id;

        public InLine getInLine() {
            return inLine;
        }
    }

    public static class InLine {
        @Element(name = "AdSystem", required = false)
        String adSystem;
        @Element(name = "AdTitle", required = false)
        String adTitle;
        @Element(name = "Description", required = false)
        String description;

        /**
         * inline = true means Impression elements sit directly under InLine with no wrapping
         * element, and each one becomes one list entry.
         */
        @ElementList(name = "Impression", inline = true, required = false, entry = "Impression")
        List<Impression> impressions;

        /**
         * Unlike impressions, creatives are read from inside a wrapping Creatives element.
         */
        @ElementList(name = "Creatives", required = false)
        List<Creative> creatives;

        public List<Impression> getImpressions() {
            return impressions;
        }

        public List<Creative> getCreatives() {
            return creatives;
        }

        @Element(name = "Extensions", required = false)
        Extensions extensions;
    }

    public static class Impression {
        @Text(required = false)
        String value;
        @Attribute(name = "id", required = false)
        String id;

        public String getValue() {
            return value;
        }
    }

    public static class Extensions {
        @Element(name = "Extension", required = false)
        Extension extension;
    }

    public static class Extension {
        @Element(name = "AdContext", required = false)
        String adContext;
        @Attribute(name = "type", required = false)
        String type;
    }

    public static class Creative {
        /**
         * Numeric attributes use Integer so that a missing attribute stays null instead of
         * defaulting to 0.
         */
        @Attribute(name = "sequence", required = false)
        Integer sequence;
        @Attribute(name = "id", required = false)
        Integer id;

        @Element(name = "CompanionAds", required = false)
        CompanionAds companionAds;

        @Element(name = "Linear", required = false)
        Linear linear;

        public CompanionAds getCompanionAds() {
            return companionAds;
        }

        public Linear getLinear() {
            return linear;
        }
    }

    public static class CompanionAds {
        @Element(name = "Companion", required = false)
        Companion companion;

        public Companion getCompanion() {
            return companion;
        }
    }

    public static class Companion {
        @Element(name = "CompanionClickThrough", required = false)
        String companionClickThrough;

        @Element(name = "StaticResource", required = false)
        StaticResource staticResource;

        @Element(name = "AltText", required = false)
        String altText;

        @ElementList(name = "TrackingEvents", required = false)
        List<TrackingEvent> trackingEvents;

        @Attribute(name = "id", required = false)
        Integer id;
        @Attribute(name = "width", required = false)
        Integer width;
        /**
         * Height is kept as text while width is parsed as a number, so only a non-numeric width
         * makes parsing fail.
         */
        @Attribute(name = "height", required = false)
        String height;

        public String getCompanionClickThrough() {
            return companionClickThrough;
        }

        public StaticResource getStaticResource() {
            return staticResource;
        }

        public List<TrackingEvent> getTrackingEvents() {
            return trackingEvents;
        }
    }

    public static class StaticResource {
        @Attribute(name = "creativeType", required = false)
        String creativeType;
        @Text(required = false)
        String value;

        public String getValue() {
            return value;
        }
    }

    public static class TrackingEvent {
        /**
         * Each tracking event pairs the event attribute with the element text; the same class is
         * used for both the Linear and the Companion lists.
         */
        @Attribute(name = "event", required = false)
        String event;
        @Text(required = false)
        String value;

        public String getEvent() {
            return event;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Linear {
        @Element(name = "Duration", required = false)
        String duration;

        @Element(name = "MediaFiles", required = false)
        MediaFiles mediaFiles;

        @ElementList(name = "TrackingEvents", required = false)
        List<TrackingEvent> trackingEvents;

        public String getDuration() {
            return duration;
        }

        public MediaFiles getMediaFiles() {
            return mediaFiles;
        }

        public List<TrackingEvent> getTrackingEvents() {
            return trackingEvents;
        }
    }

    public static class MediaFiles {
        /**
         * Maps a single MediaFile child element.
         */
        @Element(name = "MediaFile", required = false)
        MediaFile mediaFile;

        public MediaFile getMediaFile() {
            return mediaFile;
        }
    }

    public static class MediaFile {
        /**
         * The media URL is the element's text content. Delivery, type, bitrate and sizes come from
         * attributes and have no getters.
         */
        @Text(required = false)
        String url;
        @Attribute(name = "delivery", required = false)
        String delivery;
        @Attribute(name = "type", required = false)
        String type;
        @Attribute(name = "bitrate", required = false)
        Integer bitrate;
        @Attribute(name = "width", required = false)
        Integer width;
        @Attribute(name = "height", required = false)
        Integer height;

        public String getUrl() {
            return url;
        }
    }

    /**
     * The root's Ad child is null when the document has none, so getAd can return null.
     */
    @Element(name = "Ad", required = false)
    Ad ad;

    @Attribute(name = "version", required = false)
    String version;
}
