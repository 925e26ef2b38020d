/*
 * Binds forum reply messages to rows showing a base64-decoded avatar, a name coloured from the
 * name itself, the text, the time, like and dislike counts and a verified badge. Taps on like,
 * dislike, report and the avatar are all sent through one ReplyActionListener, tagged with a
 * ReactionType and the row position. The like and dislike handlers switch the button icons at once
 * but never change the ForumMessage. A new message state only appears once the caller passes an
 * updated message to replaceMessage, or a new list to setMessages or updateMessages.
 */
package app.chaptertest;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quanenia.mtrobomateplus.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

import app.model3.ForumMessage;
import app.util.AppUtils;
import app.util.AppUtils.ReactionType;

public class CommunityReplayAdapter extends RecyclerView.Adapter<CommunityReplayAdapter.ReplayViewHolder> {

    /**
     * Stays null until setMessages or updateMessages is called, and getItemCount reads its size,
     * so a list has to be set before the RecyclerView queries the adapter. The caller's list is
     * kept by reference, not copied.
     */
    private ArrayList<ForumMessage> mMessageList;
    private Context mContext;
    private ForumMessage mMessage;
    /**
     * Receives every row action; with none set, like, dislike, report and profile taps do nothing
     * at all, not even an icon change.
     */
    private ReplyActionListener onClickListener;
    private boolean on_attach = true;
    private long DURATION = 500;
    private int like = 0;
    private int dislike = 0;

    public CommunityReplayAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list and redraws every row; it behaves the same as updateMessages.
     */
    public void setMessages(ArrayList<ForumMessage> list){
        this.mMessageList = list;
        notifyDataSetChanged();
    }

    @Override
    public CommunityReplayAdapter.ReplayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_replay_message_list, parent, false);
        return new CommunityReplayAdapter.ReplayViewHolder(listItem, mContext);
    }

    @Override
    public void onBindViewHolder(final ReplayViewHolder holder, final int position) {
        final ForumMessage message = mMessageList.get(position);

        byte[] imageByteArray;
        String imgPath = message.getUserProfile();
        // The profile field holds the avatar image as base64 text; the decoded bytes go straight
        // to Glide, which shows the placeholder until the image loads.
        imageByteArray = Base64.decode(imgPath, Base64.DEFAULT);

        RequestBuilder byte_array = (RequestBuilder) Glide.with(mContext).load(imageByteArray)
                .placeholder(R.drawable.profilepic);
        byte_array.into(holder.profileImage);

        holder.userName.setText(message.getUserName());
        holder.userName.setTextColor(colorFromName(message.getUserName()));
        holder.messageText.setText(message.getUserMessages());
        holder.dateTime.setText(message.getMessageDateAndTime());
        holder.likeCount.setText(String.valueOf(message.getLike()));
        holder.dislikeCount.setText(String.valueOf(message.getDisLike()));
        // The clicked state selects the icons: -1 shows neither as chosen, 0 shows the dislike
        // icon as chosen, 1 shows the like icon as chosen. Any other value leaves the icons as the
        // recycled holder last had them.
        int clickedStatus = message.getClickedItem();
        if (clickedStatus == -1) {
            holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
            holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
        } else if (clickedStatus == 0) {
            holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
            holder.dislikeButton.setImageResource(R.drawable.ic_comment_after_dislike);
        } else if (clickedStatus == 1){
            holder.likeButton.setImageResource(R.drawable.ic_comment_after_like);
            holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);

        }

        if (message.isCorrectAnswer()) {
            holder.verifiedContainer.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedContainer.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because holders are recycled; each one captures
        // this bind's message and position.
        holder.likeButton.setOnClickListener(view -> handleLikeClick(message, holder, position, view));

        holder.dislikeButton.setOnClickListener(view -> handleDislikeClick(message, holder, position, view));

        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Report and profile actions, like the others, pass the profile string from
                    // getUserProfile as the first argument, along with the message and reply ids.
                    onClickListener.onReplyAction(message.getUserProfile(), message.getMessageId(), message.getReplyId(), ReactionType.REPORT, position);
                }
            }
        });

        holder.profilePicContainer.setOnClickListener(view -> handleProfileClick(message, position, view));

    }

    /**
     * From state -1 or 0, a tap shows the like as chosen and sends LIKE. From state 1 it resets
     * both icons and sends REMOVE_LIKE. The message's clicked state is not changed here, so
     * further taps are decided from the same state until the caller replaces the message.
     */
    private void handleLikeClick(ForumMessage message, CommunityReplayAdapter.ReplayViewHolder holder, int position, View v) {

        if (onClickListener != null) {
            if (message.getClickedItem() == -1 || message.getClickedItem() == 0) {
                holder.likeButton.setImageResource(R.drawable.ic_comment_after_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
                onClickListener.onReplyAction(message.getUserProfile(), message.getMessageId(), message.getReplyId(), ReactionType.LIKE, position);
            } else if (message.getClickedItem() == 1) {
                holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
                onClickListener.onReplyAction(message.getUserProfile(), message.getMessageId(), message.getReplyId(), ReactionType.REMOVE_LIKE, position);
            }
        }
    }

    /**
     * The mirror of handleLikeClick: from -1 or 1 it shows the dislike as chosen and sends
     * DISLIKE, and from 0 it resets both icons and sends REMOVE_DISLIKE.
     */
    private void handleDislikeClick(ForumMessage message, CommunityReplayAdapter.ReplayViewHolder holder, int position, View v) {
        if (onClickListener != null) {
            if (message.getClickedItem() == -1 || message.getClickedItem() == 1) {
                holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_after_dislike);
                onClickListener.onReplyAction(message.getUserProfile(), message.getMessageId(), message.getReplyId(), ReactionType.DISLIKE, position);
            } else if (message.getClickedItem() == 0) {
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
                holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
                onClickListener.onReplyAction(message.getUserProfile(), message.getMessageId(), message.getReplyId(), ReactionType.REMOVE_DISLIKE, position);
            }
        }
    }

    private void handleProfileClick(ForumMessage message, int position, View v) {

        if (onClickListener != null) {
            onClickListener.onReplyAction(message.getUserProfile(), message.getMessageId(), message.getReplyId(), ReactionType.PROFILE, position);
        }
    }

    /**
     * Seeding Random with the name's hashCode makes the three channels depend only on the name, so
     * a user gets the same fully opaque colour on every bind and in every row. A null name throws
     * NullPointerException.
     */
    int colorFromName(String s) {
        int h = s.hashCode();
        Random r = new Random(h);
        return Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256));
    }

    public void updateMessages(ArrayList<ForumMessage> messageList) {
        mMessageList = messageList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(ReplyActionListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The position must be within the current list, or ArrayList.set throws
     * IndexOutOfBoundsException. Only that row is rebound, which is how a reaction's new counts
     * and icons appear.
     */
    public void replaceMessage(int position, ForumMessage message) {
        mMessageList.set(position, message);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    /**
     * Looks up the row's views once per holder and gives the name, text, time and both counts the
     * same bold typeface.
     */
    public static class ReplayViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView userName, messageText, dateTime, likeCount, dislikeCount;
        RelativeLayout messageContainer;
        RelativeLayout profilePicContainer;
        ImageButton likeButton, dislikeButton, reportButton;
        LinearLayout verifiedContainer;

        public ReplayViewHolder(View v, Context ctx) {
            super(v);
            profilePicContainer = v.findViewById(R.id.rlt_profile_pic_container);
            profileImage = v.findViewById(R.id.civ_community_profile_image);
            userName = v.findViewById(R.id.tv_replay_community_user_name);
            messageText = v.findViewById(R.id.tv_replay_community_users_message);
            messageContainer = v.findViewById(R.id.rl_replay_community_message_container);
            dateTime = v.findViewById(R.id.tv_replay_community_message_date_and_time);
            likeButton = v.findViewById(R.id.imb_replay_CommentLike);
            dislikeButton = v.findViewById(R.id.imb_replay_CommentDisLike);
            likeCount = v.findViewById(R.id.tv_replay_LikeCount);
            dislikeCount = v.findViewById(R.id.tv_replay_DisLikeCount);
            reportButton = v.findViewById(R.id.imb_replay_CommentReport);
            verifiedContainer = v.findViewById(R.id.ll_replay_CommentVerified);

            AppUtils.applyTypeface(ctx, userName, ctx.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(ctx, messageText, ctx.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(ctx, dateTime, ctx.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(ctx, likeCount, ctx.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(ctx, dislikeCount, ctx.getString(R.string.helvetica_neue_bold));

        }
    }


    /**
     * The first argument receives the message's profile string, and position is the adapter
     * position captured when the row was bound.
     */
    public interface ReplyActionListener {
        void onReplyAction(String message, int messageId, int replyMessageId, ReactionType type, int position);
    }


}
