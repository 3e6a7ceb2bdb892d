/*
 * Chooses a Transition per load from its Glide data source and first-resource flag.
 */
package transition;

public interface TransitionFactory<R> {
    Transition<R> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource);
}
