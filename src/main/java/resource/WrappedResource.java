package resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link Resource} that does not recycle its value and instead lets garbage collection free it.
 *
 * @param <T> The type of the wrapped value.
 */
public class WrappedResource<T> implements Resource<T> {

    protected final T value;

    public WrappedResource(T value) {
        // The value is set once and never replaced.
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public Class<T> getResourceClass() {
        // This returns the runtime class, which may be a subclass of the declared T.
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // The size is reported as 1 whatever the value holds.
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
