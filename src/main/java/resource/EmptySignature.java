package resource;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

/**
 * A singleton transformation that returns the given resource unchanged.
 *
 * @param <T> The type of the transformed resource.
 */
public final class EmptySignature<T> implements Transformation<T> {
    /**
     * One instance serves every T. With erased type arguments and no T-typed state, the cast
     * cannot fail at run time.
     */
    private static final Transformation<?> INSTANCE = new EmptySignature<>();

    private EmptySignature() {
        // Private constructor.
    }

    /**
     * Returns a singleton version of an EmptySignature
     */
    public static <T> EmptySignature <T> getInstance() {
        return (EmptySignature<T>) INSTANCE;
    }

    /**
     * Nothing is written, so this transformation contributes no bytes to any digest.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource,
                                                   int outWidth, int outHeight) {
        // The same resource comes back, and the requested sizes are ignored.
        return resource;
    }
}
