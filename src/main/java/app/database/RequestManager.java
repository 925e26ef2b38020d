/*
 * Holds one process-wide Volley request queue behind a lazily created instance. Callers get it
 * with getInstance, add requests under a string tag, and can later cancel every pending request
 * that carries that tag.
 */
package app.database;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public class RequestManager {

    private RequestQueue requestQueue;
    private static RequestManager instance;

    private RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Only the context from the first call builds the queue; later calls return the existing
     * instance and ignore their argument.
     */
    public static RequestManager getInstance(Context context){
        if (instance == null)
            instance = new RequestManager(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag){
        // The tag is set before queuing so that cancelAll(tag) can match this request.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public void cancelAll(String tag){
        if(requestQueue != null)
            requestQueue.cancelAll(tag);
    }

    public RequestQueue getRequestQueue(){
        return requestQueue;
    }

}
