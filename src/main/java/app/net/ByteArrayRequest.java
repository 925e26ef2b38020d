/*
 * Fetches a response as raw bytes with caching turned off, sending mParams as form parameters. The
 * bytes and the response headers are then passed together to a DataCallback.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

import app.api.DataCallback;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.toolbox.HttpHeaderParser;

public class ByteArrayRequest extends Request<byte[]> {
    private Map<String, String> mParams;
    public Map<String, String> responseHeaders ;
    private final DataCallback mListener;

    public ByteArrayRequest(int method, String mUrl, DataCallback listener,
                            Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, mUrl, errorListener);
        this.mListener = listener;
        this.mParams = params;
        setShouldCache(false);
    }


    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Volley runs parseNetworkResponse before deliverResponse, so responseHeaders is already
        // set when the callback reads it.
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }


    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response, responseHeaders);
    }

}
