/*
 * Backs a RecyclerView of video course cards. Each row loads a YouTube thumbnail, built from the
 * item's path, with Glide, and shows the item's name, description and language text. Rows fade in,
 * with delays staggered by position until the list first scrolls. A full copy of the constructor's
 * list is kept in mAllVideo so filterByKey and filterByCourse can pick items by their Cccode.
 * mVideo is what is displayed, and setVideos can replace it. Taps hand the position and the shown
 * list to the OnItemClickListener.
 */
package com.quanenia.robomateplus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanenia.mtrobomateplus.R;

import com.quanenia.robomateplus.learning.fragments.CourseStructure.CourseListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model3.DisplayItem;
import app.model3.LabelItem;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FreeCourseAdapter extends RecyclerView.Adapter<FreeCourseAdapter.CourseViewHolder> {

    private Context mContext;
    /**
     * mAllVideo is filled once in the constructor and never by setVideos, so filters always search
     * that first set. mTempVideo is the single list that every filter call clears and refills.
     */
    private ArrayList<DisplayItem> mVideo, mTempVideo, mAllVideo;
    private OnItemClickListener onClickListener;
    private CourseListener mListener;
    private long DURATION=500;
    /**
     * True until the RecyclerView's scroll state first changes. While true, animateItem staggers
     * fade-in delays by position.
     */
    private boolean on_attach=true;

    public interface OnItemClickListener {
        void onItemClick(int pos,ArrayList<DisplayItem> displayVideo);
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout courseContainer;
        TextView courseType, courseDetails, courseLanguage;
        ImageView courseImage;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            courseType=itemView.findViewById(R.id.tv_course_type);
            courseDetails=itemView.findViewById(R.id.tv_course_details);
            courseContainer=itemView.findViewById(R.id.cl_free_course_container);
            courseLanguage=itemView.findViewById(R.id.tv_course_language);
            courseImage=itemView.findViewById(R.id.iv_course_image);
        }
    }

    public FreeCourseAdapter(Context context, ArrayList<DisplayItem> video, CourseListener lis) {
        mVideo = video;
        mTempVideo=new ArrayList<>();
        mAllVideo=new ArrayList<>();
        mContext = context;
        mListener=lis;
        mAllVideo.addAll(mVideo);
    }

    public static String getYoutubeThumbnailUrl(String youtubeUrl) {
        return "http://img.youtube.com/vi/" + extractYoutubeId(youtubeUrl) + "/0.jpg";
    }


    public static String extractYoutubeId(String url) {
        // Removing this suffix first keeps watch links that carry feature=youtu.be from being
        // treated as short youtu.be links by the contains check below.
        url=url.replace("&feature=youtu.be","");
        String videoId;
        String regex = "youtu.be";
        if (url.toLowerCase().contains(regex)) {
            videoId = url.substring(url.lastIndexOf("/") + 1);
        } else {
            Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
            Matcher matcher = compiledPattern.matcher(url);
            if (matcher.find()) {
                videoId = matcher.group();
            } else {
                videoId = null;
            }
        }
        return videoId;
    }

    private void animateItem(View itemView, int pos) {


        // After the first scroll, pos becomes -1, which selects the fixed half-duration delay
        // below.
        pos=on_attach? pos:-1;
        boolean not_first_item = pos == -1;
        int item_position = pos + 1;
        itemView.setAlpha(0.f);

        // Define the ObjectAnimator
        AnimatorSet animSet = new AnimatorSet();
        animSet.start();

        ObjectAnimator animation1 = ObjectAnimator.ofFloat(itemView, "alpha", 0f, .5f, 1.0f);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(itemView, "alpha", 0f);
        animation2.start();
        // Before scrolling, position 0 waits 1*500/3 = 166 ms and position 2 waits 3*500/3 = 500
        // ms. After scrolling, every row waits 500/2 = 250 ms.
        animation1.setStartDelay(not_first_item ? DURATION / 2 : (item_position * DURATION / 3));
        animation1.setDuration(500);
        animSet.play(animation1);
        animation1.start();
    }

    /**
     * Returns mTempVideo itself, so a list from an earlier filter call is emptied and refilled by
     * the next one. A null key throws NullPointerException.
     */
    public ArrayList<DisplayItem> filterByKey(String key) {
        mTempVideo.clear();
        for (int i = 0; i < mAllVideo.size(); i++) {
            if (key.equals(mAllVideo.get(i).getCccode())) {
                mTempVideo.add(mAllVideo.get(i));
            }
        }
        return mTempVideo;
    }

    public ArrayList<DisplayItem> filterByCourse(LabelItem courseName) {
        mTempVideo.clear();
        for (int i = 0; i < mAllVideo.size(); i++) {
            // An item with a null Cccode throws here, unlike filterByKey, which calls equals on
            // the key instead.
            if (mAllVideo.get(i).getCccode().equals(courseName.getTitle())) {
                mTempVideo.add(mAllVideo.get(i));
            }
        }
        return mTempVideo;
    }

    @NonNull
    @Override
    public FreeCourseAdapter.CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_free_course, parent, false);
        return new FreeCourseAdapter.CourseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FreeCourseAdapter.CourseViewHolder holder, int position) {

        DisplayItem videoItem = mVideo.get(position);

        String thumbnailUrl = getYoutubeThumbnailUrl(videoItem.getPath());
        Glide.with(mContext)
                .load(thumbnailUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.app_header_logo)
                .into(holder.courseImage);

        holder.courseType.setText(videoItem.getDisplayname());
        holder.courseDetails.setText(videoItem.getDesc());
        holder.courseLanguage.setText(videoItem.getCcname());

        // Runs on every bind, so rows recycled during scrolling also start from alpha 0 and fade
        // in again.
        animateItem(holder.itemView,position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The click reports the bound position together with mVideo, the list
                    // being shown.
                    onClickListener.onItemClick(position,mVideo);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideo.size();
    }

    public void setVideos(ArrayList<DisplayItem> videos) {
        mVideo = videos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any state change, including the first drag, turns the staggered entry delays off
                // for the rest of this adapter's life. Nothing sets the flag back to true.
                on_attach=false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }
}
