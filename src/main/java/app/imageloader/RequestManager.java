/*
 * Keeps one process-wide Volley RequestQueue and an ImageLoader that caches up to 20 bitmaps by
 * URL in memory. The first getInstance call creates the singleton and fixes its context; contexts
 * passed later are ignored, and the queue itself is built on the application context.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import androidx.collection.LruCache;

public class RequestManager {

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;


    private static Context mCtx;

    private static RequestManager mInstance;

    private RequestManager(Context context) {
        mCtx = context;
        // Must follow the mCtx assignment, because getRequestQueue builds the queue from mCtx.
        mRequestQueue = getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // With sizeOf not overridden, LruCache counts entries, so 10 * 2 allows 20 bitmaps
            // before the least recently used one is evicted.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 2);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two instances.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestManager(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }


}
