/*
 * Both entry points come down to shareLink with a path type. share maps PODCAST and
 * FAVOURITE_PODCAST to "podcast-episode" and anything else, null included, to "stream", while
 * shareContent picks "stream" or "podcast-serie". shareLink formats the link, wraps it in the
 * share text when a name is given and opens the chooser.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvetix.radiolikemee.music.RadioMediaSource;

import de.regiocast.barbaradio.R;

/**
 * Shares a stream or a podcast as a link that opens it in the app (the link's last path segment and
 * "id" parameter are what CommandNew.fromUri reads), through the system's share chooser.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void share(Context context, String title, RadioMediaSource.MediaType type, String id) {
        boolean isPodcast = type == RadioMediaSource.MediaType.PODCAST || type == RadioMediaSource.MediaType.FAVOURITE_PODCAST;
        shareLink(context, isPodcast ? "podcast-episode" : "stream", id, title);
    }

    /** From a home tile's menu: a podcast tile is a series. */
    public static void shareContent(Context context, boolean isStream, String id, String name) {
        shareLink(context, isStream ? "stream" : "podcast-serie", id, name);
    }

    private static void shareLink(Context context, String type, String id, String name) {
        if (context == null) {
            return;
        }
        // The id is URI-encoded before formatting, so "a b" goes in as "a%20b"; a null id becomes
        // an empty segment.
        String link = context.getString(R.string.share_link, type, Uri.encode(id == null ? "" : id));
        // Without a name the text is the bare link and no subject is set.
        String text = TextUtils.isEmpty(name) ? link : context.getString(R.string.share_text, name, link);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, name);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_chooser_title));
        // Needed because context may be an application context, which can start activities only in
        // a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
