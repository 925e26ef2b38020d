/*
 * Shows a book's table of contents, one row per entry. Each row gives the entry's 1-based number
 * and title, its completion percentage and its time spent as minutes and seconds. Row taps report
 * the adapter position to an OnRecyclerItemClickListener, with no image view.
 */
package app.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import book.TocEntry;

import java.util.ArrayList;

import res.IdRes;
import res.LayoutRes;

public class TocAdapter extends RecyclerView.Adapter<TocAdapter.TocViewHolder> {

    private ArrayList<TocEntry> mBookTocList;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    public TocAdapter(ArrayList<TocEntry> bookTocList) {
        mBookTocList = bookTocList;
    }

    @Override
    public void onBindViewHolder(@NonNull TocViewHolder holder, int position) {
        holder.bind(mBookTocList.get(position), position);
    }

    @NonNull
    @Override
    public TocViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemBookToc, parent, false);
        return new TocViewHolder(view);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener actionListener) {
        mOnRecyclerItemClickListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return mBookTocList.size();
    }

    public class TocViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView indexText, durationText, percentText;

        public TocViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(IdRes.txtTocTitle);
            percentText = itemView.findViewById(IdRes.txtTocPercent);
            durationText = itemView.findViewById(IdRes.txtTocTime);
            itemView.setOnClickListener(this);
        }

        public void bind(TocEntry tocEntry, int position) {
            // Position 0 shows as "1 " followed by the title.
            indexText.setText((position+1) + " " + tocEntry.getTitle());
            percentText.setText(tocEntry.getCompleteStatus() + "%");
            int totalTimeSpent = tocEntry.getTotalTimeSpent();
            // Total time is in seconds, split as mm:ss: 125 becomes "02:05". Minutes are not
            // wrapped into hours, so 3725 gives "62:05".
            durationText.setText(String.format("%02d", totalTimeSpent / 60) +":"+String.format("%02d", totalTimeSpent % 60));
        }

        @Override
        public void onClick(View view) {
            if (mOnRecyclerItemClickListener != null) {
                // The image argument is null here, unlike the book shelf list.
                mOnRecyclerItemClickListener.onItemClick(getAdapterPosition(), null);
            }
        }
    }
}
