/*
 * Shows a dialog that adds, edits, stars or deletes one VNote in a list the caller owns, and
 * reports the outcome through UpdateListner. The constructor inflates the layout, and initView
 * binds the views, fonts and click handler. Call setData before any click, because onClick and
 * setImportantNote read the note, list and listener it stores. A finished add, update or delete,
 * or a cancel, dismisses the dialog first and then calls onVNoteUpdate with the same list.
 */
package com.quanenia.lorritra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.vnote.VNote;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VNotesDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    TextView mTvStarIcon, mTvVNoteCreatedTime;
    TextView mTvDeleteIcon, mTvNoteTitle;
    Button mBtnAdd, mBtnCancel;
    EditText mEdtNote;
    /**
     * This is the caller's own list, held by reference, so adds and removals here show in the
     * caller's list before the callback runs.
     */
    ArrayList<VNote> mVNotesList;
    /**
     * The note being edited; it is matched to list entries by getPosition, not by object identity.
     */
    VNote mVNotesVo;
    UpdateListner mListner;
    RelativeLayout mNoteHeader;

    /**
     * isUpdated is true after an add, update or delete and false after a cancel. Toggling the star
     * alone sends no callback.
     */
    public interface UpdateListner {
        public void onVNoteUpdate(ArrayList<VNote> mList, boolean isUpdated);
    }

    public VNotesDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // This call must come before setContentView, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vnotes_add);
        // The transparent window background leaves only the layout's own drawing visible.
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the note field and buttons
        // stay reachable.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCancelable(true);

        initView();
    }

    private void initView() {


        mTvStarIcon = (TextView) findViewById(R.id.StarIcon);
        mTvDeleteIcon = (TextView) findViewById(R.id.deleteIcon);

        Utility.applyRoboTypface(mContext, mTvStarIcon, TypfaceUIConstants.RATING_STAR, Color.RED, 0, -1);
        Utility.applyRoboTypface(mContext, mTvDeleteIcon, "\u00d9", Color.BLACK, 0, -1);

        mBtnAdd = (Button) findViewById(R.id.add_VNote);
        mBtnCancel = (Button) findViewById(R.id.cancel_button);
        mEdtNote = (EditText) findViewById(R.id.vnote);
        mNoteHeader = (RelativeLayout) findViewById(R.id.vnoteheader);
        mTvNoteTitle = (TextView) findViewById(R.id.vnoteImpText);
        mTvVNoteCreatedTime = (TextView) findViewById(R.id.vnoteCreateTime);

        setListner();

        Utility.applyOpenSansTypface(mContext, mEdtNote, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, mBtnAdd, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, mBtnCancel, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, mTvNoteTitle, mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, mTvVNoteCreatedTime, mContext.getString(R.string.opensans_regular_2));
    }

    /**
     * The note text picks the mode. Non-empty text means update: the text is shown and the delete
     * icon is enabled. Null or empty text means add: the delete icon is disabled and dimmed to
     * half alpha. onClick repeats this test, so the note text decides both.
     */
    public void setData(VNote VNote, ArrayList<VNote> mList, UpdateListner mListner) {
        mVNotesList = mList;
        this.mListner = mListner;
        mVNotesVo = VNote;
        if (!TextUtils.isEmpty(mVNotesVo.getNoteText())) {
            mEdtNote.setText(mVNotesVo.getNoteText());
            mTvDeleteIcon.setEnabled(true);
            mBtnAdd.setText("Update Note");
        } else {
            mTvDeleteIcon.setEnabled(false);
            mTvDeleteIcon.setAlpha(0.5f);

        }
        setImportantNote();
    }

    private void setListner() {
        mBtnAdd.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTvDeleteIcon.setOnClickListener(this);
        mTvStarIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnAdd) {
            // Input that is only whitespace counts as empty; a toast appears and the dialog stays
            // open.
            if (mEdtNote.getText().toString().trim().isEmpty()) {
                Utility.showToast(mContext, mContext.getResources().getString(R.string.alert_mandatory_filed), Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {


                // Update path: the note object gets the new date and trimmed text, then the first
                // list entry with the same position receives that date. If no entry matches, the
                // dialog stays open and no callback runs.
                if (!TextUtils.isEmpty(mVNotesVo.getNoteText())) {
                    mVNotesVo.setCreatedDate(Utility.getCurrentDateTime());
                    mVNotesVo.setNoteText(mEdtNote.getText().toString().trim());
                    for (VNote vnoteIndex : mVNotesList) {
                        if (vnoteIndex.getPosition() == mVNotesVo.getPosition()) {
                            vnoteIndex.setCreatedDate(mVNotesVo.getCreatedDate());
                            // Dismissing first means the listener runs after the dialog has
                            // closed.
                            dismiss();
                            mListner.onVNoteUpdate(mVNotesList, true);
                            break;
                        }
                    }

                } else {
                    mVNotesVo.setCreatedDate(Utility.getCurrentDateTime());
                    mVNotesVo.setNoteText(mEdtNote.getText().toString().trim());
                    // The note object itself is appended; positions already in the list are not
                    // checked.
                    mVNotesList.add(mVNotesVo);
                    dismiss();
                    mListner.onVNoteUpdate(mVNotesList, true);
                }
            }

        } else if (v == mBtnCancel) {
            dismiss();
            // Cancel discards the typed text, but a star toggle already written to the note object
            // stays.
            mListner.onVNoteUpdate(mVNotesList, false);
        } else if (v == mTvStarIcon) {

            if (mVNotesVo.IsImportant()) {
                mVNotesVo.setIsImportant(false);
            } else {
                mVNotesVo.setIsImportant(true);
            }
            setImportantNote();
        } else if (v == mTvDeleteIcon) {

            // The break right after remove is required, because continuing a for-each over an
            // ArrayList after removing from it throws ConcurrentModificationException. Only the
            // first entry with a matching position is removed; if nothing matches, nothing
            // happens.
            for (VNote vnoteIndex : mVNotesList) {
                if (vnoteIndex.getPosition() == mVNotesVo.getPosition()) {
                    mVNotesList.remove(vnoteIndex);
                    dismiss();
                    mListner.onVNoteUpdate(mVNotesList, true);
                    break;
                }
            }
        }
    }

    /**
     * Builds a JSON array string with one object per note under the keys below. If any put throws,
     * the empty catch ends the loop and the string holds only the notes finished before the
     * failure.
     */
    private String getVNotesJsonData() {
        JSONArray mArray = null;
        try {
            mArray = new JSONArray();
            for (VNote vnoteIndex : mVNotesList) {
                JSONObject mObj = new JSONObject();
                mObj.put("vNoteText", vnoteIndex.getNoteText());
                mObj.put("vNoteDate", vnoteIndex.getCreatedDate());
                mObj.put("vNotePosition", vnoteIndex.getPosition());
                mObj.put("vNoteImp", vnoteIndex.IsImportant());
                mObj.put("id", vnoteIndex.getID());
                mObj.put("seekBarProgress", vnoteIndex.getSeekBarProgress());
                mArray.put(mObj);
            }
        } catch (Exception e) {
        }

        return mArray.toString();
    }

    private void setImportantNote() {
        // Important and normal swap the same two colors between the header background and the
        // star, title and time text. The title names the action a tap will take.
        if (mVNotesVo.IsImportant()) {
            mNoteHeader.setBackgroundColor(Color.parseColor("#de5c57"));
            mTvStarIcon.setTextColor(Color.parseColor("#f9f17d"));
            mTvNoteTitle.setTextColor(Color.parseColor("#f9f17d"));
            mTvVNoteCreatedTime.setTextColor(Color.parseColor("#f9f17d"));
            mTvNoteTitle.setText("Mark as Normal");
        } else {
            mNoteHeader.setBackgroundColor(Color.parseColor("#f9f17d"));
            mTvStarIcon.setTextColor(Color.parseColor("#de5c57"));
            mTvNoteTitle.setTextColor(Color.parseColor("#de5c57"));
            mTvVNoteCreatedTime.setTextColor(Color.parseColor("#de5c57"));
            mTvNoteTitle.setText("Mark as Important");
        }

        // seek bar progress is in milliseconds; shown as [h:]mm:ss
        if (mVNotesVo.getSeekBarProgress() > 0) {
            // Rounds to whole seconds, then splits by repeated mod and divide. For example,
            // 3725400 ms gives 3725 s: seconds 5, then 62 minutes gives minutes 2 and hours 1,
            // shown as 1:02:05. 65600 ms rounds to 66 s and shows 01:06.
            int progress = (int) Math.round(mVNotesVo.getSeekBarProgress() / 1000.0f);
            long seconds = progress % 60;
            progress /= 60;
            long minutes = progress % 60;
            progress /= 60;
            // Hours wrap at 24, so 25 hours of progress shows as 1:00:00.
            long hours = progress % 24;

            if (hours > 0) {
                mTvVNoteCreatedTime.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
            } else {
                mTvVNoteCreatedTime.setText(String.format("%02d:%02d", minutes, seconds));
            }
        }
    }
}
