package app.drawable;

import a3.j_2;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Holds one drawable and hands out copies of it, so callers do not share its mutable state.
 */
public abstract class DrawableResource<T extends Drawable> implements g2.c_2<T>, g2.b_2 {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = (T) j_2.d(drawable);
    }

    @Override
    public final T get() {
        // A drawable without constant state cannot be copied, so that same instance is returned to
        // every caller.
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState == null) {
            return this.drawable;
        }
        return (T) constantState.newDrawable();
    }

    /**
     * Only bitmap-backed drawables are prepared; every other type is left alone.
     */
    @Override
    public void b() {
        T current = this.drawable;
        if (current instanceof BitmapDrawable) {
            ((BitmapDrawable) current).getBitmap().prepareToDraw();
        } else if (current instanceof s2.c_2) {
            ((s2.c_2) current).e().prepareToDraw();
        }
    }
}
