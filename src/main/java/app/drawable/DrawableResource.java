/*
 * Base Glide resource that holds a non-null drawable; subclasses supply the resource class, the
 * size and recycling.
 */
package app.drawable;

import com.bumptech.glide.util.Preconditions;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class DrawableResource<T extends Drawable> implements com.bumptech.glide.load.engine.Resource<T>, com.bumptech.glide.load.engine.Initializable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = (T) Preconditions.checkNotNull(drawable);
    }

    @Override
    public final T get() {
        // With a constant state, each caller gets a new drawable that shares that state, so bounds
        // or alpha changed by one user do not affect another. Without one, the stored instance
        // itself is returned.
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState == null) {
            return this.drawable;
        }
        return (T) constantState.newDrawable();
    }

    /**
     * Prepares the bitmap, or a GIF's first frame, for drawing before the first draw; other
     * drawable types need nothing.
     */
    @Override
    public void initialize() {
        T current = this.drawable;
        if (current instanceof BitmapDrawable) {
            ((BitmapDrawable) current).getBitmap().prepareToDraw();
        } else if (current instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            ((com.bumptech.glide.load.resource.gif.GifDrawable) current).getFirstFrame().prepareToDraw();
        }
    }
}
