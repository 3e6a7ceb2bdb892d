package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

/**
 * Transition options for drawable loads; create() starts from the default transition.
 */
public final class DrawableRequestBuilder extends TransitionOptions<DrawableRequestBuilder, Drawable> {
    public static DrawableRequestBuilder create() {
        return new DrawableRequestBuilder().withDefaultTransition();
    }

    public DrawableRequestBuilder withDefaultTransition() {
        // A fresh builder on each call, so no instances share builder state.
        return withTransition(new y2.a_2.a_3());
    }

    public DrawableRequestBuilder withTransition(y2.a_2.a_3 builder) {
        // Only the factory the builder produces is kept.
        return withTransitionFactory(builder.a());
    }

    public DrawableRequestBuilder withTransitionFactory(y2.a_2 factory) {
        return f(factory);
    }
}
