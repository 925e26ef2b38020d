package app.api;

import o4.u_2;

/**
 * Events arrive as plain Object, so handlers must check the runtime type before casting.
 */
public interface EventHandler{

    public void onEvent(Object event);
    public void onBind(u_2 error);

}
