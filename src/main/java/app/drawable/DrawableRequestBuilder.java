/*
 * Glide transition options that give drawable loads a cross-fade. create builds the default fade
 * through withDefaultTransition, withTransition and withTransitionFactory, and each returns the
 * same options object that transition returns.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

public final class DrawableRequestBuilder extends TransitionOptions<DrawableRequestBuilder, Drawable> {
    public static DrawableRequestBuilder create() {
        return new DrawableRequestBuilder().withDefaultTransition();
    }

    public DrawableRequestBuilder withDefaultTransition() {
        return withTransition(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder());
    }

    public DrawableRequestBuilder withTransition(com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder builder) {
        return withTransitionFactory(builder.build());
    }

    public DrawableRequestBuilder withTransitionFactory(com.bumptech.glide.request.transition.DrawableCrossFadeFactory factory) {
        return transition(factory);
    }
}
