/*
 * Turns API sections into start page models and drops those whose show flag rules them out.
 * buildHomeSections copies each shown section's fields and attaches the channel items that
 * ChannelItem.buildChannelItems builds from its elements, passing the login state and context
 * through. The channel list is never null, whether after construction or after setChannelItems.
 */
package com.obvetix.radiolikemee.model;

import android.content.Context;

import com.obvetix.regiocastapi.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * UI model for a start page section: its link (internal identifier), type, title, title flag,
 * view mode and the channel items built from its elements.
 */
public class HomeSection {

    /**
     * Taken from the section's internal identifier.
     */
    private String link;

    private String type;

    /**
     * Holds the section's name.
     */
    private String sectionId;

    /**
     * Holds the section's show name.
     */
    private String description;

    private String viewMode;

    private ArrayList<ChannelItem> channelItems = new ArrayList<>();

    public HomeSection(Section section) {
        this.link = section.getInternalIdentifier();
        this.type = section.getSectionType();
        this.sectionId = section.getName();
        this.description = section.getShowName();
        this.viewMode = section.getViewMode();
    }

    /**
     * A section is listed only when its show flag is absent or "true", like the elements in it.
     */
    public static List<HomeSection> buildHomeSections(List<Section> sections, boolean loggedIn, Context context) {
        List<HomeSection> homeSections = new ArrayList<>();
        // A null input gives an empty, mutable list, so callers need no null check.
        if (sections == null) {
            return homeSections;
        }
        for (Section section : sections) {
            // equals is case-sensitive: only null or exactly "true" passes, so "TRUE" or "false"
            // drops the section.
            if (section.getShow() == null || "true".equals(section.getShow())) {
                HomeSection homeSection = new HomeSection(section);
                homeSection.setChannelItems(ChannelItem.buildChannelItems(section.getElements(), loggedIn, context));
                homeSections.add(homeSection);
            }
        }
        return homeSections;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getDescription() {
        return description;
    }

    public String getViewMode() {
        return viewMode;
    }

    public ArrayList<ChannelItem> getChannelItems() {
        return channelItems;
    }

    public void setChannelItems(ArrayList<ChannelItem> channelItems) {
        // Null becomes an empty list, so getChannelItems never returns null.
        this.channelItems = channelItems != null ? channelItems : new ArrayList<>();
    }

    /**
     * Returns the very list that getChannelItems returns, not a copy, so changes made through it
     * reach the section.
     */
    public List<ChannelItem> getAllItemsInSection() {
        return channelItems;
    }
}
