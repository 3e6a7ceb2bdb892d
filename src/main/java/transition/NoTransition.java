/*
 * Shared do-nothing transition and factory. Every call returns the same instance, whose transition
 * sets nothing on the adapter and returns false.
 */
package transition;

public class NoTransition<R> implements Transition<R> {
    @SuppressWarnings("rawtypes")
    static final NoTransition<?> instance = new NoTransition();
    private static final TransitionFactory<?> factory = new NoTransitionFactory();
    public static <R> Transition<R> getTransition() {
        // The unchecked cast works for any R because the instance holds no value of type R.
        return (Transition<R>) instance;
    }

    public static <R> TransitionFactory<R> getFactory() {
        return (TransitionFactory<R>) factory;
    }

    @Override
    public boolean transition(R current, ViewAdapter adapter) {
        return false;
    }

    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
            return getTransition();
        }
    }

}
