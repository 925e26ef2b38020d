package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanenia.lorritra.VNotesDialog;
import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

import app.vnote.VNote;

/**
 * The note dialog (VNotesDialog) as the newer player takes it: it reports the changed note with its
 * change ("add", "upd" or "del", kept on the note) through {@link VNoteDialogListener}, and shows the
 * note's place in the lecture (its position, in milliseconds).
 */
public class VNoteDialog extends VNotesDialog {

    public interface VNoteDialogListener {
        void onVNoteListChanged(ArrayList<VNote> list, VNote note, boolean added, String status);

        void onVNotesSaved(ArrayList<VNote> list, VNote note, boolean isDatePlanAvail, String productContentCode, String operation);
    }

    private VNote mVNote;

    public VNoteDialog(Context context, int theme) {
        super(context, theme);
    }

    /** A note with empty text is new. A null list starts empty. */
    public void bind(VNote note, ArrayList<VNote> list, VNoteDialogListener listener) {
        mVNote = note;
        boolean isNew = TextUtils.isEmpty(note.getNoteText());
        setData(note, list != null ? list : new ArrayList<VNote>(), (notes, changed) -> {
            String status = !changed ? "" : !notes.contains(note) ? "deleted" : isNew ? "added" : "updated";
            if (changed) note.setMode(status.equals("deleted") ? "del" : isNew ? "add" : "upd");
            listener.onVNoteListChanged(notes, changed ? note : null, changed, status);
        });
        showTime();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.StarIcon) showTime();
    }

    private void showTime() {
        long seconds = Math.round(mVNote.getPosition() / 1000.0);
        ((TextView) findViewById(R.id.vnoteCreateTime)).setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }
}
