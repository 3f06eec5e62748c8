// Stand-in for LINE's APNG drawable (com.linecorp.apng.ApngDrawable), which no Maven registry
// serves: it shows the first frame of the animated PNG as a still image.
package com.linecorp.apng;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class ApngDrawable extends BitmapDrawable implements Animatable {

    private int loopCount;
    private boolean running;

    private ApngDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }

    public static ApngDrawable decode(AssetManager assets, String fileName, Integer width, Integer height) throws IOException {
        try (InputStream in = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + fileName);
            }
            return new ApngDrawable(width == null || height == null ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Unlike LINE's ApngDrawable, which plays the frames when started, start and stop here only
     * flip the flag isRunning returns; nothing animates.
     */
    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
