/*
 * Shows an image from a local file path or a network URL, with a loading placeholder in place
 * until a bitmap is ready. File paths are decoded at once in setURI. URL strings are parsed and
 * looked up in a cache shared by the whole process. On a cache miss a new thread downloads and
 * decodes the bytes and fills the cache. Every result reaches the view through handler posts, so
 * bitmaps are set on the handler's thread rather than on the loader thread.
 */
package com.solnovik.toreba.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class URLImageView extends AppCompatImageView {

    /*
        url => bitmap
    */
    private static final Map<URL, Bitmap> bitmapCache =
            Collections.synchronizedMap(new HashMap<URL, Bitmap>());
    /**
     * Decoded once from the loading drawable by the first view constructed, then reused by every
     * later instance.
     */
    private static Bitmap placeholderBitmap;
    /**
     * Bound to the looper of the thread that constructs the view; background loaders post their
     * results here.
     */
    private final Handler handler = new Handler();

    public URLImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if ( placeholderBitmap == null ) {
            placeholderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.loading);
        }
        setImageBitmap( placeholderBitmap );
    }

	public void setURI(String url)
	{
		Logger.debug("url : " + url);
        File file = new File(url);
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logger.error("no such file");
            e.printStackTrace();
        }
        // Content that cannot be decoded gives a null bitmap, which selects the placeholder branch
        // below.
        final Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
			Logger.debug("url : " + url);
            handler.post( new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(bitmap);
                }
            });
        } else {
			Logger.error("no such file");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap( placeholderBitmap );
                }
            });
        }
	}

    public void setURL(String url) {
		try
		{
            Logger.verbose("setURL");
			// An unparsable string is only logged, so the view keeps whatever it currently shows.
			setURL( new URL( url ) );
		}
		catch( MalformedURLException e )
		{
            Logger.error(e.toString());
			e.printStackTrace();
		}
    }

    private void setURL(final URL url) {
		Logger.debug("url : " + url.toString());
        final Bitmap bitmap = bitmapCache.get( url );
        if ( bitmap != null ) {
			Logger.debug("url : " + url.toString());
            handler.post( new Runnable() {
                @Override
                public void run() {
                    setImageBitmap( bitmap );
                }
            });
        } else {
			Logger.error("no such file");
            handler.post( new Runnable() {
                @Override
                public void run() {
                    setImageBitmap( placeholderBitmap );
                }
            });

            // Each cache miss starts its own thread, so repeated calls for the same uncached URL
            // download it more than once.
            new Thread( "LoadImageThread " + url ) {
                @Override
                public void run() {
                    loadImage( url );
                }
            }.start();
        }
    }

    private void loadImage( URL url) {
		try {
            int numberOfTries = 0;
            while (true) {
                InputStream is = url.openStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                try {
                    // Reads in 1024-byte chunks until end of stream, buffering the whole body in
                    // memory before decoding.
                    for (int len = -1; (len = is.read(b)) != -1; ) {
                        buffer.write(b, 0, len);
                    }
                } finally {
                    is.close();
                }

                byte[] byteArray = buffer.toByteArray();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                // デコードに失敗した場合は再試行する
                if (bitmap == null && numberOfTries++ < 3) continue;

                // Because of the post-increment check, the download is attempted up to four times;
                // after the fourth failed decode the null result is cached and posted.
                bitmapCache.put(url, bitmap);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(bitmap);
                    }
                });
                break;
            }
        } catch (IOException e) {
			// A network error ends the loop without caching, so the placeholder stays and a later
			// call tries again.
			Logger.error("no such file : " + e);
		}
    }
}
