/*
 * Turns alarm-content definitions into items: fromList builds one item per definition. Each item
 * copies the title, name and icon, then walks the definition's entries. For every entry it adds
 * the content id to the content group and the show flag as text to the properties, so index i in
 * both lists belongs to the same entry.
 */
package items;

import java.util.ArrayList;
import java.util.List;

import apimodel.AlarmContent;
import apimodel.Definition;

/**
 * An alarm content type (weather, traffic, news ...) from the alarm-content definitions: its
 * content group holds the content ids, its properties the "show" flag of each content.
 */
public class NarratorItem {

    private final String title;
    private final String contentType;
    private final String imageUrl;
    private final ContentGroup contentGroup = new ContentGroup();
    private final Properties properties = new Properties();

    private NarratorItem(Definition definition) {
        this.title = definition.title;
        this.contentType = definition.name;
        this.imageUrl = definition.icon;
        // Missing definitions or entries leave both lists empty.
        if (definition.definitions != null && definition.definitions.getEntries() != null) {
            for (AlarmContent content : definition.definitions.getEntries()) {
                contentGroup.items.add(new Content(content.alarmContentId));
                // Added in step with the content above, which keeps both lists the same length.
                properties.entries.add(new Property(String.valueOf(content.show)));
            }
        }
    }

    /**
     * A null list gives an empty list; the result is always a new mutable list.
     */
    public static List<NarratorItem> fromList(List<Definition> definitions) {
        List<NarratorItem> items = new ArrayList<>();
        if (definitions != null) {
            for (Definition definition : definitions) {
                items.add(new NarratorItem(definition));
            }
        }
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The returned group and its list belong to the item itself, so changes made through them
     * change the item.
     */
    public ContentGroup getContentGroup() {
        return contentGroup;
    }

    public Properties getProperties() {
        return properties;
    }

    public static class ContentGroup {
        private final List<Content> items = new ArrayList<>();

        public List<Content> getItems() {
            return items;
        }
    }

    public static class Content {
        public final String contentId;

        Content(String contentId) {
            this.contentId = contentId;
        }
    }

    public static class Properties {
        public final List<Property> entries = new ArrayList<>();
    }

    public static class Property {
        public final String value;

        Property(String value) {
            this.value = value;
        }
    }
}
