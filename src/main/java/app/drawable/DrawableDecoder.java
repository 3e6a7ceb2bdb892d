package app.drawable;

import android.graphics.drawable.Drawable;

public class DrawableDecoder implements com.bumptech.glide.load.ResourceDecoder<Drawable, Drawable> {
    /**
     * Width, height and options are ignored; the drawable is wrapped unchanged.
     */
    @Override
    public g2.c_2<Drawable> decode(Drawable drawable, int width, int height, d2.e_2 options) {
        return SimpleDrawableResource.wrap(drawable);
    }

    @Override
    public boolean handles(Drawable drawable, d2.e_2 options) {
        // Accepts every drawable.
        return true;
    }
}
