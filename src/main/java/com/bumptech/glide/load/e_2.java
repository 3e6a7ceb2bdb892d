package com.bumptech.glide.load;

import java.io.IOException;

import options.DecodeOptions;
import resource.DecodedResource;

/**
 * Decodes a source of type T into a resource of type Z; a is the check for whether this decoder
 * handles the source.
 */
public interface e_2<T, Z> {
    DecodedResource<Z> b(T t, int width, int height, DecodeOptions options) throws IOException;

    boolean a(T t, DecodeOptions options) throws IOException;
}
