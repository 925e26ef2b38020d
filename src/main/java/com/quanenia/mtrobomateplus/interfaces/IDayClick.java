package com.quanenia.mtrobomateplus.interfaces;

/**
 * Schedule Day item click callback
 */
public interface IDayClick {

    /**
     * The date arrives as a string whose format the caller decides.
     */
    void dateClick(String date);
}
