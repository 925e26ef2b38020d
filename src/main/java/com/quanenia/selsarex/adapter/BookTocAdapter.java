/*
 * Shows table-of-contents entries as numbered rows with a chapter title and a completion
 * percentage, using one layout for every row. Taps are forwarded by position to an optional
 * listener.
 */
package com.quanenia.selsarex.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.selsarex.R;
import book.TocEntry;

import java.util.ArrayList;

public class BookTocAdapter extends RecyclerView.Adapter<BookTocAdapter.BookTocViewHolder> {

    private ArrayList<TocEntry> mBookTocList;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    public BookTocAdapter(ArrayList<TocEntry> list) {
        // The list is held by reference, so changes made to it elsewhere show only after the
        // adapter is notified.
        mBookTocList = list;
    }

    /**
     * Set on recycler items click listener
     *
     * @param onRecyclerItemClickListener
     */
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public BookTocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_book_shelf_book_toc, parent, false);
        BookTocViewHolder viewHolder = new BookTocViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BookTocViewHolder holder, int position) {
        TocEntry bookToc = mBookTocList.get(position);
        holder.bindView(bookToc, position);
    }

    @Override
    public int getItemCount() {
        return mBookTocList.size();
    }

    /**
     * Book Toc View Holder
     */
    public class BookTocViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView indexView;

        TextView chapterView;

        TextView completeStatusView;

        public BookTocViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.book_toc_index);
            chapterView = (TextView) itemView.findViewById(R.id.book_toc_chapter);
            completeStatusView = (TextView) itemView.findViewById(R.id.book_toc_complete_status);

            itemView.setOnClickListener(this);
        }

        /**
         * Bind View
         *
         * @param bookToc
         * @param position
         */
        public void bindView(TocEntry bookToc, int position) {
            // Prefixing "" passes a String, because setText with an int would treat the number as
            // a resource id; position 0 shows "1".
            indexView.setText("" + (position + 1));
            chapterView.setText(bookToc.getTitle());
            // A status of 75 shows as "75%".
            completeStatusView.setText(bookToc.getCompleteStatus() + "%");
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerItemClickListener != null) {
                // Reports the row's current layout position, which indexes mBookTocList.
                mOnRecyclerItemClickListener.onItemClicked(getLayoutPosition());
            }
        }
    }

}
