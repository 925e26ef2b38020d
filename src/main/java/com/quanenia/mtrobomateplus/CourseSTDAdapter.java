/*
 * Shows a fixed list of six standard labels, highlights the selected row with a white background,
 * and opens LandingPage when any row is tapped. The selection lives only in mSelectedPos. A tap
 * stores the tapped position, rebinds every row so that only that row turns white, and then starts
 * LandingPage. The screen-type check starts the same activity in both branches.
 */
package com.quanenia.mtrobomateplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.lorritra.Utility;

public class CourseSTDAdapter extends RecyclerView.Adapter<CourseSTDAdapter.ViewHolder> {
    /**
     * Context of this adapter, used to start the landing page on a tap.
     */
    Context mContext;
    /**
     * There are six labels, so rows run from position 0 to 5, and getItemCount returns this
     * array's length.
     */
    String[] data = {"V", "VI", "VII", "VIII", "IX", "X"};
    /**
     * This is the index of the highlighted row. It starts at 0, so the first row, "V", is white
     * before any tap.
     */
    int mSelectedPos = 0;

    public CourseSTDAdapter (Context context) {
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        //Inflate layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_course_std, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder (ViewHolder holder, final int position) {
        holder.mSTD.setText(data[position]);
        // For example, after a tap on position 2, only the row showing "VII" is bound white and
        // all the others are bound transparent.
        if (mSelectedPos == position) {
            holder.parentView.setBackgroundColor(Color.WHITE);
        } else {
            holder.parentView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                mSelectedPos = position;
                // Rebinding every row is what clears the white background from the previously
                // selected row.
                notifyDataSetChanged();
                if (Utility.IsScreenTypeMobile(mContext)) {
                    Intent intent = new Intent(mContext, LandingPage.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LandingPage.class);
                    mContext.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount () {
        return data.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mSTD;
        LinearLayout parentView;

        public ViewHolder (View itemView) {
            super(itemView);

            mSTD = (TextView) itemView.findViewById(R.id.txtSTD);
            parentView = (LinearLayout) itemView.findViewById(R.id.mainContainer);

            // The label itself stays transparent so that the row container's white or transparent
            // background shows through it.
            mSTD.setBackgroundColor(Color.TRANSPARENT);
            // The typeface is set once per holder at creation, using the context of the item
            // view.
            Context context = itemView.getContext();
            Utility.applyOpenSansTypface(context, mSTD, context.getString(R.string.opensans_regular_2));
        }
    }
}
