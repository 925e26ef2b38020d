/*
 * Binds a list of SubjectVo rows into a RecyclerView. Each row shows an icon glyph, a display
 * name, and a coverage progress bar with a percentage label tinted in the subject's color.
 * onBindViewHolder reads the row's object from mSubjects by position every time, so the list given
 * to the constructor or setData is shared state that getItemCount also counts. A click on a row
 * first stores the subject name in preferences under a fixed key, then passes the subject code and
 * display name to the listener.
 */
package com.quanenia.mtrobomateplus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtrobomateplus.interfaces.IRecycleViewItemClick;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder>
{
    Context mContext;
    ArrayList<SubjectVo> mSubjects;
    IRecycleViewItemClick mListner;

    /**
     * Parameterized Constructor
     *
     * @param context
     * @param subjects
     * @param listner
     */
    public SubjectListAdapter(Context context, ArrayList<SubjectVo> subjects, IRecycleViewItemClick listner)
    {
        mContext = context;
        mSubjects = subjects;
        mListner = listner;
    }

    /**
     * refresh data
     *
     * @param subjects
     */
    public void setData(ArrayList<SubjectVo> subjects)
    {
        // Only the reference is swapped and nothing here calls notifyDataSetChanged, so the caller
        // must trigger a refresh before the RecyclerView redraws with the new list.
        mSubjects = subjects;
    }

    /**
     * View Holder class with all views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView mTvIcon;
        TextView mTvSubject;
        LinearLayout container;
        ProgressBar mProgresbar;
        TextView mProgressText;

        /**
         * Looks up the five row views once per inflated layout, so each bind reuses them without
         * searching the view tree again.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);
            mTvIcon = (TextView) itemView.findViewById(R.id.txtIcon);
            mTvSubject = (TextView) itemView.findViewById(R.id.txtSubject);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            mProgresbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            mProgressText = (TextView) itemView.findViewById(R.id.progresstext);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subject_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {

        Utility.applyOpenSansTypface(mContext, holder.mTvSubject, mContext.getString(R.string.opensans_regular_2));
        String strIcon = null;

        String strTextColor = "#478fcc";

        if (!TextUtils.isEmpty(mSubjects.get(position).getmSubjectIconText())) {
            strIcon = mSubjects.get(position).getmSubjectIconText();
        } else {
            strIcon = "\u00b1";// Default Icon
        }

        // A null or whitespace-only color falls back to the default, because the trimmed string is
        // what gets checked.
        if (mSubjects.get(position).getSubjectTextColor() != null && !TextUtils.isEmpty(mSubjects.get(position).getSubjectTextColor().toString().trim())) {
            strTextColor = mSubjects.get(position).getSubjectTextColor().toString().trim();
        } else {
            strTextColor = "#478fcc";// Default color
        }

        int progressColor;
        try {
            // All whitespace is removed before parsing, so "# 478fcc" still parses. An unparseable
            // string makes Color.parseColor throw IllegalArgumentException, and the catch then
            // uses one fixed fallback color for both the icon and the progress bar.
            progressColor = Color.parseColor(strTextColor.replaceAll("\\s", ""));
            Utility.applyRoboTypface(mContext, holder.mTvIcon, strIcon, progressColor, 0, -1f);
        } catch (Exception e)
        {
            progressColor = Color.parseColor("#ff00ff");
            Utility.applyRoboTypface(mContext, holder.mTvIcon, strIcon, Color.parseColor("#ff00ff"), 0, -1f);
        }

        Utility.setSelector(mContext, holder.container, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        // SRC_IN swaps the drawable's own color for progressColor while keeping its alpha, so the
        // bar matches the icon color.
        holder.mProgresbar.getProgressDrawable()
                .setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        // setProgress takes an int, so the float coverage is rounded: 42.6 fills the bar to 43,
        // while the label below reads 42.6%.
        holder.mProgresbar.setProgress(Math.round(mSubjects.get(position).getPercentageCovered()));

        /**
         * To show one decimal dynamically as per requirement.
         * if we have .0, or .00 then are removing it. else we are showing upto one decimal
         */
        String percentage = String.format("%.1f", mSubjects.get(position).getPercentageCovered());
        // String.format uses the default locale, so the separator comes from the same locale. The
        // text after the last separator is compared with "0" and cut off together with the
        // separator. For example, 50.0 becomes "50" and 42.57 becomes "42.6".
        String decimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
        if (percentage.substring(percentage.lastIndexOf(decimalSeparator) + 1, percentage.length()).equalsIgnoreCase("0")) {
            percentage = percentage.substring(0, percentage.lastIndexOf(decimalSeparator));
        }
        holder.mProgressText.setText(percentage + "%");


         /*
         * Show course subject names with spaces instead of underscores
         * */


        String _subjectName = "";
        // Every underscore becomes a space, so "Physics_Part_1" shows as "Physics Part 1". The
        // listener still receives the raw display name, underscores included.
        if (mSubjects.get(position).getSubjectDisplayName().contains("_")) {
            _subjectName = mSubjects.get(position).getSubjectDisplayName().replace("_", " ");
        } else {
            _subjectName = mSubjects.get(position).getSubjectDisplayName();
        }


        holder.mTvSubject.setText(_subjectName);
        // A new listener is set on every bind and replaces the one from the row's previous
        // position. It captures the bind-time position and reads whatever item sits at that index
        // in mSubjects when tapped.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //For Saving Subject Name while Clicking.
                MTPreferenceUtils.putString("pref_key_course_structure_subject_name", mSubjects.get(position).getSubjectName(), mContext);
                // The preference is written before the listener runs, so a handler that reads
                // pref_key_course_structure_subject_name sees this subject's name.
                mListner.onClick(mSubjects.get(position).getSubjectCode(), mSubjects.get(position).getSubjectDisplayName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // mSubjects must be non-null before the RecyclerView asks for a count.
        return mSubjects.size();
    }
}
