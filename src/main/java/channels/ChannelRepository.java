/*
 * A process-wide singleton that parses the start page JSON cached by ListenerIdProvider on every
 * lookup and walks its sections for the element with the given id, turning a match into a
 * ChannelItem.
 */
package channels;

import android.content.Context;
import android.text.TextUtils;

import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.regiocastapi.model.Element;
import com.obvetix.regiocastapi.model.Section;
import com.obvetix.regiocastapi.model.StartPage;

import app.media.ListenerIdProvider;
import util.JsonUtils;

/** Looks up channels in the start page cached by ListenerIdProvider (the catalogue's media ids are element ids). */
public final class ChannelRepository {

    private static ChannelRepository instance;

    private final Context context;

    private ChannelRepository(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads racing on first use still create one instance; the context
     * of the first caller decides.
     */
    public static synchronized ChannelRepository getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            // Keeps the application context so that an activity passed first is not held for the
            // life of the process; the given context is the fallback when there is none.
            instance = new ChannelRepository(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * The first start page element whose element id is the media id, or null when there is no
     * cached start page or no such element.
     */
    public ChannelItem findByMediaId(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        // Nothing is cached here: each call reads and parses the JSON again, so a newer start page
        // is used at once.
        StartPage startPage = JsonUtils.fromJson(ListenerIdProvider.getStartPageJson(context), StartPage.class);
        if (startPage == null || startPage.getSections() == null) {
            return null;
        }
        for (Section section : startPage.getSections()) {
            if (section == null || section.getElements() == null) continue;
            for (Element element : section.getElements()) {
                // Null sections and elements are skipped; with duplicate ids the first in section
                // order wins.
                if (element != null && mediaId.equals(element.getElementId())) {
                    return new ChannelItem(element, context);
                }
            }
        }
        return null;
    }
}
