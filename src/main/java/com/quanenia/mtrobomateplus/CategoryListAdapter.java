/*
 * Renders one row per entry of UserController's course-category list, each showing the category
 * name. Row taps are forwarded to the ICourseHeaderClickListner together with the row's position.
 * The adapter keeps no copy of the data; both the count and the names are read from the
 * UserController singleton on each call.
 */
package com.quanenia.mtrobomateplus;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtrobomateplus.interfaces.ICourseHeaderClickListner;
import com.quanenia.lorritra.Utility;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {
    Context mContext;
    ICourseHeaderClickListner mListner;

    public CategoryListAdapter (Context context, ICourseHeaderClickListner clickHeaderlistner) {
        mContext = context;
        mListner = clickHeaderlistner;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lms_list_item_category, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder (ViewHolder holder, final int position) {
        holder.mCategory.setText(UserController.getInstance(mContext).getCourseCategoryVo().get(position).getCategoryName());
        Utility.applyOpenSansTypface(mContext, holder.mCategory, mContext.getString(R.string.opensans_regular_2));

        Utility.setSelector(mContext, holder.container, 0, R.color.transparent_bg, R.color.category_list_pressed, R.color.transparent_bg, R.color.transparent_bg);
        // A new listener replaces the old one on every bind. A recycled holder therefore reports
        // the position from its latest bind, not the one it had when first created.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                mListner.onHeaderClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount () {
        // The count is read fresh each time, so the list shown follows whatever the singleton
        // holds at layout time.
        return UserController.getInstance(mContext).getCourseCategoryVo().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mCategory;
        RelativeLayout container;

        public ViewHolder (View itemView) {
            super(itemView);

            mCategory = (TextView) itemView.findViewById(R.id.txtCategory);
            container = (RelativeLayout) itemView.findViewById(R.id.container);

        }
    }
}
