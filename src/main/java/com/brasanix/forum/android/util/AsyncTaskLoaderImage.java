/*
 * Loads bitmaps from urls for the screens. loadAsync answers at once from an in-memory map when
 * the url was loaded before; otherwise it downloads on an AsyncTask and delivers the result to the
 * callback on the main thread. One instance is shared per application context, so its map lasts
 * across screens. formatUrl fills the size placeholder before a url is handed in.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads images in background tasks and answers on the main thread. Loaded bitmaps are kept
 * by url.
 */
public class AsyncTaskLoaderImage {

    private static AsyncTaskLoaderImage loaderImage;
    private Context context;
    /**
     * Keyed by the exact url string and never evicted; it is guarded by synchronizing on itself
     * because the background task writes it.
     */
    private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public interface BitmapImageCallback {
        void onImageLoaded(Bitmap image, String url);
    }

    private AsyncTaskLoaderImage(Context context) {
        this.context = context;
    }

    public static synchronized AsyncTaskLoaderImage getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, and with it the cached bitmaps.
        if (loaderImage == null || loaderImage.context != app) {
            loaderImage = new AsyncTaskLoaderImage(app);
        }
        return loaderImage;
    }

    /** Puts the wanted size into an image url that carries the "xgsize" placeholder. */
    public static String formatUrl(String url, String size) {
        // Example: "a/xgsize.jpg" with size "100" gives "a/100.jpg"; a url without the placeholder
        // comes back unchanged.
        return url == null ? null : url.replace("xgsize", size);
    }

    public void loadAsync(final String url, final BitmapImageCallback callback) {
        synchronized (cache) {
            if (cache.containsKey(url)) {
                // A cache hit calls back synchronously on the caller's thread, before loadAsync
                // returns.
                callback.onImageLoaded(cache.get(url), url);
                return;
            }
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    MCLogUtil.e("AsyncTaskLoaderImage", "load failed: " + url);
                }
                // Failed loads are not cached, so the next call for the same url tries again; the
                // callback still runs, with null.
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                callback.onImageLoaded(image, url);
            }
        }.execute();
    }
}
