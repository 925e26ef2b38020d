/*
 * Shows a selectable list of subjects in a RecyclerView and marks the row at mSelectedPos with a
 * white background, a visible tick and a coloured label. The subject list comes in through the
 * constructor. Tapping a row moves the selection, redraws every row and reports the subject code
 * and raw display name to the IRecycleViewItemClick listener. setSelectedPosition lets the host
 * move the selection without a tap.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.SubjectVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.IRecycleViewItemClick;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class SubjectListAdapter extends
        RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {

    Context mContext;
    IRecycleViewItemClick mListener;
    ArrayList<SubjectVo> mSubjects;
    /**
     * Position of the ticked row. It stays zero until a tap or setSelectedPosition changes it.
     */
    int mSelectedPos = 0;

    public SubjectListAdapter(Context context, ArrayList<SubjectVo> subjects,
                              IRecycleViewItemClick listener) {
        super();
        mContext = context;
        mSubjects = subjects;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.subject_recycler_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The regular font is applied on every bind because the selected branch restyles only the
        // tick.
        Utility.applyOpenSansTypface(mContext, holder.getSubject(), mContext.getString(R.string.opensans_regular_2));
        // Both branches set the background, tick visibility and text colour, so a recycled row
        // never keeps a previous row's selected look.
        if (mSelectedPos == position) {
            holder.getParentView().setBackgroundColor(Color.WHITE);
            holder.getTick().setVisibility(View.VISIBLE);
            holder.getSubject().setTextColor(mContext.getResources().getColor(R.color.performance_sumbit_back_color));
            Utility.applyRoboTypface(mContext, holder.getTick(), "8", mContext.getResources().getColor(R.color.performance_sumbit_back_color), Color.TRANSPARENT, -1);
        } else {
            holder.getParentView().setBackgroundColor(
                    mContext.getResources().getColor(
                            R.color.performance_filter_subject_back_color));
            holder.getTick().setVisibility(View.GONE);
            holder.getSubject().setTextColor(Color.BLACK);
        }

        String subjectName;
        // Underscores are shown as spaces, so Social_Studies becomes Social Studies. The listener
        // still receives the name with its underscores.
        if (mSubjects.get(position).getSubjectDisplayName().contains("_")) {
            subjectName = mSubjects.get(position).getSubjectDisplayName().replace("_", " ");
        } else {
            subjectName = mSubjects.get(position).getSubjectDisplayName();
        }
        holder.getSubject().setText(subjectName);
        // The whole row is clickable, not just the label. notifyDataSetChanged runs before the
        // listener, so both the old and the new row are redrawn with the tick moved.
        holder.getParentView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedPos = position;
                SubjectListAdapter.this.notifyDataSetChanged();
                mListener.onClick(mSubjects.get(position).getSubjectCode(),
                        mSubjects.get(position).getSubjectDisplayName());
            }
        });
    }

    public void setSelectedPosition(int position) {
        mSelectedPos = position;
        SubjectListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Lets the host read which row is selected, for example to restore it later through
     * setSelectedPosition.
     */
    public int getSelectedPosition() {
        return mSelectedPos;
    }

    @Override
    public int getItemCount() {
        return mSubjects.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvSubject;
        private final TextView tvTick;
        View parentView;

        /**
         * The row's root view itself serves as the container that is recoloured and receives
         * clicks.
         */
        public ViewHolder(View v) {
            super(v);
            tvSubject = (TextView) v.findViewById(R.id.dropdown_title_id);
            tvTick = (TextView) v.findViewById(R.id.dropdown_tick);
            parentView = v;
        }

        private TextView getSubject() {
            return tvSubject;
        }

        private TextView getTick() {
            return tvTick;
        }

        private View getParentView() {
            return parentView;
        }
    }
}
