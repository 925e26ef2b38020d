/*
 * Shows chapters as rows, each with a check box, a fixed indicator letter and a highlight colour
 * for chosen ones. A tap does not change the selection here. Each ViewHolder passes clicks on the
 * row or the check box, and long presses, to the ChapterSelectionListener with the adapter
 * position. toggleSelection flips that chapter's membership in selectedChapters and redraws the
 * row. onBindViewHolder reads selectedChapters on every bind, so it and chapters are the state
 * that binding and toggling share.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

import app.model3.ChapterInfo;

/**
 * The chapters of one subject for a Testomania test, each with a check box. A tap or long press
 * goes to the listener, which toggles the row; selectedChapters holds the chosen chapters in the
 * order they were chosen.
 */
public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {

    /**
     * Public and mutable so callers can read the choice. Membership is tested with contains and
     * remove, which go through ChapterInfo.equals.
     */
    public ArrayList<ChapterInfo> selectedChapters = new ArrayList<>();
    private ArrayList<ChapterInfo> chapters = new ArrayList<>();
    private final Context context;
    private final ChapterSelectionListener listener;

    public ChapterListAdapter(Context context, ChapterSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list shows no rows. Chosen chapters that are not in the new list are dropped.
     */
    public void setChapters(ArrayList<ChapterInfo> chapters) {
        this.chapters = chapters != null ? chapters : new ArrayList<ChapterInfo>();
        // retainAll compares with equals, so a refreshed list holding equal chapters keeps them
        // chosen. Nothing is redrawn here; the caller notifies the adapter.
        selectedChapters.retainAll(this.chapters);
    }

    public void toggleSelection(int position) {
        ChapterInfo chapter = chapters.get(position);
        // remove returns false when the chapter was not chosen, so one call either drops it or
        // appends it at the end. For example, toggling 2, then 0, then 2 goes from [c2] to [c2,
        // c0] and ends at [c0].
        if (!selectedChapters.remove(chapter))
            selectedChapters.add(chapter);
        // Only this row is rebound, which refreshes its check box and background from
        // selectedChapters.
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedChapters.clear();
        // Any row may have been chosen, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_testo_chapter_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChapterInfo chapter = chapters.get(position);
        boolean selected = selectedChapters.contains(chapter);
        holder.indicatorText.setText("C");
        holder.titleText.setText(chapter.getChapterDisplayName());
        holder.checkBox.setChecked(selected);
        // The highlight follows the same membership test as the check box, so the two always agree
        // after a bind.
        holder.container.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.all_selection_color : R.color.transparent_bg));
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final RelativeLayout container;
        final TextView titleText;
        final TextView indicatorText;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.testo_chapter_list_container);
            titleText = (TextView) itemView.findViewById(R.id.txtTestoChapter);
            indicatorText = (TextView) itemView.findViewById(R.id.txtTestoIndicator);
            checkBox = (CheckBox) itemView.findViewById(R.id.chkEnable);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The check box toggles its own checked state on a tap and also reports to the
            // listener. The rebind after toggleSelection then sets it from selectedChapters.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener, a tap does nothing.
            if (listener != null)
                listener.onChapterSelected(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener the long press is not consumed, so it returns false.
            return listener != null && listener.onChapterLongPressed(getAdapterPosition());
        }
    }
}
