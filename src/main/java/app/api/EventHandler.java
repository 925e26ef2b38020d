/*
 * Receives either an event object or a VolleyError through separate methods.
 */
package app.api;

import com.android.volley.VolleyError;

public interface EventHandler{

    public void onEvent(Object event);
    public void onBind(VolleyError error);

}
