/*
 * Binds a list of video courses to cards whose thumbnail is a YouTube image address built from the
 * video id in each course's path and loaded by Glide. Each bound card fades in through
 * animateEntry, whose delay depends on on_attach, a flag that the scroll listener added in
 * onAttachedToRecyclerView clears for good on the first scroll state change. Taps go to an
 * optional OnItemClickListener with the bound position and course; with none set, taps do nothing.
 */
package app.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanenia.mtrobomateplus.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model3.VideoCourseContainer;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * Held as given and read directly by getItemCount and onBindViewHolder, so it must not be
     * null.
     */
    private List<VideoCourseContainer.VideoCourse> mVideo;
    /**
     * True until the first scroll state change and never set back.
     */
    private boolean on_attach=true;
    private long DURATION=500;
    private Context mContext;

    public VideoAdapter(Context context, List<VideoCourseContainer.VideoCourse> video) {
        mContext = context;
        mVideo = video;
    }

    public static String getThumbnailUrl(String url) {
        return "http://img.youtube.com/vi/" + extractVideoId(url) + "/0.jpg";

    }

    /**
     * Takes the id from the last path segment of a youtu.be link, or from the text after watch?v=,
     * /videos/ or embed/ in other URLs, and returns null when the pattern finds nothing. The URL
     * must not be null, because replace is called on it first.
     */
    public static String extractVideoId(String videoUrl) {
        String id;
        // removes the &feature=youtu.be part from url
        videoUrl = videoUrl.replace("&feature=youtu.be", "");
        String vId = null;
        // The match ignores case, but the id is cut from the unchanged URL, so its case is kept.
        // Any query string or fragment after the last "/" is dropped from the id.
        if (videoUrl.toLowerCase().contains("youtu.be")) {
            // short youtu.be links carry the id as the last path segment
            vId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            vId = vId.split("[?&#]")[0];
            id = vId;
        } else {
            // The lookbehind keeps the prefix out of the match, which stops at the first #, & or
            // ?; for example watch?v=abc123&t=5 yields abc123.
            String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(regex);
            Matcher matcher = compiledPattern.matcher(videoUrl);
            if (matcher.find()) {
                id = matcher.group();
            } else {
                id = null;
            }
        }
        return id;
    }

    /**
     * Fades a row in after a delay of (position + 1) * 500 / 3 ms: position 0 waits 166 ms,
     * position 2 waits 500 ms, and so on for the rows laid out first. Once the list has scrolled,
     * on_attach is false and every row waits 250 ms instead.
     */
    private void animateEntry(View view, int position) {
        if (!on_attach) {
            position = -1;
        }
        // True once the list has scrolled: position -1 then becomes 0 after the increment, and the
        // fixed half-duration delay is used instead of the position-based one.
        boolean isNotFirstItem = position == -1;
        position++;
        view.setAlpha(0.f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.start();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.f,0.5f,1.f);
        ObjectAnimator.ofFloat(view, "alpha", 0.f).start();
        alpha.setStartDelay(isNotFirstItem ? DURATION / 2 : (position * DURATION / 3));
        alpha.setDuration(DURATION/1);
        animatorSet.play(alpha);
        alpha.start();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_free_course, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        // Both position and current are captured final for the click listener, so a tap reports
        // the values from bind time.
        final VideoCourseContainer.VideoCourse current = mVideo.get(position);
        String Thumbnailurl = getThumbnailUrl(current.getPath());
        // DiskCacheStrategy.AUTOMATIC lets Glide choose what to keep on disk for a remote URL; the
        // app header logo shows until the image arrives.
        Glide.with(mContext)
                .load(Thumbnailurl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.app_header_logo).into(holder.courseImage);
        holder.courseType.setText(current.getDisplayname());
        holder.courseDetails.setText(current.getDesc());
        holder.courseLanguage.setText(current.getCcname());
        // Runs on every bind, including rows recycled while scrolling.
        animateEntry(holder.itemView, position);
        holder.itemView.setClickable(current.getIsSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onClickListener != null)
                    onClickListener.onItemClick(position, current);


            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideo.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A new listener is added each time the adapter is attached to a RecyclerView; any state
        // change, including the start of a drag, clears on_attach.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView courseType;
        TextView courseDetails;
        TextView courseLanguage;
        ImageView courseImage;

        public VideoViewHolder(View view) {
            super(view);


            courseType = (TextView) view.findViewById(R.id.tv_course_type);
            courseDetails = (TextView) view.findViewById(R.id.tv_course_details);
            courseLanguage = (TextView) view.findViewById(R.id.tv_course_language);
            courseImage = (ImageView) view.findViewById(R.id.iv_course_image);


        }
    }

    /**
     * Null until setOnItemClickListener is called; the click handler checks it at tap time, so a
     * listener set after binding still receives taps.
     */
    private OnItemClickListener onClickListener;

    public interface OnItemClickListener {
        void onItemClick(int cardnumber, VideoCourseContainer.VideoCourse course);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onClickListener = listener;
    }


}
