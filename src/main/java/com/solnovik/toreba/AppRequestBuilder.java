/*
 * Narrows Glide's request builder so that every chained call keeps the app's own builder type.
 * Each override passes its arguments unchanged to the Glide superclass and casts the returned
 * builder back to AppRequestBuilder. Calls such as load(...).override(...).placeholder(...)
 * therefore stay typed without casts at the call site. The class holds no state of its own; all
 * options live in the superclass. Instances are made by AppRequestManager.as, which passes in the
 * Glide instance, the owning manager and the class the result is transcoded to.
 */
package com.solnovik.toreba;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {


    /**
     * Package-private, so code outside this package gets builders through a request manager
     * instead of constructing them; the arguments go straight to the Glide superclass.
     */
    AppRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        // The cast holds as long as the superclass returns this builder or a copy made through
        // clone, since both keep the runtime class AppRequestBuilder.
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type, including null as the annotation allows, and hands it to the
        // superclass; only the builder's static type changes here.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() { return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside(); }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key option) {
        return (AppRequestBuilder<TranscodeType>) super.signature(option);
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float v) {
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(v);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean b) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean b) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(b);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * Merges the given options into this builder's options in the superclass; the wildcard lets
     * options of any concrete type be applied, AppRequestOptions included.
     */
    @Override
    public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is again an AppRequestBuilder, which
        // is what lets chained calls after clone() keep this type.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Limits decoding to the given resource class; like the other overrides, it only narrows the
     * returned type.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }
}
