package com.quanenia.mtrobomateplus.interfaces;

import android.view.View;

/**
 * Common subject header click callback
 */
public interface ISubjectHeaderClickListner {

    /**
     * Receives the clicked tab view and its position.
     */
    public void onTabClick(View v,int pos);
}
