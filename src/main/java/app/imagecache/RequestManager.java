/*
 * Holds one app-wide Volley RequestQueue, created on first use, and tags each request it adds so a
 * whole group can later be cancelled by that tag.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public final class RequestManager{

    /**
     * Private, so getInstance is the only way to build one. It creates the queue first and then an
     * ImageLoader over it backed by a small in-memory bitmap cache.
     */
    private RequestManager(Context context){
        requestQueue = Volley.newRequestQueue(context);
        imageLoader  = new ImageLoader(requestQueue, new ImageLoader.ImageCache(){

                // LruCache with default sizing counts entries, so this holds at most 20 bitmaps
                // and evicts the least recently used one.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
                
                public void putBitmap(String key, Bitmap bitmap) {
                    cache.put(key, bitmap);
                }

                public Bitmap getBitmap(String key) {
                    return cache.get(key);
                }
        
        });
    }
    
    public static RequestManager getInstance(Context context){
    
        // Only the first call builds the instance; later calls ignore the Context they pass.
        if(instance == null){
        
            instance = new RequestManager(context);
            
        }
        
        return instance;
    
    }
    
    public <T> void addToRequestQueue(Request<T> request, String tag){
    
        // The tag is set before queueing so that cancelRunningServiceReq can match the request.
        request.setTag(tag);
        
        getRequestQueue().add(request);
    
    }
    
    /** Cancels the queued and running requests tagged with the given tag. */
    public void cancelRunningServiceReq(String tag){

        getRequestQueue().cancelAll(tag);

    }

    public RequestQueue getRequestQueue(){

        return requestQueue;
    
    }
    
    private ImageLoader imageLoader;
    
    private RequestQueue requestQueue;
    
    private static RequestManager instance;

}
