/*
 * Drives an expandable list in which each group is a chapter showing two animated progress bars
 * (AV and test percentages), and each child is one section row showing marks, percentage, test and
 * lecture dates and a solution link. setMainList must be called before the list asks for counts or
 * views, and setChildren later fills one chapter's sections in place. Each getGroupView call
 * records that group's position and expanded state through setAnimationState, and getChildView
 * reads those two fields to fade that group's rows in or out. A click on a row's solution link
 * passes the section's solution link and topic name to the PairListener given at construction, and
 * rows are recycled through the view-holder tags.
 */
package app.attendance;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.mtrobomateplus.R;

import app.api.PairListener;
import app.model3.ChapterInfo;
import app.model3.PerformanceTest;
import app.util.AppUtils;
import app.util.UserPlan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * adapter class to handle Performance expandable list
 */
public class PerformanceAdapter extends BaseExpandableListAdapter {

    /**
     * Chapter list, null until setMainList is called; getGroupCount treats null or empty as zero
     * groups, but the other accessors index into it directly.
     */
    private ArrayList<ChapterInfo> mMainList;
    private Context mContext;
    PairListener clickListener;
    /**
     * pendingArrowRotation is consumed by the first getGroupView call that sees it; fadeIn picks a
     * fade-in or fade-out animation for the children of animatedGroup.
     */
    boolean pendingArrowRotation, fadeIn = false;
    /**
     * -1 matches no group position, so no child row animates until a group view has been drawn or
     * setAnimationState has been called.
     */
    int animatedGroup = -1;
    String courseType = "";

    /**
     * The chapter list is not set here, so setMainList has to follow before the adapter is
     * attached and queried.
     */
    public PerformanceAdapter(Context context, String course, boolean isArrowRotationPending, PairListener listener) {
        mContext = context;
        courseType = course;
        clickListener = listener;
        pendingArrowRotation = isArrowRotationPending;
    }

    /**
     * Replaces the sections of the chapter at index, which must be within mMainList; nothing is
     * notified here, so the list shows the new rows only once it is notified or redrawn.
     */
    public void setChildren(int index, ArrayList<PerformanceTest> childList) {
        mMainList.get(index).setSections(childList);
    }

    /**
     * Keeps the caller's list reference, so setChildren and any outside change to that list are
     * seen by the adapter on the next bind.
     */
    public void setMainList(ArrayList<ChapterInfo> mainList) {
        this.mMainList = mainList;
    }

    /**
     * getGroupView calls this on every group bind, so the last group drawn wins; drawing group 2
     * expanded sets animatedGroup to 2 and fadeIn to true, and its child rows then run
     * fade_in_1000.
     */
    public void setAnimationState(int position, boolean fade) {
        animatedGroup = position;
        fadeIn = fade;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Only reached for groups whose sections list is non-null, because getChildrenCount
        // reports 0 children otherwise.
        return this.mMainList.get(groupPosition).getSections().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within its group, so every group reuses the ids 0, 1, 2 and so
        // on.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildViewHolder viewHolder;
        View view;
        final LinearLayout headerRow;
        // The layout is picked only on inflation: the home layout when the device is neither a
        // mobile user agent nor in portrait, else the mobile layout; recycled rows keep whichever
        // layout they were inflated with.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(!AppUtils.isMobileUserAgent(mContext) && !AppUtils.isPortraitMode(mContext) ?
                    R.layout.performance_activity_child_item_home : R.layout.performance_activity_child_item_mobile, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.headerRow = (LinearLayout) view
                    .findViewById(R.id.child_row_header_home);
            viewHolder.dataRow = (LinearLayout) view
                    .findViewById(R.id.child_row_data_home);
            viewHolder.moduleTitle = (TextView) view.findViewById(R.id.txtModuleTitle);
            viewHolder.moduleName = (TextView) view.findViewById(R.id.txtModule);
            viewHolder.testName = (TextView) view.findViewById(R.id.txtTestName);
            viewHolder.lectureView = (TextView) view.findViewById(R.id.txtLectureView);
            viewHolder.marksTitle = (TextView) view
                    .findViewById(R.id.txtMarksTitle);
            viewHolder.marks = (TextView) view.findViewById(R.id.txtMarks);
            viewHolder.percentTitle = (TextView) view
                    .findViewById(R.id.txtPercentTitle);
            viewHolder.percentage = (TextView) view
                    .findViewById(R.id.txtPercentage);
            viewHolder.childIndicator = (TextView) view.findViewById(R.id.txtChildIndicator);
            viewHolder.bottomDivider = view.findViewById(R.id.bottom_divider);
            viewHolder.bottomSpace = view.findViewById(R.id.BottomSpace);
            viewHolder.viewSolIcon = (TextView) view.findViewById(R.id.txtViewSolIcon);
            viewHolder.solutionContainer = (LinearLayout) view.findViewById(R.id.viewSolContainer);
            viewHolder.solutionLink = (RelativeLayout) view.findViewById(R.id.linkToSolution);
            viewHolder.testDate = (TextView) view.findViewById(R.id.txtTestDate);
            viewHolder.avDate= (TextView) view.findViewById(R.id.txtAvDate);

            AppUtils.applyTypeface(mContext, viewHolder.moduleTitle, mContext.getString(R.string.opensans_bold_3));
            AppUtils.applyTypeface(mContext, viewHolder.marksTitle, mContext.getString(R.string.opensans_bold_3));
            AppUtils.applyTypeface(mContext, viewHolder.marks, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, viewHolder.percentTitle, mContext.getString(R.string.opensans_bold_3));
            AppUtils.applyTypeface(mContext, viewHolder.percentage, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, viewHolder.childIndicator, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, viewHolder.testName, mContext.getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(mContext, viewHolder.lectureView, mContext.getString(R.string.opensans_regular_2));

            // Draws the solution icon as a glyph string in blue on a transparent background.
            AppUtils.styleTextView(mContext, viewHolder.viewSolIcon, "\u0160", mContext.getResources().getColor(R.color.blue), Color.TRANSPARENT, -1f);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ChildViewHolder) view.getTag();
        }

        headerRow = viewHolder.headerRow;
        // Column headers are shown only above the first child, so each expanded group shows them
        // once.
        if (childPosition == 0) {
            viewHolder.headerRow.setVisibility(View.VISIBLE);
        } else {
            headerRow.setVisibility(View.GONE);
        }

        String maxMarks = mMainList.get(groupPosition).getSections().get(childPosition).getMaxMarks();
        String marks = mMainList.get(groupPosition).getSections().get(childPosition).getObtainedMarks();

        // obtained marks shown as "0" when missing, but the emptiness checks use the raw value
        String displayMarks = TextUtils.isEmpty(marks) ? "0" : marks;

        // With both values empty the row shows "-" and hides the solution link; otherwise maxMarks
        // loses everything from its last dot, so "50.00" with obtained marks "" becomes "0/50".
        if (TextUtils.isEmpty(maxMarks) && TextUtils.isEmpty(marks)) {
            viewHolder.marks.setText("-");
            viewHolder.solutionContainer.setVisibility(View.GONE);
        } else {
            int decimalIndex = maxMarks == null ? -1 : maxMarks.lastIndexOf(".");
            if (decimalIndex != -1) {
                maxMarks = maxMarks.substring(0, decimalIndex);
            }
            viewHolder.marks.setText(displayMarks + "/" + maxMarks);
             String questiontype=mMainList.get(groupPosition).getSections().get(childPosition).getQuestionType();
            // The solution link shows only for a question type that is empty or not "subjective",
            // and then only if any of these holds: a premium or premium-plus plan, type code 01 or
            // 02, or a non-null level other than "L". For example an objective test on another
            // plan with type 04 and level "L" keeps the link hidden.
            if ((TextUtils.isEmpty(questiontype)||!questiontype.equalsIgnoreCase("subjective"))&& (AppUtils.getSubscriptionType(mContext).equalsIgnoreCase(UserPlan.PRIMIUMPLUS.toString())
                    || AppUtils.getSubscriptionType(mContext).equalsIgnoreCase(UserPlan.PRIMIUM.toString())
                    || mMainList.get(groupPosition).getSections().get(childPosition).getTypeCode().equalsIgnoreCase("01")|| mMainList.get(groupPosition).getSections().get(childPosition).getTypeCode().equalsIgnoreCase("02")
                    || (mMainList.get(groupPosition).getSections().get(childPosition).getLevel() != null && !mMainList.get(groupPosition).getSections().get(childPosition).getLevel().equalsIgnoreCase("L")))) {
                viewHolder.solutionContainer.setVisibility(View.VISIBLE);
            }else{
                viewHolder.solutionContainer.setVisibility(View.GONE);
            }


        }
        // Final copy of the trimmed maximum for the click listener, which refuses to act when it
        // is empty.
        final String maxValue = maxMarks;

        // Test and AV dates arrive as "yyyy-MM-dd HH:mm" and are displayed as "dd-MM-yyyy",
        // dropping the time.
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String tTitle = "", tViews = null, avDateTime = null;

        // The lecture text is built only when AV views are present; otherwise tViews stays null
        // and setText(null) below clears text left over from a recycled row.
        if(!TextUtils.isEmpty(mMainList.get(groupPosition).getSections().get(childPosition).getAvViews())) {

            tViews = "AV Lecture Views : " + mMainList.get(groupPosition).getSections().get(childPosition).getAvViews();
            avDateTime = mMainList.get(groupPosition).getSections().get(childPosition).getAvDateTime();
        }

        viewHolder.moduleName.setTypeface(null, Typeface.ITALIC);

        // Test name and date are hidden for rows without any marks, matching the "-" marks case
        // above.
        if (TextUtils.isEmpty(marks) && TextUtils.isEmpty(maxMarks)) {
            viewHolder.testName.setVisibility(View.GONE);
            viewHolder.testDate.setVisibility(View.GONE);

        } else {


            tTitle = mMainList.get(groupPosition).getSections().get(childPosition).getTestName();
            if (!TextUtils.isEmpty(tTitle)) {
                // Underscores in the test name become spaces before display.
                if (tTitle.contains("_")) {
                    tTitle = tTitle.replace("_", " ");
                }
                viewHolder.testName.setText(tTitle);
                viewHolder.testName.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(mMainList.get(groupPosition).getSections().get(childPosition).getTestDateTime())) {
                    viewHolder.testDate.setVisibility(View.VISIBLE);
                    String dateTime=mMainList.get(groupPosition).getSections().get(childPosition).getTestDateTime();
                    // If parsing fails the date view stays visible with the text from its previous
                    // binding and only the stack trace is printed.
                    try {
                        Date date = inputDateFormat.parse(dateTime);
                        viewHolder.testDate.setText(outputDateFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    viewHolder.testDate.setVisibility(View.GONE);
                }

            } else {
                viewHolder.testName.setVisibility(View.GONE);
                viewHolder.testDate.setVisibility(View.GONE);
            }

        }
        viewHolder.lectureView.setText(tViews);
        // The AV date view is shown only when an AV date time was read, which happens only when AV
        // views are present.
        if(!TextUtils.isEmpty(avDateTime)){
            try {
                viewHolder.avDate.setVisibility(View.VISIBLE);
                Date date = inputDateFormat.parse(avDateTime);
                viewHolder.avDate.setText(outputDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            viewHolder.avDate.setVisibility(View.GONE);
        }
        String percent = mMainList.get(groupPosition).getSections().get(childPosition).getPercentageText();

        // Empty percentage text is shown as "-".
        if (TextUtils.isEmpty(percent)) {
            viewHolder.percentage.setText("-");
        } else {

            viewHolder.percentage.setText(percent);

        }
        String stitle = mMainList.get(groupPosition).getSections().get(childPosition).getTopicName();

        if (stitle.contains("_")) {
            stitle = stitle.replaceAll("_", " ");
        }
        // Type code picks the indicator letter and name format: 01 or 02 give "M" with the module
        // format, 04 gives "L" with the lecture format, 05 or 06 give "C" with the chapter format;
        // any other code leaves both views with the text from their previous binding.
        if (mMainList.get(groupPosition).getSections().get(childPosition).getTypeCode().equalsIgnoreCase("01") || mMainList.get(groupPosition).getSections().get(childPosition).getTypeCode().equalsIgnoreCase("02")) {
            viewHolder.childIndicator.setText("M");
            viewHolder.moduleName.setText(String.format(mContext.getResources().getString(R.string.performance_module_name), stitle));
        }
        if (mMainList.get(groupPosition).getSections().get(childPosition).getTypeCode().equalsIgnoreCase("04")) {
            viewHolder.childIndicator.setText("L");
            viewHolder.moduleName.setText(String.format(mContext.getResources().getString(R.string.performance_lecure_name), stitle));
        }
        if (mMainList.get(groupPosition).getSections().get(childPosition).getTypeCode().equalsIgnoreCase("05") || mMainList.get(groupPosition).getSections().get(childPosition).getTypeCode().equalsIgnoreCase("06") ) {
            viewHolder.moduleName.setText(String.format(mContext.getResources().getString(R.string.performance_chapter_name), stitle));
            viewHolder.childIndicator.setText("C");
        }
        viewHolder.childIndicator.setBackground(mContext.getResources().getDrawable(R.drawable.circle_transparent_curriculam));
        viewHolder.childIndicator.setTextColor(mContext.getResources().getColor(R.color.curriculam_tree_text_color));

        final String topicName = stitle;

        // A new listener replaces the old one on every bind, so a recycled row always acts on its
        // current group and child positions. A blank solution link shows a toast instead of
        // calling the listener.
        viewHolder.solutionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(viewHolder.solutionContainer.getVisibility()==View.VISIBLE&& !TextUtils.isEmpty(maxValue) ){
                    if(!TextUtils.isEmpty(mMainList.get(groupPosition).getSections().get(childPosition).getSolutionLink()))
                    clickListener.onPair(mMainList.get(groupPosition).getSections().get(childPosition).getSolutionLink(), topicName);
                    else{
                        AppUtils.showToast(mContext,"Test details not available.",Toast.LENGTH_SHORT,Gravity.CENTER);
                    }
                }
            }
        });

        // Divider and bottom space appear only under the last child, closing off the group's
        // block.
        viewHolder.bottomDivider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        viewHolder.bottomSpace.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        // Only rows of the group recorded by setAnimationState animate; fadeIn chooses the 1000
        // fade-in resource, otherwise the 750 fade-out one.
        if (groupPosition == animatedGroup) {
            Animation animation;
            if (fadeIn) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_1000);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_750);
            }
            view.startAnimation(animation);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose sections are still null reports zero children, which keeps getChild and
        // getChildView from being called for it.
        if (this.mMainList.get(groupPosition).getSections() == null) {
            return 0;
        } else {
            return this.mMainList.get(groupPosition).getSections().size();
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mMainList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Covers both a list not yet set and an empty list.
        if (mMainList == null || mMainList.size() == 0) {
            return 0;
        } else {
            return this.mMainList.size();
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group id equals its position, so ids shift if chapters are inserted or removed.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder viewHolder;

        // Group rows are inflated without a parent and given static styling once; per-chapter data
        // is applied below on every bind.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(
                    R.layout.performance_activity_group_item, null);
            viewHolder = new GroupViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.txtTitle);
            viewHolder.groupIndicator = (TextView) convertView.findViewById(R.id.groupIndicator);
            viewHolder.mainContainer =  (RelativeLayout) convertView.findViewById(R.id.mainContainer);
            viewHolder.groupBottomSpace = convertView.findViewById(R.id.GroupBottomSpace);
            AppUtils.styleTextView(mContext, viewHolder.groupIndicator, "+", mContext.getResources().getColor(R.color.mlanding_card_title), Color.TRANSPARENT, -1f);

            AppUtils.applyTypeface(mContext, viewHolder.title, mContext.getString(R.string.opensans_regular_2));
            viewHolder.chapterIndicator = (TextView) convertView.findViewById(R.id.txtChapterIndicator);
            viewHolder.chapterIndicator.setText("C");
            viewHolder.chapterIndicator.setBackground(mContext.getResources().getDrawable(R.drawable.circle_transprent_curruculam_dark));
            viewHolder.chapterIndicator.setTextColor(mContext.getResources().getColor(R.color.curriculam_tree_text_dark_color));
            AppUtils.applyTypeface(mContext, viewHolder.chapterIndicator, mContext.getString(R.string.opensans_regular_2));
            viewHolder.avProgressBar = (ProgressBar) convertView.findViewById(R.id.avProgressbar);
            viewHolder.avProgressContainer = (RelativeLayout) convertView.findViewById(R.id.av_progress_container);
            viewHolder.avProgressText  = (TextView) convertView.findViewById(R.id.avProgresstext);
            viewHolder.testProgressBar = (ProgressBar) convertView.findViewById(R.id.testProgressbar);
            viewHolder.testProgressContainer = (RelativeLayout) convertView.findViewById(R.id.test_progress_container);
            viewHolder.testProgressText = (TextView) convertView.findViewById(R.id.testProgresstext);
            // Progress labels use the small text appearance for a mobile user agent and the medium
            // one otherwise.
            if(AppUtils.isMobileUserAgent(mContext)){
                viewHolder.avProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
                viewHolder.testProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
            }else{
                viewHolder.avProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
                viewHolder.testProgressText.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        ChapterInfo grpTitle = mMainList.get(groupPosition);
        String title = grpTitle.getChapterName();

        // Underscores in chapter names become spaces for display.
        if (title.contains("_")) {
            title = grpTitle.getChapterName().replace("_", " ");
        }
        viewHolder.title.setText(title);
        // The chapter code rides along as the title view's tag.
        viewHolder.title.setTag(grpTitle.getChapterCode());
        // All eight corner radii are zero, giving square corners with a stroke of width 1 in the
        // border colour.
        viewHolder.mainContainer.setBackground(AppUtils.createRoundedDrawable(mContext.getResources().getColor(R.color.mlanding_card_color),
                new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 1, mContext.getResources().getColor(R.color.performance_border_color)));

        // The progress drawable must be a LayerDrawable with at least three layers: layer 2 is
        // tinted with the AV colour and layers 0 and 1 with the back colour. The cast or
        // getDrawable fails otherwise.
        LayerDrawable avProgressLayerDrawable = (LayerDrawable)viewHolder.avProgressBar.getProgressDrawable();
        final Drawable avBack = avProgressLayerDrawable.getDrawable(0);
        final Drawable avCurrent = avProgressLayerDrawable.getDrawable(1);
        final Drawable avProgress = avProgressLayerDrawable.getDrawable(2);
        avProgress.setColorFilter(mContext.getResources().getColor(R.color.performance_av_progress_color), PorterDuff.Mode.SRC_IN);
        avCurrent.setColorFilter(mContext.getResources().getColor(R.color.robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);
        avBack.setColorFilter(mContext.getResources().getColor(R.color.robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);

        // Same three-layer tinting as the AV bar, with the test progress colour on layer 2.
        LayerDrawable testProgressLayerDrawable = (LayerDrawable)viewHolder.testProgressBar.getProgressDrawable();
        final Drawable testBack = testProgressLayerDrawable.getDrawable(0);
        final Drawable testCurrent = testProgressLayerDrawable.getDrawable(1);
        final Drawable testProgress = testProgressLayerDrawable.getDrawable(2);
        testProgress.setColorFilter(mContext.getResources().getColor(R.color.performance_test_progress_color), PorterDuff.Mode.SRC_IN);
        testCurrent.setColorFilter(mContext.getResources().getColor(R.color.robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);
        testBack.setColorFilter(mContext.getResources().getColor(R.color.robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);

        // Doubling the vertical scale makes both bars twice as thick without changing the layout.
        viewHolder.avProgressBar.setScaleY(2f);
        viewHolder.testProgressBar.setScaleY(2f);
        // Each chapter percentage is passed both as the progress target and as the label value, so
        // bar and text show the same number.
        AppUtils.animateProgress(viewHolder.avProgressBar,grpTitle.getAvPercentage(), viewHolder.avProgressText, grpTitle.getAvPercentage());
        AppUtils.animateProgress(viewHolder.testProgressBar,grpTitle.getTestPercentage(), viewHolder.testProgressText, grpTitle.getTestPercentage());

        // The spacer under a group is hidden while it is expanded, so its children follow directly
        // beneath it.
        if (isExpanded) {

            viewHolder.groupBottomSpace.setVisibility(View.GONE);
        } else {
            viewHolder.groupBottomSpace.setVisibility(View.VISIBLE);
        }
        // Runs on every group bind, so the most recently drawn group decides which children
        // animate and whether they fade in or out.
        setAnimationState(groupPosition, isExpanded);

        // Cleared before animating, so the 45-degree rotation plays once on the first group drawn
        // after construction and never again for this adapter.
        if (pendingArrowRotation) {
            pendingArrowRotation = false;
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_45);
            viewHolder.groupIndicator.startAnimation(animation);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Claims stable ids even though ids are plain positions, see getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Only delegates to the base adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * View references for one chapter row, stored as the row's tag so recycled rows skip the
     * lookups and static styling.
     */
    static class GroupViewHolder {
        TextView title;
        TextView groupIndicator;
        RelativeLayout mainContainer;
        TextView chapterIndicator;
        View groupBottomSpace;
        ProgressBar avProgressBar;
        RelativeLayout avProgressContainer;
        TextView avProgressText;
        ProgressBar testProgressBar;
        RelativeLayout testProgressContainer;
        TextView testProgressText;
    }

    /**
     * View references for one section row, stored as the row's tag; solutionContainer's visibility
     * is also read by the click listener.
     */
    static class ChildViewHolder {
        LinearLayout headerRow, dataRow, solutionContainer;
        TextView moduleTitle, moduleName, testName, lectureView;
        TextView marksTitle, marks, percentTitle, percentage, childIndicator, viewSolIcon, testDate, avDate;
        View bottomDivider, bottomSpace;
        RelativeLayout solutionLink;
    }
}
