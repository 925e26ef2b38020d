package app.chaptertest;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.ServiceController;
import app.model3.ForumMessage;
import app.model3.ForumMessageDraft;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.io.File;
import java.io.IOException;

import id.zelory.compressor.Compressor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v5.MessageSwipeCallback;

/**
 * Extends the platform android.app.Fragment, so onCreateView, onActivityCreated and
 * onActivityResult are called by that class, and getActivity() gives the host activity only while
 * the fragment is attached.
 */
public class CommunityFragment extends Fragment {

    //region Private CONSTANTS
    private static final String KEY_IMAGE_PATH ="image_path";
    private static final int MT_PERMISSIONS_REQUEST_CAMERA = 1002;
    //endregion

    //region Private Variables

    RecyclerView messagesRecyclerView;
    EditText messageInput;
    ImageButton  replyCancelButton;
    CardView messageBar,sendButtonCard;
    ConstraintLayout filterContainer;
    LinearLayout progressContainer;
    Button btnFilterAll, btnFilterRecent;
    CommunityMessageAdapter messageAdapter;
    CommunityReplayAdapter replyAdapter;
    /**
     * messageList holds every loaded message; the message adapter shows shownMessageList, into
     * which it copies all of them or the Recent filter's choice. replyMessageList is handed to the
     * reply adapter itself. The loaders clear and refill these lists in place rather than
     * replacing them.
     */
    private ArrayList<ForumMessageDraft> messageList = new ArrayList<>();
    private ArrayList<ForumMessageDraft> shownMessageList = new ArrayList<>();
    private ArrayList<ForumMessage> replyMessageList = new ArrayList<>();
    /**
     * Subject code read from preferences in refreshMessages and passed as the first argument of
     * every forum request in this class; it stays null until that first refresh runs.
     */
    private String mSelectedSubjectCode;
    /**
     * Destination path of the last camera or gallery image handled by handleCameraResult or
     * handleGalleryResult, built from the user code and a stamp.
     */
    private String imagePath;
    RelativeLayout replyLayout;
    TextView quotedMessageText;
    /**
     * True while a reply target is chosen; when the send button is pressed, sendMessage posts a
     * reply to mMessageId instead of a new question.
     */
    private Boolean IsReplayMessage = false;
    /**
     * Id of the message being replied to, or -1 after clearReplyTarget; onCreateView calls
     * clearReplyTarget, so the starting 0 is replaced before any send can happen.
     */
    private int mMessageId = 0;
    private ProgressBar mProgressBar;
    /**
     * Message last chosen through setReplyTarget, kept alongside mMessageId; clearReplyTarget does
     * not reset it.
     */
    private ForumMessageDraft mReplayTagmessage;
    /**
     * Root view kept across onCreateView calls, so an earlier copy can be taken out of its parent
     * before a new one is inflated.
     */
    View rootView;
    /**
     * Label of the radio button last checked in either report sheet; submitMessageReport and
     * submitReplyReport both send this one shared value.
     */
    String reportReason;
    RecyclerView repliesRecyclerView;
    //endregion


    //region Override UI Methods
    public CommunityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is created again, the earlier root may still sit inside a parent; removing
        // it first keeps that parent from holding the old view after rootView is replaced below.
        if(rootView != null){
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if(parentViewGroup != null){
                parentViewGroup.removeView(rootView);
            }
            Log.e("Devan"," remove mVIew -->");
        }
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_community, container, false);
        String userToken = PreferenceHelper.getString("pref_key_user_token", "", getActivity());
        // Logs only whether a token is stored, never its value.
        Log.e("Devan", "token -->" + (TextUtils.isEmpty(userToken) ? "missing" : "present"));

        // initViews must run before clearReplyTarget, which hides replyLayout and would throw a
        // NullPointerException if that view were not yet bound.
        initViews(rootView);
        clearReplyTarget();
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the first load when the fragment is not attached, since refreshMessages reads
        // preferences through getActivity().
        if (getActivity() == null || !isAdded()) return;
        // Starts the first load of the question list once the host activity exists.
        refreshMessages(true, 0);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View mView) {

        this.messagesRecyclerView = mView.findViewById(R.id.rvCommunityMessages);
        this.messageBar = mView.findViewById(R.id.cvMessageBar);
        this.messageInput = mView.findViewById(R.id.etMessages);
        this.replyLayout = mView.findViewById(R.id.rl_reply_layout);
        this.quotedMessageText = mView.findViewById(R.id.txtQuotedMsg);
        this.replyCancelButton = mView.findViewById(R.id.ib_reply_cancelButton);
        this.sendButtonCard = mView.findViewById(R.id.cvMessageSendButton);
        this.progressContainer = mView.findViewById(R.id.llProgressbarContainer);
        mProgressBar = mView.findViewById(R.id.progressbar);
        filterContainer = mView.findViewById(R.id.cl_community_page_filter_container);
        btnFilterAll = mView.findViewById(R.id.bt_filter_all);
        btnFilterRecent = mView.findViewById(R.id.bt_filter_recent);
        // The filter bar slides in from the left as soon as the view is built; the scroll listener
        // below hides it and brings it back with the same kind of animation.
        Animation slide = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        filterContainer.startAnimation(slide);
        filterContainer.setVisibility(View.VISIBLE);
        // Caps the message at 499 characters; LengthFilter cuts longer typed or pasted text down
        // to that length.
        messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(499)});

        // The listener reads IsReplayMessage and mMessageId when clicked, not when registered, so
        // it follows any later setReplyTarget or clearReplyTarget.
        sendButtonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(IsReplayMessage,mMessageId);
            }
        });
        replyCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearReplyTarget();
            }
        });

        // On mobile or compact layouts both the indeterminate and the progress drawable are
        // swapped for the mobile preloader; other layouts keep the drawables set in the layout
        // file.
        if (AppUtils.isMobileLayout(getActivity()) || AppUtils.isCompactLayout(getActivity())) {
            mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
            mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preloader_bg_mobile, null));
        }

        // Both adapters are created once here; showReplies later replaces replyAdapter with a new
        // instance bound to the same replyMessageList object.
        messageAdapter = new CommunityMessageAdapter(getActivity());
        // The adapter gets its own list to show, so filling it never empties messageList.
        messageAdapter.setMessageList(shownMessageList);

        replyAdapter = new CommunityReplayAdapter(getActivity());
        replyAdapter.setMessages(replyMessageList);

        // Messages are stacked top to bottom, not in reverse.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messagesRecyclerView.setLayoutManager(layoutManager);
        messagesRecyclerView.setAdapter(messageAdapter);

        // Adapter callbacks route reply and thread actions to onMessageAction, and votes, profile
        // taps and reports to onQuestionAction.
        messageAdapter.setReplyListener(this::onMessageAction);
        messageAdapter.setReactionListener(this::onQuestionAction);

        // A swipe on a message row makes that message the reply target, the same result as the
        // reply action handled in onMessageAction.
        MessageSwipeCallback customSwipe = new MessageSwipeCallback(getActivity(), new v5.SwipeActionListener() {
            @Override
            public void onSwiped(int position) {
                // position indexes the list shown, which the Recent filter may have narrowed.
                setReplyTarget(shownMessageList.get(position));
            }
        });
        // Swipes reach MessageSwipeCallback only once the helper is attached to this list.
        new ItemTouchHelper(customSwipe).attachToRecyclerView(messagesRecyclerView);

        // Shows the filter bar when scrolling comes to rest at either end of the list and hides it
        // as soon as the user starts dragging.
        messagesRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only when the list cannot move further down,
                // that is at the bottom, or when every item already fits on screen.
                if (!recyclerView.canScrollVertically(1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Animation slide = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
                        filterContainer.startAnimation(slide);
                        filterContainer.setVisibility(View.VISIBLE);
                    }
                }
                // canScrollVertically(-1) is false at the top; for a list that fits on screen both
                // this and the branch above run, so the slide-in starts twice.
                if (!recyclerView.canScrollVertically(-1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Animation slide = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
                        filterContainer.startAnimation(slide);
                        filterContainer.setVisibility(View.VISIBLE);
                    }
                }
                // The visibility check keeps repeated drag events from replaying the slide-out on
                // a bar that is already gone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (filterContainer.getVisibility() == View.VISIBLE) {
                        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
                        filterContainer.startAnimation(slide);
                        filterContainer.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Both filters receive the full messageList, so Recent always narrows from every loaded
        // message rather than from what is currently shown.
        this.btnFilterAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterAll(messageList);
            }
        });
        this.btnFilterRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterRecent(messageList);
            }
        });


    }

    /**
     * Replaycount picks the action: 1 makes the message at position in shownMessageList the reply
     * target, 2 opens that message's replies sheet, and any other value does nothing.
     */
    private void onMessageAction(String ProfileUrl, int messageId, int Replaycount, int position) {
        switch (Replaycount) {
            case 1:
               setReplyTarget(shownMessageList.get(position));
                break;
            case 2:
                showReplies(messageId);
                break;
        }
    }

    /**
     * Vote type 1 stands for like and 0 for dislike, both when adding and when removing a vote;
     * Position is passed on so the server's answer replaces the same row.
     */
    private void onQuestionAction(String ProfileUrl, int MessageId, AppUtils.ReactionType reactionType, int Position) {
        switch (reactionType) {

            // region Reaction listener for Question
            case LIKE: {
                Log.d("Devan", "onClick: Question  LIKE " );
                voteQuestion(Position, MessageId, 1);
                break;
            }
            case DISLIKE: {
                Log.d("Devan", "onClick: Question DISLIKE " );
                voteQuestion(Position, MessageId, 0);
                break;
            }
            case PROFILE: {
                showProfileImage( ProfileUrl);
                break;
            }
            case REPORT: {
                showQuestionReportDialog( MessageId);
                break;
            }
            case REMOVE_LIKE: {
                removeQuestionVote(Position, MessageId, 1);
                break;
            }
            case REMOVE_DISLIKE: {
                removeQuestionVote(Position, MessageId, 0);
                break;
            }
            //endregion

            default:
                break;
        }
    }

    /**
     * Reads the selected subject code from preferences before each load, so a subject changed
     * elsewhere is picked up; sendMessage also calls this after a question is posted so the new
     * question appears.
     */
    public void refreshMessages(boolean isFirstRefresh, long mCourseModuleId) {
        Log.d("DEVAN", "refresh: ");
        mSelectedSubjectCode = PreferenceHelper.getString("pref_key_course_structure_subject_code", "", getActivity());
        Log.e("Devan", "mSelectedSubjectCode -->" + mSelectedSubjectCode);
        loadMessages();
    }


    public void reportMessage(int messageId, String reason) {
        // Sends the subject code, message id, user code and chosen reason; no progress bar is
        // shown before this call, but both callbacks hide it.
        ServiceController.getInstance(getActivity()).createService().reportMessage(mSelectedSubjectCode, messageId, AppUtils.getUserCode(getActivity()), reason, ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    // The toast appears only if the body parses as a JSON object; a body that does
                    // not parse ends silently.
                    JSONObject REstObject = new JSONObject(requestInfo.getUrl());
                    Toast.makeText(getActivity(), "Reported", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {

                }

                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                // A 400 status still gets the Reported toast, so the user sees the same message
                // for that status as for success.
                if (requestInfo.getStatusCode() == 400) {
                    Toast.makeText(getActivity(), "Reported", Toast.LENGTH_SHORT).show();
                }
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    public void reportReply(int messageId,int replayId, String reason) {

        // Here the reply id is passed before the message id, the reverse of this method's own
        // parameter order.
        ServiceController.getInstance(getActivity()).createService().reportReply(mSelectedSubjectCode, replayId, messageId, AppUtils.getUserCode(getActivity()), reason, ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    JSONObject REstObject = new JSONObject(requestInfo.getUrl());
                    Toast.makeText(getActivity(), "Reported", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {

                }

                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                if (requestInfo.getStatusCode() == 400) {
                    Toast.makeText(getActivity(), "Reported", Toast.LENGTH_SHORT).show();
                }
                progressContainer.setVisibility(View.GONE);
            }
        });
    } // when report reply

    /**
     * this method will fire when user press All filter button
     * @param messageListForFiltering
     * */
    public void filterAll(ArrayList<ForumMessageDraft> messageListForFiltering) {
        // Marks All as selected and Recent as not, then hands the full list to the adapter.
        this.btnFilterAll.setBackgroundResource(R.drawable.community_filter_button_rounded_corner_selected);
        this.btnFilterRecent.setBackgroundResource(R.drawable.community_filter_button_rounded_corner_unselected);
        messageAdapter.setMessages(messageListForFiltering);
    }

    /**
     * this method will fire When user press Recent filter button
     * @param messageListForFiltering
     * */
    public void filterRecent(ArrayList<ForumMessageDraft> messageListForFiltering) {
        // Collects the messages whose time lies within seven days of now, checking each one with
        // addIfRecent.
        ArrayList<ForumMessageDraft> filteredList = new ArrayList<>();
        this.btnFilterRecent.setBackgroundResource(R.drawable.community_filter_button_rounded_corner_selected);
        this.btnFilterAll.setBackgroundResource(R.drawable.community_filter_button_rounded_corner_unselected);
        // List.forEach needs API level 24 (N); on older devices the loop is skipped, filteredList
        // stays empty and the shown list is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageListForFiltering.forEach(message -> {
                addIfRecent(filteredList, message);
            });
        }
        // With no recent message the adapter keeps showing its current list, although the Recent
        // button is already highlighted.
        if (!filteredList.isEmpty()) {
            messageAdapter.setMessages(filteredList);
        }
    }

    /**
     * This method will return current timestamp in the given format
     *
     * @return formatted date
     */
    private String currentTimestamp() {
        // Uses the same pattern and US locale that isWithinWeek parses with, so this string always
        // parses back; hh with a gives a 12-hour time plus an AM or PM marker, so precision is to
        // the minute.
        return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US)
                .format(new Date());
    }

    /**
     * Checks date is recent week and adds to new list if true
     *
     * @param filteredList filtered list holder
     * @param message      forum message
     */
    private void addIfRecent(ArrayList<ForumMessageDraft> filteredList, ForumMessageDraft message) {
        // A message whose DateTime does not match the pattern fails to parse in isWithinWeek and
        // is left out of the filtered list.
        if (isWithinWeek(message.getMessageDateAndTime(), currentTimestamp())) {
            filteredList.add(message);
        }
    }

    /**
     * Switches the composer into reply mode: the next send posts a reply to this message's id, the
     * input takes focus and the quoted text shows in the reply bar.
     */
    public void setReplyTarget(ForumMessageDraft message) {
        this.IsReplayMessage = true;
        this.mMessageId = message.getMessageId();
        this.messageInput.requestFocus();
        this.mReplayTagmessage = message;
        this.quotedMessageText.setText(message.getUserMessages());
        showReplyLayout();
    }

    public void showReplyLayout() {
        this.replyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when the two times are at most seven whole days apart in either direction, and
     * false when either string fails to parse.
     */
    public boolean isWithinWeek(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
        long days = 0;
        try {
            Date firstDate = format.parse(date1);
            Date secondDate = format.parse(date2);
            long diff = firstDate.getTime() - secondDate.getTime();
            // Integer division drops partial days before the check: a gap of 7 days 23 hours gives
            // 7 and passes, 8 days gives 8 and fails; Math.abs lets the first time fall after the
            // second.
            days = Math.abs(diff / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (days <= 7) {
            return true;
        }
        return false;
    }

    /**
     * The method to show the profile picture in popup dialog box
     *
     * @param ProfileUrl
     */
    public void showProfileImage(String ProfileUrl) {
        // Opens a borderless, title-less dialog that closes on an outside tap; it is shown before
        // the image is set, so the placeholder appears until Glide fills the view.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alerbox_profie_image);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        CircleImageView profileImage = dialog.findViewById(R.id.iv_user_profile_image);
        // ProfileUrl holds Base64 text, not a link; it is decoded to bytes that Glide loads as an
        // image, and Base64.decode throws IllegalArgumentException for text that is not valid
        // Base64.
        byte[] decodedString = Base64.decode(ProfileUrl, Base64.DEFAULT);
        com.bumptech.glide.Glide.with(getActivity())
                .load(decodedString)
                .placeholder(R.drawable.profilepic)
                .into(profileImage);
    }

    /**
     * The method to clear the reply target
     */
    public void clearReplyTarget() {
        // Leaves reply mode: with IsReplayMessage false the next send posts a new question, and -1
        // marks that no message is targeted.
        this.mMessageId = -1;
        this.IsReplayMessage = false;
        this.replyLayout.setVisibility(View.GONE);
    }

    /***
     * Method for Api service call to update
     * the new reaction votes to Question
     */
    private void voteQuestion(int Position, int MessageId, int VoteType) {
        // Shows the progress bar, then sends the vote; the server answers with an array whose
        // first element is the updated question.
        progressContainer.setVisibility(View.VISIBLE);
        ServiceController.getInstance(getActivity()).createService().addMessageReaction(mSelectedSubjectCode, MessageId, AppUtils.getUserCode(getActivity()), VoteType, ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    /***
                     * take the Rest response data to JsonArray to fetch the Updated value
                     */
                    JSONArray jsonArray = new JSONArray(requestInfo.getUrl());
                    Log.e("DEVAN", "requestCompleted  question like or dislike:--> " + jsonArray);
                    // An empty array makes getJSONObject(0) throw JSONException, which is caught
                    // below, so the row stays as it was and the progress bar is still hidden.
                    JSONObject restObject = jsonArray.getJSONObject(0);
                    ForumMessageDraft forumMessageDraft = new ForumMessageDraft();
                    // Only keys present in the response are copied, so a missing key leaves that
                    // field at the fresh ForumMessageDraft's default rather than the row's old
                    // value.
                    if (AppUtils.hasJsonKey(restObject, "MessageId")) {
                        restObject.getInt("MessageId");
                        forumMessageDraft.setMessageId(restObject.getInt("MessageId"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Messages")) {
                        forumMessageDraft.setUserMessages(restObject.getString("Messages"));

                    }
                    if (AppUtils.hasJsonKey(restObject, "Likes")) {
                        forumMessageDraft.setLike(restObject.getInt("Likes"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Dislike")) {
                        forumMessageDraft.setDisLike(restObject.getInt("Dislike"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "DateTime")) {
                        forumMessageDraft.setMessageDateAndTime(restObject.getString("DateTime"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "UserName")) {
                        forumMessageDraft.setUserName(restObject.getString("UserName"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "UserProfile")) {
                        forumMessageDraft.setUserProfile(restObject.getString("UserProfile"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "ReplySize")) {
                        forumMessageDraft.setListofReplaysSize(restObject.getInt("ReplySize"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "IsLike")) {
                     forumMessageDraft.setClickedItem(restObject.getInt("IsLike"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "IsVerified")) {
                        forumMessageDraft.setCorrectAnswer(restObject.getBoolean("IsVerified"));
                    }
                    /***
                     * Update the new Reaction  votes for the Question
                     */
                    messageAdapter.updateMessage(Position, forumMessageDraft);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a parsed answer and a JSONException, so a bad body still hides
                // the progress bar.
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                progressContainer.setVisibility(View.GONE);
                Log.e("DEVAN", "requestErrorOccured question like or dislike:--> "+requestInfo.getUrl());
            }
        });
    }

    /***
     * Method for Api service call to update
     * the new reaction votes to Reply
     */
    private void voteReply(int Position, int MessageId, int ReplayId, int VoteType) {
        progressContainer.setVisibility(View.VISIBLE);
        // Same flow as voteQuestion but for one reply: the ids of the parent message and of the
        // reply are both sent, and the result replaces a row in replyAdapter.
        ServiceController.getInstance(getActivity()).createService().addReplyReaction(mSelectedSubjectCode, MessageId, ReplayId, AppUtils.getUserCode(getActivity()), VoteType, ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    /***
                     * Take the reat response for reply likes or dislike to JsonArray to get the new vote count
                     */
                    JSONArray jsonArray = new JSONArray(requestInfo.getUrl());
                    Log.e("DEVAN", "requestCompleted :   replys likd or dislike --> " + jsonArray);
                    // Position comes from the replies sheet's click callback, and replyAdapter is
                    // the adapter that showReplies created for the latest sheet, so the replaced
                    // row is in that sheet.
                    ForumMessage forumMessage = new ForumMessage();
                    // The reply object carries a ReplyId and no ReplySize, matching what
                    // showReplies reads for each reply; an empty array throws here and is caught
                    // below.
                    JSONObject restObject = jsonArray.getJSONObject(0);
                    if (AppUtils.hasJsonKey(restObject, "MessageId")) {
                        forumMessage.setMessageId(restObject.getInt("MessageId"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Messages")) {
                        forumMessage.setUserMessages(restObject.getString("Messages"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "ReplyId")) {
                        forumMessage.setReplyId(restObject.getInt("ReplyId"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Likes")) {
                        forumMessage.setLike(restObject.getInt("Likes"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Dislike")) {
                        forumMessage.setDisLike(restObject.getInt("Dislike"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "DateTime")) {
                        forumMessage.setMessageDateAndTime(restObject.getString("DateTime"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "UserName")) {
                        forumMessage.setUserName(restObject.getString("UserName"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "UserProfile")) {
                        forumMessage.setUserProfile(restObject.getString("UserProfile"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "IsLike")) {
                        forumMessage.setClickedItem(restObject.getInt("IsLike"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "IsVerified")) {
                        forumMessage.setCorrectAnswer(restObject.getBoolean("IsVerified"));
                    }
                    /***
                     * Update the reply adapter
                     */
                    replyAdapter.replaceMessage(Position,forumMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                progressContainer.setVisibility(View.GONE);
                Log.e("DEVAN", "requestErrorOccured reply like or dislike:--> "+requestInfo.getUrl());
            }
        });
    }


    /***
     * Method for Api service call to remove
     * a reaction vote from a Question
     */
    private void removeQuestionVote(int Position, int MessageId, int VoteType) {
        progressContainer.setVisibility(View.VISIBLE);
        // Withdraws the user's vote of VoteType from the question; parsing and row replacement
        // work as in voteQuestion.
        ServiceController.getInstance(getActivity()).createService().removeMessageReaction(mSelectedSubjectCode, MessageId, AppUtils.getUserCode(getActivity()), VoteType, ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    /***
                     * take the Rest response data to JsonArray to fetch the Updated value
                     */
                    JSONArray jsonArray = new JSONArray(requestInfo.getUrl());
                    Log.e("DEVAN", "requestCompleted  question like or dislike:--> " + jsonArray);
                    // As in voteQuestion, an empty array throws JSONException here and the row
                    // keeps its old values.
                    JSONObject restObject = jsonArray.getJSONObject(0);
                    ForumMessageDraft forumMessageDraft = new ForumMessageDraft();
                    if (AppUtils.hasJsonKey(restObject, "MessageId")) {
                        restObject.getInt("MessageId");
                        forumMessageDraft.setMessageId(restObject.getInt("MessageId"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Messages")) {
                        forumMessageDraft.setUserMessages(restObject.getString("Messages"));

                    }
                    if (AppUtils.hasJsonKey(restObject, "Likes")) {
                        forumMessageDraft.setLike(restObject.getInt("Likes"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Dislike")) {
                        forumMessageDraft.setDisLike(restObject.getInt("Dislike"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "DateTime")) {
                        forumMessageDraft.setMessageDateAndTime(restObject.getString("DateTime"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "UserName")) {
                        forumMessageDraft.setUserName(restObject.getString("UserName"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "UserProfile")) {
                        forumMessageDraft.setUserProfile(restObject.getString("UserProfile"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "ReplySize")) {
                        forumMessageDraft.setListofReplaysSize(restObject.getInt("ReplySize"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "IsLike")) {
                        forumMessageDraft.setClickedItem(restObject.getInt("IsLike"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "IsVerified")) {
                        forumMessageDraft.setCorrectAnswer(restObject.getBoolean("IsVerified"));
                    }
                    /***
                     * Update the new Reaction  votes for the Question
                     */
                    messageAdapter.updateMessage(Position, forumMessageDraft);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                progressContainer.setVisibility(View.GONE);
                Log.e("DEVAN", "requestErrorOccured question like or dislike:--> " + requestInfo.getUrl());
            }
        });
    }


    /***
     * Method for Api service call to remove
     * a reaction vote from a Reply
     */
    private void removeReplyVote(int Position, int MessageId, int ReplayId, int VoteType) {
        progressContainer.setVisibility(View.VISIBLE);
        // Withdraws a vote from a reply; the answer is parsed and applied the same way as in
        // voteReply.
        ServiceController.getInstance(getActivity()).createService().removeReplyReaction(mSelectedSubjectCode, MessageId, ReplayId, AppUtils.getUserCode(getActivity()), VoteType, ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    /***
                     * Take the reat response for reply likes or dislike to JsonArray to get the new vote count
                     */
                    JSONArray jsonArray = new JSONArray(requestInfo.getUrl());
                    Log.e("DEVAN", "requestCompleted :   replys likd or dislike --> " + jsonArray);
                    ForumMessage forumMessage = new ForumMessage();
                    // An empty array throws JSONException here, which is caught below and leaves
                    // the reply row unchanged.
                    JSONObject restObject = jsonArray.getJSONObject(0);
                    if (AppUtils.hasJsonKey(restObject, "MessageId")) {
                        forumMessage.setMessageId(restObject.getInt("MessageId"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Messages")) {
                        forumMessage.setUserMessages(restObject.getString("Messages"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "ReplyId")) {
                        forumMessage.setReplyId(restObject.getInt("ReplyId"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Likes")) {
                        forumMessage.setLike(restObject.getInt("Likes"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "Dislike")) {
                        forumMessage.setDisLike(restObject.getInt("Dislike"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "DateTime")) {
                        forumMessage.setMessageDateAndTime(restObject.getString("DateTime"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "UserName")) {
                        forumMessage.setUserName(restObject.getString("UserName"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "UserProfile")) {
                        forumMessage.setUserProfile(restObject.getString("UserProfile"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "IsLike")) {
                        forumMessage.setClickedItem(restObject.getInt("IsLike"));
                    }
                    if (AppUtils.hasJsonKey(restObject, "IsVerified")) {
                        forumMessage.setCorrectAnswer(restObject.getBoolean("IsVerified"));
                    }
                    /***
                     * Update the reply adapter
                     */
                    replyAdapter.replaceMessage(Position,forumMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                progressContainer.setVisibility(View.GONE);
                Log.e("DEVAN", "requestErrorOccured reply like or dislike:--> " + requestInfo.getUrl());
            }
        });
    }

    /**
     * Load the replys dialog box
     */
    private void showReplies(int Messageid) {
        // Each call builds a new bottom sheet, a new replyAdapter and a new request; the sheet is
        // shown first and filled in when the server answers.
        com.google.android.material.bottomsheet.BottomSheetDialog replyBottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(getActivity());
        replyBottomSheet.setContentView(R.layout.bottom_sheet_replay_container);
        // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens at full height instead of
        // peeking.
        replyBottomSheet.getBehavior().setState(3);
        TextView cancelTV = replyBottomSheet.findViewById(R.id.tv_bottom_sheet_cancel);
        repliesRecyclerView = replyBottomSheet.findViewById(R.id.rv_replay_messages);
        replyBottomSheet.show();
        // The progress bar belongs to the fragment's own layout, behind the sheet, and is hidden
        // in both callbacks of the replies request.
        progressContainer.setVisibility(View.VISIBLE);
        LinearLayoutManager replyLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Replacing the field points voteReply and removeReplyVote at this sheet's adapter; the
        // list object is shared, so clearing and refilling it below changes what this adapter
        // holds.
        replyAdapter = new CommunityReplayAdapter(getActivity());
        replyAdapter.setMessages(replyMessageList);
        repliesRecyclerView.setLayoutManager(replyLayoutManager);
        repliesRecyclerView.setAdapter(replyAdapter);
        // Reply rows use the same vote codes as questions, 1 for like and 0 for dislike, and pass
        // both the message id and the reply id on.
        replyAdapter.setOnClickListener((ProfileUrl,messageId,ReplyId,type,Position) -> {
            switch (type) {
                case LIKE: {
                    Log.d("Devan", "onClick: Replay LIKE " );
                    voteReply(Position, messageId, ReplyId, 1);

                    break;
                }
                case DISLIKE: {
                    Log.d("Devan", "onClick: Reply DISLIKE " );
                    voteReply(Position, messageId, ReplyId, 0);
                    break;
                }
                case PROFILE: {
                    showProfileImage(ProfileUrl);
                    break;
                }
                case REPORT: {
                    showReplyReportDialog(messageId, ReplyId);
                    break;
                }
                case REMOVE_LIKE: {
                    removeReplyVote(Position, messageId, ReplyId, 1);
                    break;
                }
                case REMOVE_DISLIKE: {
                    removeReplyVote(Position, messageId, ReplyId, 0);
                    break;
                }

            }
        });
        // The cancel label may be absent from the layout, hence the null check; tapping it cancels
        // the sheet.
        if (cancelTV != null) {
            cancelTV.setOnClickListener(v -> dismissReportSheet(replyBottomSheet, v));
        }
        ServiceController.getInstance(getActivity()).createService().getReplies(mSelectedSubjectCode, Messageid, AppUtils.getUserCode(getActivity()), ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    JSONArray jsonArray = new JSONArray(requestInfo.getUrl());
                    Log.e("DEVAN", "requestCompleted :   replys --> " + jsonArray);
                    // Cleared in place rather than replaced, since replyAdapter holds this same
                    // list object.
                    replyMessageList.clear();
                    for (int replyPos = 0; replyPos < jsonArray.length(); replyPos++) {
                        ForumMessage forumMessage = new ForumMessage();
                        JSONObject restObject = jsonArray.getJSONObject(replyPos);
                        if (AppUtils.hasJsonKey(restObject, "MessageId")) {
                            forumMessage.setMessageId(restObject.getInt("MessageId"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "Messages")) {
                            forumMessage.setUserMessages(restObject.getString("Messages"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "ReplyId")) {
                            forumMessage.setReplyId(restObject.getInt("ReplyId"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "Likes")) {
                            forumMessage.setLike(restObject.getInt("Likes"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "Dislike")) {
                            forumMessage.setDisLike(restObject.getInt("Dislike"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "DateTime")) {
                            forumMessage.setMessageDateAndTime(restObject.getString("DateTime"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "UserName")) {
                            forumMessage.setUserName(restObject.getString("UserName"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "UserProfile")) {
                            forumMessage.setUserProfile(restObject.getString("UserProfile"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "IsLike")) {
                            forumMessage.setClickedItem(restObject.getInt("IsLike"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "IsVerified")) {
                            forumMessage.setCorrectAnswer(restObject.getBoolean("IsVerified"));
                        }
                        // Missing keys leave that field at the ForumMessage default, as in the
                        // reply vote handlers.
                        replyMessageList.add(forumMessage);
                    }
                    Log.d("DEVAN", "requestCompleted:  reply list -->" + replyMessageList);
                    // Hands the refilled list to the adapter so it redraws; the main message list
                    // is then given a fresh layout manager and bound to messageAdapter again.
                    replyAdapter.setMessages(replyMessageList);
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    messagesRecyclerView.setLayoutManager(layoutManager1);
                    messagesRecyclerView.setAdapter(messageAdapter);
                } catch (Exception e) {
                    // Any exception, not only a JSON error, ends here, and replyMessageList keeps
                    // whatever replies were parsed before it.
                    Log.d("DEVAN", "exception:  reply -->" + e);
                }
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Cancels the sheet passed in; the replies sheet uses it as its cancel action.
     */
    private static void dismissReportSheet(com.google.android.material.bottomsheet.BottomSheetDialog sheet, View view) {
        sheet.cancel();
    }
    /**
     * Cancels the question report sheet when its cancel label is tapped.
     */
    private static void dismissMessageSheet(com.google.android.material.bottomsheet.BottomSheetDialog sheet, View view) {
        sheet.cancel();
    }
    /**
     * Copies the picked camera image into the app's community camera folder
     *
     * @param data1 result intent of the camera
     */
    private void handleCameraResult(Intent data1) {
        // Turns a camera result into a file, compresses it if it can, and copies it to a stamped
        // PNG name in a folder under the app's external files directory.
        Uri tempUri = null;
        // When the result carries no Uri, the Bitmap under the data extra is saved to the
        // MediaStore, and the Uri string that call returns stands for the picture from then on.
        if (data1.getData() == null) {
            Bitmap bm = (Bitmap) data1.getExtras().get("data");
            tempUri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bm, "Title", null));
        } else {
            tempUri = data1.getData();
        }
        // getDataColumn turns the content Uri into a file path, which the Compressor and File
        // calls below need.
        String realPath = AppUtils.getDataColumn(getActivity(), tempUri);

        File fileToUpload;
        // If compression throws IOException, the uncompressed file is copied instead, so that
        // failure does not stop the copy.
        try {
            fileToUpload = new Compressor(getActivity()).compressToFile(new File(realPath));
        } catch (IOException e) {
            fileToUpload = new File(realPath);
        }
        // The file name is built by makeStampedId from the user code and the profile label, then
        // given a PNG extension inside the .communitycamerapic folder.
        String timestamp = AppUtils.makeStampedId(AppUtils.getUserCode(getActivity()), "profile");
        String img_path = (getActivity().getExternalFilesDir(null)) + File.separator + ".communitycamerapic" + File.separator
                + timestamp + ".PNG";
        // imagePath is set to the destination before copyFile runs; handleGalleryResult sets it
        // after the copy instead.
        imagePath = img_path;
        AppUtils.copyFile(fileToUpload.getPath(), img_path, false);

        // Below API level 23 (M) the method returns here, before the saved path is shown as a
        // toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        Toast.makeText(getContext(), img_path, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the picked image's Uri from the result and resolves, compresses and copies it the same
     * way as the camera path, but into the .communitygallerypic folder.
     */
    private void handleGalleryResult(Intent data1) {
        Uri selectedImage = data1.getData();
        String filepath = AppUtils.getDataColumn(getActivity(), selectedImage);
        File fileToUpload;
        try {
            fileToUpload = new Compressor(getActivity()).compressToFile(new File(filepath));
        } catch (IOException e) {
            fileToUpload = new File(filepath);
        }
        String timeStamp = AppUtils.makeStampedId(AppUtils.getUserCode(getActivity()), "profile");
        String imgPath = (getActivity().getExternalFilesDir(null))
                + File.separator + ".communitygallerypic" + File.separator
                + timeStamp + ".PNG";
        AppUtils.copyFile(fileToUpload.getPath(), imgPath, false);
        imagePath = imgPath;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        Toast.makeText(getContext(), imgPath.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1888 goes to the gallery handler and 1889 to the camera handler; a null
        // result intent is ignored for both.
        if (requestCode == 1888) {
            if (data != null) {
                handleGalleryResult(data);
            }
        } else if (requestCode == 1889 && data != null) {
            handleCameraResult(data);
        }
    }

    /***
     * load the messages from the server
     * and show up in the message list
     */
    private void loadMessages() {
        // Shows the progress bar and empties the adapter at once, so old messages vanish while the
        // request is in flight.
        progressContainer.setVisibility(View.VISIBLE);
        if (messageAdapter != null) {
            messageAdapter.clearMessages();
        }
        ServiceController.getInstance(getActivity()).createService().getMessages(mSelectedSubjectCode, AppUtils.getUserCode(getActivity()), ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo requestInfo) {
                try {
                    JSONArray jsonArray = new JSONArray(requestInfo.getUrl());
                    Log.e("DEVAN", "requestCompleted:--> " + jsonArray);
                    messageList.clear();
                    // If a JSONException stops this loop part way, messageList keeps the entries
                    // parsed so far while the adapter, emptied above, is not refilled.
                    for (int replyPos = 0; replyPos < jsonArray.length(); replyPos++) {
                        JSONObject restObject = jsonArray.getJSONObject(replyPos);
                        ForumMessageDraft forumMessage = new ForumMessageDraft();
                        if (AppUtils.hasJsonKey(restObject, "MessageId")) {
                            forumMessage.setMessageId(restObject.getInt("MessageId"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "Messages")) {
                            forumMessage.setUserMessages(restObject.getString("Messages"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "Likes")) {
                            forumMessage.setLike(restObject.getInt("Likes"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "Dislike")) {
                            forumMessage.setDisLike(restObject.getInt("Dislike"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "DateTime")) {
                            forumMessage.setMessageDateAndTime(restObject.getString("DateTime"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "UserName")) {
                            forumMessage.setUserName(restObject.getString("UserName"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "UserProfile")) {
                            forumMessage.setUserProfile(restObject.getString("UserProfile"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "ReplySize")) {
                            forumMessage.setListofReplaysSize(restObject.getInt("ReplySize"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "IsLike")) {
                            forumMessage.setClickedItem(restObject.getInt("IsLike"));
                        }
                        if (AppUtils.hasJsonKey(restObject, "IsVerified")) {
                            forumMessage.setCorrectAnswer(restObject.getBoolean("IsVerified"));
                        }
                        messageList.add(forumMessage);
                    }
                    // The adapter copies messageList, just refilled in place, into the list it
                    // shows, so the All filter can show all of them again later.
                    messageAdapter.setMessages(messageList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    messagesRecyclerView.setLayoutManager(layoutManager);
                    messagesRecyclerView.setAdapter(messageAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Hidden after both a parsed answer and a JSONException; onFailure hides it too.
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(RequestInfo requestInfo) {
                 Log.d("DEVAN", "requestErrorOccured: "+requestInfo);
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    /***
     * To Send the Question and
     * Replay Question to the Server
     */

    private void sendMessage(Boolean isReplay, int IsReplayMessage) {
        // Nothing is sent for an empty input; the int argument is the id of the message being
        // replied to, which the send button passes from mMessageId.
        if (messageInput.getText().length() > 0) {
            // isReplay false posts the typed text as a new question; true posts it as a reply to
            // that id.
            if (!isReplay) {
                Log.d("DEVAN", "MessageSendToServer question : --->"+isReplay+ "  "+IsReplayMessage);
                progressContainer.setVisibility(View.VISIBLE);

                ServiceController.getInstance(getActivity()).createService().postMessage(mSelectedSubjectCode, AppUtils.getUserCode(getActivity()), String.valueOf(messageInput.getText()), ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        try {
                            JSONObject RestObject = new JSONObject(requestInfo.getUrl());
                            // Only an answer holding a Success key counts: the toast is shown and
                            // the list reloaded, which is how the new question appears.
                            if (AppUtils.hasJsonKey(RestObject, "Success")) {
                                Toast.makeText(getActivity(), "Your Question Sent", Toast.LENGTH_SHORT).show();
                                refreshMessages(false, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {
                        progressContainer.setVisibility(View.GONE);
                    }
                });
            } else {
                Log.d("DEVAN", "MessageSendToServer reply : --->"+isReplay+ "  "+IsReplayMessage);
                progressContainer.setVisibility(View.VISIBLE);
                // The reply text and target id go to postReply; the reply target stays set after a
                // success and is cleared only in the 400 branch below.
                ServiceController.getInstance(getActivity()).createService().postReply(mSelectedSubjectCode, AppUtils.getUserCode(getActivity()), String.valueOf(messageInput.getText()), IsReplayMessage, ApiEndpoint.COMMUNITY_PAGE, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo requestInfo) {
                        try {
                            new JSONObject(requestInfo.getUrl());
                        } catch (JSONException e) {
                        }
                        progressContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo) {
                        // A 400 status is treated as a sent reply: the toast appears and
                        // clearReplyTarget returns the composer to question mode.
                        if (requestInfo.getStatusCode() == 400) {
                            Toast.makeText(getActivity(), "Your Reply Sent", Toast.LENGTH_SHORT).show();
                            clearReplyTarget();
                        }
                        progressContainer.setVisibility(View.GONE);
                    }
                });
            }
            // Clears the input right after the request is made; String.valueOf already copied the
            // text into a String, so clearing it does not change what is sent.
            messageInput.getText().clear();
        }
    }

    /**
     * Report Question Dialogue Box and its listeners
     */
    private void showQuestionReportDialog(int Messageid) {
        // Builds the question report sheet; Submit stays disabled until one of the three reasons
        // is checked, and the whole setup runs inside a try block so any failure there is only
        // logged.
        try {
            com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getActivity());
            mBottomSheetDialog.setContentView(R.layout.bottom_sheet_report_container);
            // 3 is STATE_EXPANDED, so the report sheet opens at full height.
            mBottomSheetDialog.getBehavior().setState(3);
            TextView cancelTV = mBottomSheetDialog.findViewById(R.id.tv_bottom_sheet_cancel);
            RadioGroup radioGroup = mBottomSheetDialog.findViewById(R.id.rg_message_report);
            RadioButton reportRadioOne = mBottomSheetDialog.findViewById(R.id.report_radio_1);
            RadioButton reportRadioTwo = mBottomSheetDialog.findViewById(R.id.report_radio_2);
            RadioButton reportRadioThree = mBottomSheetDialog.findViewById(R.id.report_radio_3);
            Button submitButton = mBottomSheetDialog.findViewById(R.id.bt_report_submit);
            if (submitButton != null) {
                submitButton.setEnabled(false);
            }
            mBottomSheetDialog.show();

            // Each of the three radio ids stores that button's label in reportReason and enables
            // Submit; any other id leaves both unchanged.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup1, int i) {
                    Log.d("Devan", "reportAlertBox: " + i);
                    switch (i) {
                        case R.id.report_radio_1:
                            reportReason = reportRadioOne.getText().toString();
                            if (submitButton != null) {
                                submitButton.setEnabled(true);
                            }
                            break;
                        case R.id.report_radio_2:
                            reportReason = reportRadioTwo.getText().toString();
                            if (submitButton != null) {
                                submitButton.setEnabled(true);
                            }
                            break;
                        case R.id.report_radio_3:
                            reportReason = reportRadioThree.getText().toString();
                            if (submitButton != null) {
                                submitButton.setEnabled(true);
                            }
                            break;
                    }
                }
            });
            if (submitButton != null) {
                // Submit sends the report and closes the sheet at once, without waiting for the
                // server's answer.
                submitButton.setOnClickListener(v -> submitMessageReport(Messageid, mBottomSheetDialog, v));
            }

            if (cancelTV != null) {
                cancelTV.setOnClickListener(v -> dismissMessageSheet(mBottomSheetDialog, v));
            }
        }  catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Passes the shared reportReason, which the radio listener has set in this sheet, since Submit
     * is enabled only after a choice.
     */
    private void submitMessageReport(int Messageid, com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog, View v) {
        reportMessage(Messageid,reportReason);
        mBottomSheetDialog.cancel();
    }

    /***
     * Reply Report Dialogue box and its listeners
     */
    private void showReplyReportDialog(int Messageid, int Replyid) {
        // Same sheet and rules as showQuestionReportDialog, but Submit reports the reply and sends
        // both the message id and the reply id.
        try {
            com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getActivity());
            mBottomSheetDialog.setContentView(R.layout.bottom_sheet_report_container);
            mBottomSheetDialog.getBehavior().setState(3);
            TextView cancelTV = mBottomSheetDialog.findViewById(R.id.tv_bottom_sheet_cancel);
            RadioGroup radioGroup = mBottomSheetDialog.findViewById(R.id.rg_message_report);
            RadioButton reportRadioOne = mBottomSheetDialog.findViewById(R.id.report_radio_1);
            RadioButton reportRadioTwo = mBottomSheetDialog.findViewById(R.id.report_radio_2);
            RadioButton reportRadioThree = mBottomSheetDialog.findViewById(R.id.report_radio_3);
            Button submitButton = mBottomSheetDialog.findViewById(R.id.bt_report_submit);
            if (submitButton != null) {
                submitButton.setEnabled(false);
            }
            mBottomSheetDialog.show();

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup radioGroup1, int i) {
                    Log.d("Devan", "reportAlertBox: " +i);

                    switch (i) {
                        case R.id.report_radio_1:
                            reportReason = reportRadioOne.getText().toString();
                            if (submitButton != null) {
                                submitButton.setEnabled(true);
                            }
                            break;
                        case R.id.report_radio_2:
                            reportReason = reportRadioTwo.getText().toString();
                            if (submitButton != null) {
                                submitButton.setEnabled(true);
                            }
                            break;
                        case R.id.report_radio_3:
                            reportReason = reportRadioThree.getText().toString();
                            if (submitButton != null) {
                                submitButton.setEnabled(true);
                            }
                            break;
                    }
                }
            });
            if (submitButton != null) {
                // Submit sends the reply report and closes this sheet straight away.
                submitButton.setOnClickListener(v -> submitReplyReport(Messageid, Replyid, mBottomSheetDialog, v));
            }
            if (cancelTV != null) {
                cancelTV.setOnClickListener(v -> dismissReplySheet(mBottomSheetDialog, v));
            }
        }  catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the reply report with the reason picked in the sheet, then cancels the sheet without
     * waiting for the answer.
     */
    private void submitReplyReport(int Messageid, int Replyid, com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog, View v) {

        reportReply(Messageid,Replyid,reportReason);
        mBottomSheetDialog.cancel();
    }
    /**
     * Cancels the reply report sheet when its cancel label is tapped.
     */
    private static void dismissReplySheet(com.google.android.material.bottomsheet.BottomSheetDialog sheet, View view) {
        sheet.cancel();
    }
}
