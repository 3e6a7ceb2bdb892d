/*
 * Contract for animating a newly loaded resource into a view through a ViewAdapter that reads and
 * sets its drawable.
 */
package transition;

import android.graphics.drawable.Drawable;

public interface Transition<R> {
    interface ViewAdapter {
        public void setDrawable(Drawable drawable);

        public Drawable getCurrentDrawable();
    }

    boolean transition(R current, ViewAdapter adapter);
}
