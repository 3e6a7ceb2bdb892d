/*
 * Loads drawable resources, first through the AppCompat loader, which also handles vector
 * drawables, and otherwise through ResourcesCompat. A process-wide flag turns the AppCompat path
 * off for good once its classes are found missing. getDrawable uses one context for both roles,
 * while getDrawableForContext can read resources from another package's context.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableLoader {
    /**
     * volatile, so a disable made on one thread is seen by later loads on other threads.
     */
    private static volatile boolean vectorDrawablesEnabled = true;

    public static Drawable getDrawable(Context context, int resId, Resources.Theme theme) {
        return loadDrawableInternal(context, context, resId, theme);
    }

    public static Drawable getDrawableForContext(Context context, Context resourceContext, int resId) {
        return loadDrawableInternal(context, resourceContext, resId, null);
    }

    private static Drawable loadDrawableInternal(Context context, Context resourceContext, int resId, Resources.Theme theme) {
        try {
            if (vectorDrawablesEnabled) {
                return loadVectorDrawable(resourceContext, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
            // The compat loader is unavailable; stop trying it from now on
            vectorDrawablesEnabled = false;
        } catch (IllegalStateException e) {
            // For this app's own resources the error is rethrown; for another package's context,
            // ContextCompat loads the drawable instead without any theme.
            if (context.getPackageName().equals(resourceContext.getPackageName())) {
                throw e;
            }
            return androidx.core.content.ContextCompat.getDrawable(resourceContext, resId);
        } catch (Resources.NotFoundException e) {
        }
        // Reached when the flag is off, the class was missing, or the resource was not found. With
        // no theme given, the resource context's own theme is used.
        return loadDrawableFromResources(resourceContext, resId, theme != null ? theme : resourceContext.getTheme());
    }

    private static Drawable loadDrawableFromResources(Context context, int resId, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    private static Drawable loadVectorDrawable(Context context, int resId, Resources.Theme theme) {
        // Wraps the context so that theme attributes inside the drawable resolve against the given
        // theme.
        if (theme != null) {
            context = new androidx.appcompat.view.ContextThemeWrapper(context, theme);
        }
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId);
    }
}
