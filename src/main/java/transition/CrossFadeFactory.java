/*
 * Supplies transitions for drawables loaded by Glide. A resource served from the memory cache gets
 * the shared NoTransition, and any other source gets a cross-fade. The Builder supplies the
 * duration, and the factory creates its CrossFadeTransition once and reuses it for later loads.
 */
package transition;

import android.graphics.drawable.Drawable;

public class CrossFadeFactory implements TransitionFactory<Drawable> {
    private final int duration;
    private final boolean crossFadeEnabled;
    /**
     * Created lazily on the first build that is not from the memory cache, then shared, since it
     * holds only the fixed duration and flag.
     */
    private CrossFadeTransition transition;

    protected CrossFadeFactory(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    private Transition<Drawable> createTransition() {
        if (transition == null) {
            transition = new CrossFadeTransition(duration, crossFadeEnabled);
        }
        return transition;
    }

    @Override
    public Transition<Drawable> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        // Resources loaded from the memory cache are shown without animation.
        return  dataSource == com.bumptech.glide.load.DataSource.MEMORY_CACHE ? NoTransition.<Drawable>getTransition() : createTransition();
    }

    public static class Builder {
        private final int duration;
        private boolean crossFadeEnabled;

        public Builder() {
            // Default duration is 300 ms; crossFadeEnabled keeps Java's default of false.
            this(300);
        }

        public Builder(int durationMillis) {
            this.duration = durationMillis;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, crossFadeEnabled);
        }
    }
}
