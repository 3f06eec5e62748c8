package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

import loading.DecodeOptions;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of resource that will be decoded.
 * @param <Z> The type of resource that will be returned.
 */
public interface b_2<T, Z> {

    /**
     * Returns whether this decoder handles the given source.
     *
     * @param source The data that might be decoded.
     * @param options The options to use when decoding.
     */
    boolean a(@NonNull T source, @NonNull DecodeOptions options) throws IOException;

    /**
     * Returns a resource decoded from the given source.
     *
     * @param source The data to be decoded.
     * @param width The requested width of the resulting resource.
     * @param height The requested height of the resulting resource.
     * @param options The options to apply when decoding.
     */
    @Nullable
    Resource<Z> b(@NonNull T source, int width, int height, @NonNull DecodeOptions options)
        throws IOException;
}
