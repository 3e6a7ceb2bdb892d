/*
 * Fades from the view's current drawable to the newly loaded one. It installs a two-layer
 * TransitionDrawable on the view and starts it for the configured duration.
 */
package transition;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition<Drawable> {
    private final int duration;
    private final boolean crossFadeEnabled;

    public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public boolean transition(Drawable current, ViewAdapter adapter) {
        Drawable previous = adapter.getCurrentDrawable();
        if (previous == null) {
            // A transparent color-0 placeholder gives the fade a first layer when the view showed
            // nothing.
            previous = new ColorDrawable(0);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(
            new Drawable[] {
                    previous,
                    current
            }
        );
        // When false, the first layer stays opaque and the new layer fades in over it.
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        transitionDrawable.startTransition(duration);
        adapter.setDrawable(transitionDrawable);
        // Returns true after setting the drawable through the adapter, unlike NoTransition, which
        // sets nothing and returns false.
        return true;
    }
}
