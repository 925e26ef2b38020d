/*
 * Supplies a ViewPager with one freshly built QuestionView page per entry in a question list.
 * setData replaces the list, plus the test flag and next-button view that each new page is set up
 * with, and getCount tracks that list's size.
 */
package com.quanenia.mtrobomateplus.test.adapters;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtrobomateplus.test.views.QuestionView;

import java.util.ArrayList;

public class QuestionViewPagerAdapter extends PagerAdapter {

    private final Context mContext;
    ArrayList<QuestionVo> mArrQuestionList;
    TextView mTvNext;
    boolean mIsTest;

    public QuestionViewPagerAdapter(Context context) {
        mContext = context;
        mArrQuestionList = new ArrayList<>();
    }

    /**
     * Only stores the values and does not call notifyDataSetChanged, so the caller must do so
     * before the pager sees the new count or rebuilds pages.
     */
    public void setData(ArrayList<QuestionVo> questionList, boolean isTest, TextView tvNext) {
        mArrQuestionList = questionList;
        mTvNext = tvNext;
        mIsTest = isTest;
    }

    @Override
    public int getCount() {
        return mArrQuestionList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        QuestionView questionView = new QuestionView(mContext);
        // The page receives only its position, the flag and the next view, not the QuestionVo at
        // that position.
        questionView.setUpTestData(position, mIsTest, mTvNext);
        ((ViewPager) container).addView(questionView);
        return questionView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((QuestionView) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page on
        // notifyDataSetChanged, so pages pick up the latest setData values.
        return POSITION_NONE;
    }
}
