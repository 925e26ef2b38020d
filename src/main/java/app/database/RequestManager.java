package app.database;

import android.content.Context;

import o4.n_2;
import o4.o_2;

import p4.m_2;

public class RequestManager {

    private o_2 requestQueue;
    private static RequestManager instance;

    private RequestManager(Context context) {
        requestQueue = m_2.a(context);
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their context.
     */
    public static RequestManager getInstance(Context context){
        if (instance == null)
            instance = new RequestManager(context);
        return instance;
    }

    public <T> void addToRequestQueue(n_2<T> req, String tag){
        req.k0(tag);
        getRequestQueue().a(req);
    }

    public void cancelAll(String tag){
        // Calls with any tag do nothing while requestQueue is null.
        if(requestQueue != null)
            requestQueue.b(tag);
    }

    public o_2 getRequestQueue(){
        return requestQueue;
    }

}
