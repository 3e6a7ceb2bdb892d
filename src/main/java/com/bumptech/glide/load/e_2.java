package com.bumptech.glide.load;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * Contract over a source T and Options: one method yields a Resource<Z> for a given width and
 * height, the other a boolean.
 */
public interface e_2<T, Z> {
    Resource<Z> b(T t, int width, int height, Options options) throws IOException;

    boolean a(T t, Options options) throws IOException;
}
