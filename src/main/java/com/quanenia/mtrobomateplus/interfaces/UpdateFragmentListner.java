package com.quanenia.mtrobomateplus.interfaces;

/**
 * Interface to update UI
 */
public interface UpdateFragmentListner {

    /**
     * The payload is untyped. Each implementer decides which object it accepts.
     */
    void update(Object object);
}
