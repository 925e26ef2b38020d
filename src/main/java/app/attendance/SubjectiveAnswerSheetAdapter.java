/*
 * Lists answer sheets, each with its name, a file size and an image that Glide loads from the
 * sheet's path. setItems supplies the list, and getItemCount returns 0 while it is null. A long
 * press sends the sheet's sequence number (as a string) and its name to the AnswerSheetListener. A
 * normal tap sends the bound position and the sheet.
 */
package app.attendance;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.quanenia.mtrobomateplus.R;

import listeners.AnswerSheetListener;

import java.io.File;
import java.util.ArrayList;

import app.model3.AnswerSheet;

public class SubjectiveAnswerSheetAdapter extends RecyclerView.Adapter<SubjectiveAnswerSheetAdapter.AnswerSheetViewHolder> {

    ArrayList<AnswerSheet> items;
    /**
     * Context passed to this adapter's constructor.
     */
    public Context context;
    AnswerSheetListener listener;

    public static class AnswerSheetViewHolder extends RecyclerView.ViewHolder {
        TextView answerText;
        ImageView answerImage;
        TextView fileSizeText;
        LinearLayout container;

        public AnswerSheetViewHolder(View v) {
            super(v);
            answerText = (TextView) v.findViewById(R.id.txtSubAnsName);
            answerImage = (ImageView) v.findViewById(R.id.imgSubAns);
            container = (LinearLayout) v.findViewById(R.id.subj_list_answersheet_container);
            fileSizeText = (TextView) v.findViewById(R.id.tv_file_size);
        }

        private LinearLayout getContainer() {
            return container;
        }

        private TextView getAnswerText() {
            return answerText;
        }

        private ImageView getAnswerImage() {
            return answerImage;
        }

        private TextView getFileSizeText() {
            return fileSizeText;
        }
    }

    public SubjectiveAnswerSheetAdapter(Context context, AnswerSheetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AnswerSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. Passing parent with false
        // uses the parent's layout params without attaching the view.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_subjective_answersheet, parent, false);
        return new AnswerSheetViewHolder(view);
    }

    public void setItems(ArrayList<AnswerSheet> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final AnswerSheetViewHolder holder, final int position) {

        holder.getAnswerText().setText(items.get(position).getAnswersheetImageName());

        // Size and image are set only when a path exists. Otherwise both are cleared so a recycled
        // holder does not keep the previous sheet's size and image.
        if (!TextUtils.isEmpty(items.get(position).getAnswersheetImagePath())) {
            File file = new File(items.get(position).getAnswersheetImagePath());
            // java.io.File.length() returns 0 when the file is missing, so a sheet whose path
            // points nowhere shows a zero size rather than failing.
            holder.getFileSizeText().setText(Formatter.formatShortFileSize(context, file.length()));
            // A time-based signature bypasses Glide's cache so the latest image is always shown
            Glide.with(context).load(items.get(position).getAnswersheetImagePath()).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.signatureOf(new ObjectKey(String.valueOf(System.currentTimeMillis())))).into(holder.getAnswerImage());
        } else {
            holder.getFileSizeText().setText("");
            // Clearing cancels any Glide load still pending for this recycled ImageView, so it
            // cannot fill in after the image has been cleared.
            Glide.with(context).clear(holder.getAnswerImage());
            holder.getAnswerImage().setImageDrawable(null);
        }

        holder.getContainer().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The empty-string concatenation turns the sequence number into a string.
                listener.onAnswerSheetLongClick("" + items.get(position).getSheetSequenceNo(), items.get(position).getAnswersheetImageName());
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                return true;
            }
        });

        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this holder was bound.
                listener.onAnswerSheetClick(position, items.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
