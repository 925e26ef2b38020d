package com.quanenia.mtrobomateplus.interfaces;

import android.view.View;

/**
 * Interface for CourseHeader click event
 */
public interface ICourseHeaderClickListner {

    /**
     * Receives the clicked header view and its list position.
     */
    public void onHeaderClick(View view, int position);
}
