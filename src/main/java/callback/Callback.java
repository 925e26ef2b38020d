package callback;

import com.android.volley.VolleyError;

/**
 * Receives the outcome of a request built by ServiceUtility.
 */
public interface Callback {

    void onSuccess(Object response);

    void onError(VolleyError error);
}
