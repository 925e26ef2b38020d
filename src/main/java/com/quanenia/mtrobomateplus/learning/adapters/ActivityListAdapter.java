/*
 * Binds a chapter-by-chapter performance report to an expandable list. Each group row is a chapter
 * with a tinted progress bar and percentage. Each child row is one activity in that chapter, with
 * its marks, percentage, lecture-view count, type letter and an optional view-solution link. Data
 * comes from a single PerformanceActivityVo swapped in by setData and read by position on every
 * bind. Each group bind records that group's position and expanded state, child binding compares
 * against this record to choose a fade-in or fade-out, and tapping a visible solution link hands
 * the test code and cleaned module name to the supplied listener.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtdatamodellib.interfaces.IPerformanceViewSolutionListener;
import com.quanenia.mtdatamodellib.valueobjects.ActivityChildVo;
import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtdatamodellib.valueobjects.PerformanceActivityVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.Utility;

public class ActivityListAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    /**
     * Replaced wholesale by setData, which does not notify observers, so the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    private PerformanceActivityVo mMainList = new PerformanceActivityVo();;
    /**
     * A colour string parsed with Color.parseColor on every group bind after all whitespace is
     * removed, so "# FF0000" becomes "#FF0000"; an unparseable value throws
     * IllegalArgumentException.
     */
    String mProgressColor;
    IPerformanceViewSolutionListener mListener;
    /**
     * While true, the next group view bound plays the rotate animation on its indicator, and the
     * flag is then cleared.
     */
    boolean  isFirstTime;

    /**
     * Written by setSelectedGroupPositionAndMode from each group bind; getChildView reads both to
     * pick a fade-in when that group is expanded and a fade-out when it is collapsed.
     */
    boolean mIsSelectedGroupExpanded = false;
    int mSelectedGroupposition = -1;

    public ActivityListAdapter(Context context, String progressColor, boolean isFirstTime,IPerformanceViewSolutionListener listener) {
        mContext = context;
        mProgressColor = progressColor;
        mListener = listener;
        this.isFirstTime=isFirstTime;
    }

    public void setData(PerformanceActivityVo listoflectures) {
        mMainList = listoflectures;
    }

    @Override
    public int getGroupCount() {
        return mMainList.getArrGroupList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mMainList.getArrGroupList().get(groupPosition);
    }

    /**
     * Indexes the current data directly, so a group or child position outside the lists throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder headerHolder;
        // New rows are inflated and styled once; recycled rows reuse the holder stored in the tag
        // and only have their data-dependent parts rebound below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.performance_activity_group_item, null);
            headerHolder = new GroupHolder();
            headerHolder.txtheader = (TextView) convertView.findViewById(R.id.txtTitle);
            headerHolder.mTvIcon = (TextView) convertView.findViewById(R.id.groupIndicator);
            headerHolder.mMainContainer = (RelativeLayout)convertView.findViewById(R.id.mainContainer);
            headerHolder.mGroupBottomSpace  =  convertView.findViewById(R.id.GroupBottomSpace);

            Utility.applyRoboTypface(mContext, headerHolder.mTvIcon, "+", mContext.getResources().getColor(R.color.mlanding_card_title), 0, -1);

            Utility.applyOpenSansTypface(mContext, headerHolder.txtheader, mContext.getString(R.string.opensans_regular_2));

            // The chapter letter, its dark circle and its text colour are fixed, so they are set
            // once at inflation rather than on every bind.
            headerHolder.mChapterIndicator = (TextView)convertView.findViewById(R.id.txtChapterIndicator);
            headerHolder.mChapterIndicator.setText("C");
            headerHolder.mChapterIndicator.setBackground(mContext.getResources().getDrawable(R.drawable.circle_transprent_curruculam_dark));
            headerHolder.mChapterIndicator.setTextColor(mContext.getResources().getColor(R.color.curriculam_tree_text_dark_color));
            Utility.applyOpenSansTypface(mContext, headerHolder.mChapterIndicator, mContext.getString(R.string.opensans_regular_2));

            headerHolder.mProgresbar = (ProgressBar)convertView.findViewById(R.id.chapterProgressbar);
            headerHolder.mProgressText = (TextView)convertView.findViewById(R.id.chapterProgresstext);
            // Progress text size follows the device type: small text on mobile, medium text
            // otherwise.
            if(Utility.IsScreenTypeMobile(mContext)) {
                headerHolder.mProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
            }
            else {
                headerHolder.mProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
            }

            convertView.setTag(headerHolder);
        } else {
            headerHolder = (GroupHolder) convertView.getTag();
        }
        ChapterVo vo = mMainList.getArrGroupList().get(groupPosition);

        // Show underscores in the chapter name as spaces
        String chapterName = vo.getChapterDisplayName();
        if (chapterName.contains("_")) {
            chapterName = vo.getChapterDisplayName().replace("_"," ");
        }


        headerHolder.txtheader.setText(chapterName);

        headerHolder.mMainContainer.setBackground(Utility.getRectangleBorder(mContext.getResources().getColor(R.color.mlanding_card_color),new float[]{0,0,0,0,0,0,0,0,},1,
                mContext.getResources().getColor(R.color.performance_border_color)));
        // The tint is reapplied on every bind along with the background; whitespace is stripped
        // first because parseColor rejects a string containing it.
        headerHolder.mProgresbar.getProgressDrawable().setColorFilter(Color.parseColor(mProgressColor.replaceAll("\\s","")), PorterDuff.Mode.SRC_IN);

        // The bar takes the covered percentage rounded to a whole number, while the text keeps one
        // decimal: a value of 66.6 gives a bar at 67 and the text "66.6%".
        headerHolder.mProgresbar.setProgress(Math.round(vo.getPercentageCovered()));

        String percentage = String.format("%.1f", vo.getPercentageCovered());
        // %.1f always leaves one decimal, so a trailing zero means the value was whole, and the
        // last two characters (separator and zero) are dropped: 40.0 gives "40.0" and then "40",
        // while 40.5 stays "40.5".
        if(percentage.endsWith("0")) {
            percentage = percentage.substring(0, percentage.length() - 2);
        }

        headerHolder.mProgressText.setText(percentage+"%");

        // The spacer under a group shows only while the group is collapsed; when it is expanded,
        // the child rows sit directly beneath it.
        if (isExpanded) {
            headerHolder.mGroupBottomSpace.setVisibility(View.GONE);
        } else {
            headerHolder.mGroupBottomSpace.setVisibility(View.VISIBLE);
        }

        // Every group bind overwrites the record, so it holds whichever group was bound last.
        setSelectedGroupPositionAndMode(groupPosition,isExpanded);

        // The flag is cleared at once, so only the first group view bound while it is true runs
        // the rotation.
        if(isFirstTime){

            isFirstTime=false;

            headerHolder.mTvIcon.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate_45));

        }



        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mMainList.getArrGroupList().get(groupPosition).getArrChildList().size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Both child layouts must contain every id looked up below, because the holder code is
            // shared between them.
            if(Utility.IsScreenTypeMobile(mContext)) {
                convertView = inflater.inflate(R.layout.performance_activity_child_item_mobile,parent,false);
            }
            else {
                convertView = inflater.inflate(R.layout.performance_activity_child_item_home,parent,false);
            }

            holder = new ChildHolder();

            holder.mChildHeader = (LinearLayout)convertView.findViewById(R.id.child_row_header_home);
            holder.mChildData = (LinearLayout)convertView.findViewById(R.id.child_row_data_home);

            holder.mTvModuleTitle = (TextView) convertView.findViewById(R.id.txtModuleTitle);
            holder.mTvModule = (TextView) convertView.findViewById(R.id.txtModule);
            holder.mTvTestName = (TextView) convertView.findViewById(R.id.txtTestName);
            holder.mTvLectureView = (TextView) convertView.findViewById(R.id.txtLectureView);
            holder.mTvMarksTitle = (TextView) convertView.findViewById(R.id.txtMarksTitle);
            holder.mTvMarks = (TextView) convertView.findViewById(R.id.txtMarks);
            holder.mTvPercentTitle = (TextView) convertView.findViewById(R.id.txtPercentTitle);
            holder.mTvPercent = (TextView) convertView.findViewById(R.id.txtPercentage);
            holder.mTvIndicator = (TextView) convertView.findViewById(R.id.txtChildIndicator);
            holder.mBottomDivider = convertView.findViewById(R.id.bottom_divider);
            holder.mBottomSpace =convertView.findViewById(R.id.BottomSpace);

            holder.mSolutionIcon = (TextView) convertView.findViewById(R.id.txtViewSolIcon);

            holder.mViewSolContainer = (LinearLayout)convertView.findViewById(R.id.viewSolContainer);
            holder.mRltLinkToSolution = (RelativeLayout)convertView.findViewById(R.id.linkToSolution);

            Utility.applyOpenSansTypface(mContext, holder.mTvModuleTitle, mContext.getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(mContext, holder.mTvModule, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mTvMarksTitle, mContext.getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(mContext, holder.mTvMarks, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mTvPercentTitle, mContext.getString(R.string.opensans_bold_3));
            Utility.applyOpenSansTypface(mContext, holder.mTvPercent, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mTvIndicator, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mTvTestName, mContext.getString(R.string.opensans_regular_2));
            Utility.applyOpenSansTypface(mContext, holder.mTvLectureView, mContext.getString(R.string.opensans_regular_2));

            Utility.applyRoboTypface(mContext, holder.mSolutionIcon, "\u0160", mContext.getResources().getColor(R.color.blue), 0, -1);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Only the first child row shows the column header
        if(childPosition == 0) {
            holder.mChildHeader.setVisibility(View.VISIBLE);
        }
        else {
            holder.mChildHeader.setVisibility(View.GONE);
        }

        // Both marks are strings from the data object and either may be empty; what the row
        // displays depends on which of them are present.
        String TotalMark = mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getTotalMarks();
        String ObtainedMark = mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getObtainedMarks();

        String testResult;
        // When only the total exists, a missing obtained mark is shown as 0.
        if(TextUtils.isEmpty(ObtainedMark)) {
            testResult = "0";
        }
        else {
            testResult = ObtainedMark;
        }

        // With neither mark there is nothing to score, so the row shows "-" and the solution link
        // is hidden.
        if (TextUtils.isEmpty(TotalMark) && TextUtils.isEmpty(ObtainedMark)) {
            holder.mTvMarks.setText("-");
            holder.mViewSolContainer.setVisibility(View.GONE);
        }
        else{
            // Everything from the last dot onward is dropped: "25.00" becomes "25", so with an
            // empty obtained mark the text reads "0/25"; a total without a dot is used unchanged.
            int endIndex = TextUtils.isEmpty(TotalMark) ? -1 : TotalMark.lastIndexOf(".");
            if(endIndex != -1) {
                TotalMark = TotalMark.substring(0, endIndex);
            }

            holder.mTvMarks.setText(testResult+"/"+TotalMark);
            String testCategoryName = mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getmTestCategoryName();
            // The solution link rule is checked in order. Subjective tests never show it. If the
            // subscription is neither PRIMIUMPLUS nor PRIMIUM and the content type code is neither
            // 01 nor 02, the link shows only when the solution status is non-null and not "L". In
            // every other case it shows.
            if(!TextUtils.isEmpty(testCategoryName) && testCategoryName.equalsIgnoreCase("subjective")){ // no view solution for subjective tests
                holder.mViewSolContainer.setVisibility(View.GONE);
            } else if (!Utility.getProductSubscriptionType(mContext).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUMPLUS.toString()) && ! Utility.getProductSubscriptionType(mContext).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString()) && !mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getContentTypeCode().equalsIgnoreCase("01") && !mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getContentTypeCode().equalsIgnoreCase("02") ) {

                if (mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getmTestSolutionStatus() != null && !mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getmTestSolutionStatus().equalsIgnoreCase("L")) {
                    holder.mViewSolContainer.setVisibility(View.VISIBLE);
                }
                else {
                    holder.mViewSolContainer.setVisibility(View.GONE);
                }
            } else {
                holder.mViewSolContainer.setVisibility(View.VISIBLE);
            }
        }


        // Stays null when there is no count, and setText(null) then leaves the lecture-view line
        // empty.
        String avCount = null;
        if(!TextUtils.isEmpty(mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getAVLEctureCount())) {
            avCount = "AV Lecture Views : "+mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getAVLEctureCount();
        }

        holder.mTvModule.setTypeface(null,Typeface.ITALIC);
        // The test name shows only when at least one mark exists and the name is non-empty, with
        // its underscores turned into spaces.
        if (TextUtils.isEmpty(ObtainedMark) && TextUtils.isEmpty(TotalMark)) {
            holder.mTvTestName.setVisibility(View.GONE);
        }
        else{
            String oldTestName = mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getTestName();
            if(!TextUtils.isEmpty(oldTestName)) {
                String testName = oldTestName;
                if(oldTestName.contains("_")) {
                    testName = oldTestName.replace("_"," ");
                }
                holder.mTvTestName.setText(testName);
                holder.mTvTestName.setVisibility(View.VISIBLE);
            }
            else {
                holder.mTvTestName.setVisibility(View.GONE);
            }
        }
        holder.mTvLectureView.setText(avCount);
        // An empty percentage is displayed as "-"; any other value is shown exactly as given, with
        // no % sign added here.
        String percent = mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getPercentage();
        if(TextUtils.isEmpty(percent)) {
            holder.mTvPercent.setText("-");
        }
        else{
            holder.mTvPercent.setText(percent);
        }
        // getModuleName must not return null, because contains is called on its result unguarded.
        String oldModuleName = mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getModuleName();
        String moduleName = oldModuleName;
        if(oldModuleName.contains("_")) {
            moduleName = oldModuleName.replaceAll("_"," ");
        }
        // The content type code picks the indicator letter and the format resource for the module
        // line: 01 or 02 gives M, 04 gives L, and 05 or 06 gives C; any other code sets neither.
        if (mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getContentTypeCode().equalsIgnoreCase("01") ||
                mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getContentTypeCode().equalsIgnoreCase("02")) {
            holder.mTvIndicator.setText("M");
            holder.mTvModule.setText(String.format(mContext.getResources().getString(R.string.performance_module_name), moduleName));
        }

        if (mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getContentTypeCode().equalsIgnoreCase("04")) {
            holder.mTvIndicator.setText("L");
            holder.mTvModule.setText(String.format(mContext.getResources().getString(R.string.performance_lecure_name), moduleName));
        }
        if (mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getContentTypeCode().equalsIgnoreCase("05") ||
                mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getContentTypeCode().equalsIgnoreCase("06")) {
            holder.mTvModule.setText(String.format(mContext.getResources().getString(R.string.performance_chapter_name), moduleName));
            holder.mTvIndicator.setText("C");
        }
        // The indicator's circle and text colour are set on every bind, whatever the content type
        // code.
        holder.mTvIndicator.setBackground(mContext.getResources().getDrawable(R.drawable.circle_transparent_curriculam));
        holder.mTvIndicator.setTextColor(mContext.getResources().getColor(R.color.curriculam_tree_text_color));
        // These are copied into final locals so the click listener created below can capture the
        // cleaned values.
        final String finalModuleName = moduleName;
        final String finalTotalMark = TotalMark;

        // A new listener is set on every bind, so a recycled row always acts for its current group
        // and child positions.
        holder.mRltLinkToSolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click acts only while the link is visible and a total mark exists; if the test
                // code is empty, a toast is shown instead of calling the listener.
                if (holder.mViewSolContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(finalTotalMark)) {
                    if (!TextUtils.isEmpty(mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getmTestCode())) {
                        mListener.onViewSolutionClick(mMainList.getArrGroupList().get(groupPosition).getArrChildList().get(childPosition).getmTestCode(), finalModuleName);
                    } else {
                        Utility.showToast(mContext, "Test details not available.", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
        });

        // The divider and bottom spacer close off only the last child row of each group.
        if (isLastChild) {
            holder.mBottomDivider.setVisibility(View.VISIBLE);
            holder.mBottomSpace.setVisibility(View.VISIBLE);
        } else {
            holder.mBottomDivider.setVisibility(View.GONE);
            holder.mBottomSpace.setVisibility(View.GONE);

        }

        // Only rows of the group recorded by the last group bind animate, fading in when that
        // group is expanded and fading out when it is collapsed.
        if(groupPosition==mSelectedGroupposition ) {

            if(mIsSelectedGroupExpanded) {
                convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in_1000));
            }
            else {
                convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out_750));
            }

        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * Returning true lets the list deliver clicks on child rows.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Public, so callers can set the record too, but getGroupView overwrites it on each group
     * bind.
     */
    public void setSelectedGroupPositionAndMode(int position, boolean mode){
        mSelectedGroupposition=position;
        mIsSelectedGroupExpanded=mode;
    }

    /**
     * Caches the group row's subviews in the row tag, so findViewById runs only when the row is
     * first inflated.
     */
    static class GroupHolder {
        TextView txtheader;
        TextView mTvIcon;
        TextView mChapterIndicator;
        RelativeLayout mMainContainer;
        ProgressBar mProgresbar;
        TextView mProgressText;
        View mGroupBottomSpace;
    }

    /**
     * Caches the child row's subviews in the row tag; the click handler checks the visibility of
     * mViewSolContainer before it acts.
     */
    static class ChildHolder {
        TextView mTvModule;
        TextView mTvMarks;
        TextView mTvPercent;
        TextView mTvIndicator;
        View mBottomDivider;
        TextView mTvMarksTitle;

        TextView mTvPercentTitle;

        TextView mTvModuleTitle;
        TextView mTvTestName;
        TextView mTvLectureView;
        LinearLayout mChildHeader;
        LinearLayout mChildData;
        View mBottomSpace;

        TextView mSolutionIcon;
        LinearLayout mViewSolContainer; // hidden when the test solution is not available
        RelativeLayout mRltLinkToSolution;
    }
}
