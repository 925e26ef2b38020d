/*
 * Binds forum messages to community message rows and forwards row taps to two listeners. Each row
 * shows an avatar decoded from a base64 profile string, a user name colored from a hash of the
 * name, counts, and like and dislike icons chosen from the message's clicked-item value: -1 means
 * neither, 0 disliked, 1 liked. Like, dislike, report and profile taps go to the ReactionListener,
 * and reply taps to the ReplyListener, with the message id and the adapter position. The
 * constructor does not create the message list, so setMessageList or updateList must supply it
 * before setMessages, clearMessages, updateMessage or any binding uses it.
 */
package app.chaptertest;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.ForumMessageDraft;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.quanenia.mtrobomateplus.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Random;

public class CommunityMessageAdapter extends RecyclerView.Adapter<CommunityMessageAdapter.MessageViewHolder> {

    private ArrayList<ForumMessageDraft> mMessageList;
    private Context mContext;
    private RecyclerView ReplayContainer;
    private ReactionListener expressonOnClickListener;
    private ReplyListener onClickListener;
    private long DURATION = 500;
    private int like = 0;
    private int dislike = 0;



    public CommunityMessageAdapter(Context context) {
        mContext = context;
    }
    /**
     * Its second argument receives the message id and its last one the adapter position.
     */
    public interface ReactionListener {
        public abstract void onReaction(String mTitle, int position,AppUtils.ReactionType reactionType, int containerPosition);
    }

    /**
     * Its third argument is 1 for the reply button and 2 for a tap on the reply count.
     */
    public interface ReplyListener {
        public abstract void onReply(String mTitle, int position, int reactionType, int containerPosition);
    }
    /**
     * Not liked (-1) or disliked (0): shows like as active and sends LIKE; already liked (1):
     * resets both icons and sends REMOVE_LIKE. Only the icons change here; the message's
     * clicked-item value stays as it was until the list or item is replaced.
     */
    private void onLikeClicked(ForumMessageDraft messageData, MessageViewHolder holder, int position, View view) {
        if (expressonOnClickListener != null) {
            if (messageData.getClickedItem() == -1 || messageData.getClickedItem() == 0) {
                holder.likeButton.setImageResource(R.drawable.ic_comment_after_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
                expressonOnClickListener.onReaction(messageData.getUserProfile(), messageData.getMessageId(), AppUtils.ReactionType.LIKE, position);
            } else if (messageData.getClickedItem() == 1) {
                holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
                expressonOnClickListener.onReaction(messageData.getUserProfile(), messageData.getMessageId(), AppUtils.ReactionType.REMOVE_LIKE, position);

                }
        }
    }

    /**
     * Mirror of onLikeClicked: from -1 or 1 it shows dislike as active and sends DISLIKE; from 0
     * it resets both icons and sends REMOVE_DISLIKE. Without a reaction listener a tap does
     * nothing.
     */
    private void onDislikeClicked(ForumMessageDraft messageData, MessageViewHolder holder, int position, View view) {
        if (expressonOnClickListener != null) {
            if (messageData.getClickedItem() == -1 || messageData.getClickedItem() == 1) {
                holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_after_dislike);
                expressonOnClickListener.onReaction(messageData.getUserProfile(), messageData.getMessageId(), AppUtils.ReactionType.DISLIKE, position);
            } else if (messageData.getClickedItem() == 0) {
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
                holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
                expressonOnClickListener.onReaction(messageData.getUserProfile(), messageData.getMessageId(), AppUtils.ReactionType.REMOVE_DISLIKE, position);
            }

        }
    }

    private void onReplyClicked(ForumMessageDraft messageData, int position, View view) {
        if (onClickListener != null) {
            onClickListener.onReply(messageData.getUserProfile(), messageData.getMessageId(), 1, position);
        }
    }

    private void onRepliesClicked(ForumMessageDraft messageData, int position, View view) {
        if (onClickListener != null) {
            onClickListener.onReply(messageData.getUserProfile(), messageData.getMessageId(), 2, position);
        }
    }

    /**
     * Unlike the like paths, this and onProfileClicked call the reaction listener directly, so
     * setReactionListener must have been called before a report or profile tap.
     */
    private void onReportClicked(ForumMessageDraft messageData, int position, View view) {
        expressonOnClickListener.onReaction(messageData.getUserProfile(), messageData.getMessageId(), AppUtils.ReactionType.REPORT, position);
    }
    private void onProfileClicked(ForumMessageDraft messageData, int position, View view) {
        expressonOnClickListener.onReaction(messageData.getUserProfile(), messageData.getMessageId(), AppUtils.ReactionType.PROFILE, position);
    }


    /**
     * Copies into the list the adapter already holds; if that list came from setMessageList or
     * updateList, the caller's list is changed too.
     */
    public void setMessages(ArrayList<ForumMessageDraft> message) {
            mMessageList.clear();
            mMessageList.addAll(message);
            notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show after the next
     * notify.
     */
    public void setMessageList(ArrayList<ForumMessageDraft> message) {
        this.mMessageList = message;
        notifyDataSetChanged();
    }

    public  void clearMessages()
    {
        mMessageList.clear();
        notifyDataSetChanged();
    }


    // Method to generate a specific color based on the given name
     int colorForName(String name) {
        // The name's hash seeds Random, so the same name always gives the same three channel
        // values and the same fully opaque color; the name must be non-null.
        int hash = name.hashCode();
        Random random = new Random(hash);
        return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        ForumMessageDraft message = mMessageList.get(position);
        // Base64.decode throws IllegalArgumentException on malformed input; Glide shows the
        // placeholder while the decoded bytes load.
        String base64String = message.getUserProfile();
        byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
        Glide.with(mContext)
                .load(decodedString)
                .placeholder(R.drawable.profilepic)
                .into(holder.profileImage);
        holder.userName.setText(message.getUserName());
        holder.userName.setTextColor(colorForName(message.getUserName()));
        holder.messageText.setText(message.getUserMessages());
        holder.dateTime.setText(message.getMessageDateAndTime());
        holder.likeCount.setText(String.valueOf(message.getLike()));
        holder.dislikeCount.setText(String.valueOf(message.getDisLike()));
        // Sets both icons on every bind because views are recycled; any value other than -1, 0 or
        // 1 keeps the icons of the row last bound to this view.
        switch (message.getClickedItem()) {
            case -1:
                holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
                break;
            case 0:
                holder.likeButton.setImageResource(R.drawable.ic_comment_before_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_after_dislike);
                break;
            case 1:
                holder.likeButton.setImageResource(R.drawable.ic_comment_after_like);
                holder.dislikeButton.setImageResource(R.drawable.ic_comment_before_dislike);
                break;

        }
        // Any exception while reading the reply count hides the count, the same as a count of
        // zero.
        try {
            int replyCount=message.getListofReplaysSize();
            if(replyCount>0) {
                holder.replyCount.setText("Replys(" + replyCount + ")");
                holder.replyCount.setVisibility(View.VISIBLE);
            } else{
                holder.replyCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.replyCount.setVisibility(View.GONE);
        }

        if (message.isCorrectAnswer()) {
            holder.verifiedLayout.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedLayout.setVisibility(View.GONE);
        }
        // Apply click listeners to the interactive buttons
        holder.likeButton.setOnClickListener(view -> onLikeClicked(message, holder,position, view));
        holder.dislikeButton.setOnClickListener(view -> onDislikeClicked(message,holder,position, view));
        holder.replyButton.setOnClickListener(view -> onReplyClicked(message, position, view));
        holder.replyCount.setOnClickListener(view -> onRepliesClicked(message, position, view));
        holder.reportButton.setOnClickListener(view -> onReportClicked(message,position, view));
        holder.profileContainer.setOnClickListener(view->onProfileClicked(message,position,view));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_message_list, parent, false);
        return new MessageViewHolder(itemView, mContext);
    }

    /**
     * Same effect as setMessageList: the caller's list replaces the current one.
     */
    public void updateList(ArrayList<ForumMessageDraft> mMessageList) {
        this.mMessageList = mMessageList;
        notifyDataSetChanged();
    }

    public void setReactionListener(ReactionListener expressonOnClickListener) {
        this.expressonOnClickListener = expressonOnClickListener;
    }

    public void setReplyListener(ReplyListener expressonOnClickListener) {
        this.onClickListener = expressonOnClickListener;
    }

    // Method to update a specific message in the list based on its position
    public void updateMessage(int position, ForumMessageDraft updatedMessage) {
            // ArrayList.set throws IndexOutOfBoundsException for a position outside the list; only
            // that one row is redrawn.
            mMessageList.set(position, updatedMessage);
            notifyItemChanged(position);
            Log.d("JORDAN", "updateView: Message with position " + position + " not found in the list");
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }


    /**
     * Looks up every row view once when the holder is created, so binding only fills values.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView userName;
        TextView messageText;
        RelativeLayout messageContainer;
        TextView dateTime;
        ImageButton likeButton;
        ImageButton dislikeButton;
        TextView likeCount;
        TextView dislikeCount;
        ImageButton replyButton;
        TextView replyCount;
        ImageButton reportButton;
        LinearLayout verifiedLayout;
        RelativeLayout profileContainer;

        public MessageViewHolder(View v, Context context) {
            super(v);
            profileContainer = v.findViewById(R.id.rlt_profile_pic_container);
            profileImage = v.findViewById(R.id.civ_community_profile_image);
            userName = v.findViewById(R.id.tv_community_user_name);
            messageText = v.findViewById(R.id.tv_community_users_message);
            messageContainer = v.findViewById(R.id.rl_community_message_container);
            dateTime = v.findViewById(R.id.tv_community_message_date_and_time);
            likeButton = v.findViewById(R.id.imbCommentLike);
            dislikeButton = v.findViewById(R.id.imbCommentDisLike);
            likeCount = v.findViewById(R.id.tvLikeCount);
            dislikeCount = v.findViewById(R.id.tvDisLikeCount);
            replyButton = v.findViewById(R.id.imbCommentReplay);
            reportButton = v.findViewById(R.id.imbCommentReport);
            verifiedLayout = v.findViewById(R.id.llCommentVerified);
            replyCount = v.findViewById(R.id.tvReplys);


            // Applies the same bold typeface to each of the six text views, using the adapter's
            // context.
            AppUtils.applyTypeface(context, userName, context.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(context, messageText, context.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(context, dateTime, context.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(context, likeCount, context.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(context, dislikeCount, context.getString(R.string.helvetica_neue_bold));
            AppUtils.applyTypeface(context, replyCount, context.getString(R.string.helvetica_neue_bold));

        }



    }
}
