package app.util;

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

import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

import app.vnote.VNote;

/**
 * Adds, edits, deletes or stars one video note. It changes the caller's list in place and reports
 * back through {@link VNoteDialogListener}.
 */
public class VNoteDialog extends Dialog implements View.OnClickListener {

    public interface VNoteDialogListener {
        void onVNoteListChanged(ArrayList<VNote> list, VNote note, boolean added, String status);

        void onVNotesSaved(ArrayList<VNote> list, VNote note, boolean isDatePlanAvail, String productContentCode, String operation);
    }

    private final Context mContext;
    private final TextView mTvStarIcon, mTvDeleteIcon, mTvNoteTitle, mTvVNoteCreatedTime;
    private final Button mBtnAdd, mBtnCancel;
    private final EditText mEdtNote;
    private final RelativeLayout mNoteHeader;
    private ArrayList<VNote> mVNotes;
    private VNote mVNote;
    private VNoteDialogListener mListener;

    public VNoteDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vnotes_add);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCancelable(true);
        mTvStarIcon = findViewById(R.id.StarIcon);
        mTvDeleteIcon = findViewById(R.id.deleteIcon);
        mBtnAdd = findViewById(R.id.add_VNote);
        mBtnCancel = findViewById(R.id.cancel_button);
        mEdtNote = findViewById(R.id.vnote);
        mNoteHeader = findViewById(R.id.vnoteheader);
        mTvNoteTitle = findViewById(R.id.vnoteImpText);
        mTvVNoteCreatedTime = findViewById(R.id.vnoteCreateTime);
        mBtnAdd.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTvDeleteIcon.setOnClickListener(this);
        mTvStarIcon.setOnClickListener(this);
    }

    /** A note with empty text is new: delete is disabled for it. A null list starts empty. */
    public void bind(VNote note, ArrayList<VNote> list, VNoteDialogListener listener) {
        mVNotes = list != null ? list : new ArrayList<VNote>();
        mVNote = note;
        mListener = listener;
        if (!TextUtils.isEmpty(note.getVNoteText())) {
            mEdtNote.setText(note.getVNoteText());
            mTvDeleteIcon.setEnabled(true);
            mBtnAdd.setText("Update Note");
        } else {
            mTvDeleteIcon.setEnabled(false);
            mTvDeleteIcon.setAlpha(0.5f);
        }
        showImportance();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnAdd) {
            String text = mEdtNote.getText().toString().trim();
            if (text.isEmpty()) {
                AppUtils.showToast(mContext, mContext.getResources().getString(R.string.alert_mandatory_filed), Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            boolean isNew = TextUtils.isEmpty(mVNote.getVNoteText());
            mVNote.setCreatedDate(AppUtils.getCurrentDateTime());
            mVNote.setVNoteText(text);
            mVNote.setMode(isNew ? "add" : "upd");
            if (isNew) mVNotes.add(mVNote);
            dismiss();
            mListener.onVNoteListChanged(mVNotes, mVNote, true, isNew ? "added" : "updated");
        } else if (v == mBtnCancel) {
            dismiss();
            mListener.onVNoteListChanged(mVNotes, null, false, "");
        } else if (v == mTvStarIcon) {
            mVNote.setImportant(!mVNote.isImportant());
            showImportance();
        } else if (v == mTvDeleteIcon) {
            mVNotes.remove(mVNote);
            mVNote.setMode("del");
            dismiss();
            mListener.onVNoteListChanged(mVNotes, mVNote, true, "deleted");
        }
    }

    private void showImportance() {
        int background = Color.parseColor(mVNote.isImportant() ? "#de5c57" : "#f9f17d");
        int text = Color.parseColor(mVNote.isImportant() ? "#f9f17d" : "#de5c57");
        mNoteHeader.setBackgroundColor(background);
        mTvStarIcon.setTextColor(text);
        mTvNoteTitle.setTextColor(text);
        mTvVNoteCreatedTime.setTextColor(text);
        mTvNoteTitle.setText(mVNote.isImportant() ? "Mark as Normal" : "Mark as Important");
        long seconds = Math.round(mVNote.getPosition() / 1000.0);
        mTvVNoteCreatedTime.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }
}
