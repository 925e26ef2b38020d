package com.quanenia.robomateplus.learning.subjectiveanswer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of answer-sheet pages in SubjectiveAnswerViewActivity, one page per sheet with the
 * teacher's annotations drawn over it (app.annotation.AnnotationPagerAdapter).
 */
public class TeacherAnnotationPager extends ViewPager {

    public TeacherAnnotationPager(Context context) {
        super(context);
    }

    public TeacherAnnotationPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
