/*
 * Limits the route button's chooser to routes in the remote playback category. A null context or
 * button leaves it untouched, and each call replaces the selector set before.
 */
package cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

/**
 * Sets up the player's route button. The Cast framework is not on the class path, so the button
 * offers the routes that support remote playback.
 */
public final class CastButtonHelper {

    private CastButtonHelper() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        if (context == null || button == null) {
            return;
        }
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build());
    }
}
