/*
 * Supplies subjects to a Spinner. The closed spinner shows a subject's display name, and the open
 * list highlights the row stored as selected. getItem returns the subject code rather than the
 * SubjectVo, so callers read codes straight from the spinner. setSelectedPosition stores the index
 * and calls notifyDataSetChanged so the drop-down redraws with the new highlight; the adapter
 * never reads the selection from the spinner itself.
 */
package com.quanenia.mtrobomateplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class SubjectListPerformanceSpinAdapter extends BaseAdapter implements SpinnerAdapter {
    Context mContext;
    ArrayList<SubjectVo> mSubjects;
    /**
     * Index of the highlighted drop-down row. It starts at the first subject and changes only
     * through setSelectedPosition.
     */
    int mSelectedPos = 0;
    public SubjectListPerformanceSpinAdapter(Context context, ArrayList<SubjectVo> subjects) {
        mContext = context;
        mSubjects = subjects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View spinView = convertView;
        // Drop-down rows are recycled, so a reused view keeps the previous row's background until
        // the branch below overwrites it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout root's layout params are not applied.
            spinView = inflater.inflate(R.layout.dropdown_item, null);
        }

        TextView titleView = (TextView) spinView.findViewById(R.id.dropdown_title_id);
        titleView.setTextColor(Color.BLACK);
        // Clears any compound drawables on the title, so drop-down rows show text only.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        titleView.setText(mSubjects.get(position).getSubjectDisplayName());
        // Both branches set the background, so a recycled view that was highlighted is reset when
        // bound to another row.
        if (mSelectedPos==position){
            titleView.setBackgroundColor(mContext.getResources().getColor(R.color.all_selection_color));
        }else {
            titleView.setBackgroundColor(Color.TRANSPARENT);
        }





        return spinView;
    }

    @Override
    public int getCount() {
        return mSubjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the subject code, so Spinner.getSelectedItem yields that code rather than a
        // SubjectVo.
        return mSubjects.get(position).getSubjectCode();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart; a selection listener's id
        // argument is always 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The typeface is applied only when a view is inflated, and recycled views keep it. The
        // holder stored as the view's tag saves repeated lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dropdown_item, parent, false);
            holder = new ViewHolder();
            holder.mTvSubject = (TextView) convertView.findViewById(R.id.dropdown_title_id);
            holder.mMainContainer = (LinearLayout) convertView.findViewById(R.id.spinner_main_container);
            Utility.applyOpenSansTypface(mContext, holder.mTvSubject, mContext.getString(R.string.opensans_regular_2));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTvSubject.setText(mSubjects.get(position).getSubjectDisplayName());

        return convertView;
    }


    public void setSelectedPosition(int pos){
        mSelectedPos = pos;
        // inform the view of this change
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return mSelectedPos;
    }

    class ViewHolder {
        TextView mTvSubject;
        LinearLayout mMainContainer;
    }
}
