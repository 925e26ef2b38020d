/*
 * Feeds a RecyclerView with one row per LabelItem. Each row shows the item's subtitle and an
 * underline tinted by its enabled flag. A tap goes to the registered OnCourseClickListener with
 * the row position and its item. setCourses swaps the whole list and redraws every row.
 */
package com.quanenia.robomateplus;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

import app.model3.LabelItem;

public class CourseNameAdapter extends RecyclerView.Adapter<CourseNameAdapter.CourseNameViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear only after
     * setCourses or another notify call.
     */
    private ArrayList<LabelItem> mVideo;
    private OnCourseClickListener onClickListener;
    private long DURATION=500;
    private boolean on_attach=true;



    public static class CourseNameViewHolder extends RecyclerView.ViewHolder {
        TextView courseName;
        View courseNameLine;

        public CourseNameViewHolder(@NonNull View itemView) {
            super(itemView);
            courseName=itemView.findViewById(R.id.tv_free_course_name);
            courseNameLine=itemView.findViewById(R.id.view_free_course_name_line);

        }
    }

    public CourseNameAdapter(Context context, ArrayList<LabelItem> video) {
        mVideo = video;
        mContext = context;
    }

    @NonNull
    @Override
    public CourseNameAdapter.CourseNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_free_course_name, parent, false);
        return new CourseNameAdapter.CourseNameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseNameAdapter.CourseNameViewHolder holder, int position) {

        LabelItem labelItem=mVideo.get(position);
        holder.courseName.setText(labelItem.getSubtitle());

        // Context.getColor exists only from API 23. Below that level this step is skipped and the
        // line keeps its current background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (labelItem.getEnabled()) {
                holder.courseNameLine.setBackgroundColor(mContext.getColor(R.color.otp_blue_color_enable));
            } else {
                holder.courseNameLine.setBackgroundColor(mContext.getColor(R.color.white));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the tap is ignored. position and labelItem are the
                // values captured when this row was bound.
                if (onClickListener != null) {
                    onClickListener.onCourseClick(position,labelItem);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideo.size();
    }

    public void setCourses(ArrayList<LabelItem> videos) {
        // Replaces the reference and redraws all rows, since no finer change information is given.
        // A null list would throw in getItemCount.
        mVideo = videos;
        notifyDataSetChanged();
    }

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        onClickListener = listener;
    }


    public interface OnCourseClickListener{
        void onCourseClick(int pos,LabelItem labelItem);
    }
}
