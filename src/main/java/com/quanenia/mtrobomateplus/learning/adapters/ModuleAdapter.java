/*
 * Shows modules as rows with an "M" badge and a title, highlights one selected row and reports
 * taps to an ISearchModuleSelected listener. The selected index lives in the adapter.
 * setSelectedPosition or a tap changes it, and onBindViewHolder compares it with each row's
 * position, so the highlight moves only when rows are rebound. setListner must be called before
 * any row is tapped.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.ModuleVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ViewHolder> {

    ISearchModuleSelected mListner;
    ArrayList<ModuleVo> mModuleList = null;
    /**
     * A value of -1 highlights no row, since no adapter position equals it.
     */
    private int mSelectedItemPosition = -1;
    private final Context mContext;

    public ModuleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the list reference without notifying, so the caller must refresh the RecyclerView.
     */
    public void setData(ArrayList<ModuleVo> moduleList) {
        mModuleList = moduleList;
    }

    public void setListner(ISearchModuleSelected listner) {
        mListner = listner;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvIndicator;
        RelativeLayout mContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.txtItem);
            mContainer = (RelativeLayout) itemView.findViewById(R.id.module_list_container);
            mTvIndicator = (TextView) itemView.findViewById(R.id.txtIndicator);
        }
    }

    public void setSelectedPosition(int pos) {
        mSelectedItemPosition = pos;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ModuleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_list, parent, false);

        ModuleAdapter.ViewHolder vh = new ModuleAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ModuleAdapter.ViewHolder holder,
                                 final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mTvTitle.setMaxLines(2);
        holder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.course_structure_list_sub_topic_color));
        holder.mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        holder.mTvTitle.setText(mModuleList.get(position).getModuleDisplayName());
        holder.mTvTitle.setTextSize(15);

        // The default badge style is applied first on every bind, so a recycled holder that showed
        // a completed module returns to the transparent circle.
        holder.mTvIndicator.setText("M");
        holder.mTvIndicator.setBackground(mContext.getResources().getDrawable(R.drawable.circle_transparent_curriculam));
        holder.mTvIndicator.setTextColor(mContext.getResources().getColor(R.color.curriculam_tree_text_color));

        Utility.applyOpenSansTypface(mContext, holder.mTvTitle, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.mTvIndicator, mContext.getString(R.string.opensans_regular_2));

        // The selected row gets a light blue fill, and every other row is reset to transparent so
        // a recycled holder loses a stale highlight.
        if (mSelectedItemPosition == position) {
            holder.mContainer.setBackgroundColor(Color.parseColor("#b6d8f2"));
        } else {
            holder.mContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        // A completed module overrides the default badge with a green circle and white text.
        if(mModuleList.get(position).IsCompleted()) {
            holder.mTvIndicator.setBackground(mContext.getResources().getDrawable(R.drawable.circle_green_curriculam));
            holder.mTvIndicator.setTextColor(Color.WHITE);
        }

        holder.mContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the tapped position without notifying, so the old and new highlights
                // change only when those rows are next bound. The listener is called without a
                // null check.
                mSelectedItemPosition = position;
                mListner.onModuleSelected(mModuleList.get(position));
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData.
        return (mModuleList != null ? mModuleList.size() : 0);
    }

    public interface ISearchModuleSelected {
        public void onModuleSelected(ModuleVo moduleVo);
    }


}
