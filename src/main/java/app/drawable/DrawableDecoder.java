/*
 * Hands an already decoded Drawable to Glide as a resource. Because handles always returns true,
 * it accepts every Drawable given to it.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public class DrawableDecoder implements com.bumptech.glide.load.ResourceDecoder<Drawable, Drawable> {
    @Override
    public com.bumptech.glide.load.engine.Resource<Drawable> decode(Drawable drawable, int width, int height, com.bumptech.glide.load.Options options) {
        // A null drawable yields a null resource from wrap.
        return SimpleDrawableResource.wrap(drawable);
    }

    @Override
    public boolean handles(Drawable drawable, com.bumptech.glide.load.Options options) {
        return true;
    }
}
