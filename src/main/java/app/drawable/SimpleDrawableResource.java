/*
 * Glide resource for a plain Drawable, created only through wrap.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

final class SimpleDrawableResource extends DrawableResource<Drawable> {
    private SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Override
    public Class<Drawable> getResourceClass() {
        // Reports the runtime class of the wrapped drawable, such as BitmapDrawable, not just
        // Drawable.
        return (Class<Drawable>) this.drawable.getClass();
    }

    static com.bumptech.glide.load.engine.Resource<Drawable> wrap(Drawable drawable) {
        return drawable != null ? new SimpleDrawableResource(drawable) : null;
    }

    // Size estimate assumes 4 bytes per pixel
    @Override
    public int getSize() {
        // A 100 by 50 drawable gives 20000. A drawable reporting -1 for one side gives a negative
        // product, which is raised to 1.
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }

    /**
     * Nothing is released, so the wrapped drawable stays usable elsewhere.
     */
    @Override
    public void recycle() {
    }
}
