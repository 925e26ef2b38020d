/*
 * Drives a RecyclerView that shows a mixed list of category headers and book rows, choosing the
 * layout and holder for each row from the runtime type of its entry. The adapter works directly on
 * the list the caller passes in and keeps a private copy, mFullBookShelfList, as the unfiltered
 * source. filter rebuilds the shown list from that copy, and updateDataSetChanged refreshes the
 * copy from the shown list. When built with setChecked true, one row at a time can be marked
 * selected. Row taps are reported by position to an optional OnRecyclerItemClickListener.
 */
package com.quanenia.selsarex.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.selsarex.R;
import book.BookCategory;
import com.quanenia.selsarex.model.BookDetail;

import java.util.ArrayList;

public class BookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int ITEM_TYPE_CATEGORY = 1;

    private static final int ITEM_TYPE_BOOK = 2;

    private Context mContext;

    private ArrayList<Object> mBookShelfList;

    private ArrayList<Object> mFullBookShelfList;

    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;

    /**
     * When false, setItemChecked does nothing and no row is ever drawn as selected.
     */
    private boolean mSetChecked = false;

    /**
     * -1 means no row is selected yet.
     */
    private int mSelectedItemPosition = -1;

    /**
     * The caller's list is held by reference, so filter clears and refills the caller's own list.
     */
    public BookShelfAdapter(Context context, ArrayList<Object> list, boolean setChecked) {
        mContext = context;
        mBookShelfList = list;
        mSetChecked = setChecked;

        // Snapshot of every entry, taken so that filtering can later restore rows it removed.
        mFullBookShelfList = new ArrayList<>();
        mFullBookShelfList.addAll(mBookShelfList);
    }

    /**
     * Set on recycler items click listener
     *
     * @param onRecyclerItemClickListener
     */
    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * update data set changed
     */
    public void updateDataSetChanged() {
        // Re-snapshots whatever mBookShelfList holds now, so if this is called while a filter is
        // applied, the snapshot becomes the filtered subset.
        mFullBookShelfList.clear();
        mFullBookShelfList.addAll(mBookShelfList);
        notifyDataSetChanged();
    }

    /**
     * Filter data set
     *
     * @param query
     */
    public void filter(String query) {
        // A null or empty query restores the full snapshot instead of filtering.
        if (!TextUtils.isEmpty(query)) {
            String lowerQuery = query.toLowerCase();
            mBookShelfList.clear();
            for (Object object : mFullBookShelfList) {
                // Category headers are always kept, even when none of their books match.
                if (object instanceof BookCategory) {
                    mBookShelfList.add(object);
                }

                if (object instanceof BookDetail) {
                    BookDetail bookDetail = (BookDetail) object;
                    // Case-insensitive substring match; for example, the query "ALg" becomes "alg"
                    // and keeps a book shown as "Algebra Basics".
                    if (bookDetail.getBookDisplayName().toLowerCase().contains(lowerQuery)) {
                        mBookShelfList.add(object);
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            mBookShelfList.clear();
            mBookShelfList.addAll(mFullBookShelfList);
            notifyDataSetChanged();
        }
    }

    /**
     * Set Item Checked
     *
     * @param position
     */
    public void setItemChecked(int position) {
        if (mSetChecked) {
            // The old row is notified too, so that it redraws as unselected; on the first call the
            // previous value is -1 and only the new row is refreshed.
            int lastItemPosition = mSelectedItemPosition;
            mSelectedItemPosition = position;
            if (lastItemPosition != -1) {
                notifyItemChanged(lastItemPosition);
            }
            notifyItemChanged(mSelectedItemPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case ITEM_TYPE_CATEGORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            case ITEM_TYPE_BOOK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_book_shelf_book, parent, false);
                viewHolder = new BookViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_CATEGORY:
                ((CategoryViewHolder) holder).bindView(position);
                break;
            case ITEM_TYPE_BOOK:
                ((BookViewHolder) holder).bindView(position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Decides the row type by instanceof on the entry at that position: BookCategory gives a
        // header and BookDetail gives a book row.
        return mBookShelfList.get(position) instanceof BookCategory ? ITEM_TYPE_CATEGORY :
                mBookShelfList.get(position) instanceof BookDetail ? ITEM_TYPE_BOOK : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mBookShelfList.size();
    }

    /**
     * Category View Holder
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView categoryView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.id.category);
        }

        /**
         * Bind view
         *
         * @param position
         */
        public void bindView(int position) {
            categoryView.setText(((BookCategory) mBookShelfList.get(position)).getName());
        }
    }

    /**
     * Book View Holder
     */
    public class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView bookCoverView;

        TextView bookTitleView;

        TextView bookViewsView;

        TextView bookCompleteStatusView;

        TextView bookInfoView;

        public BookViewHolder(View itemView) {
            super(itemView);
            bookCoverView = (ImageView) itemView.findViewById(R.id.book_cover);
            bookTitleView = (TextView) itemView.findViewById(R.id.book_title);
            bookInfoView = (TextView) itemView.findViewById(R.id.book_info);
            bookViewsView = (TextView) itemView.findViewById(R.id.book_views);
            bookCompleteStatusView = (TextView) itemView.findViewById(R.id.book_complete_status);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerItemClickListener != null) {
                // getLayoutPosition indexes the list as currently shown, so after filtering, the
                // position refers to the filtered list.
                mOnRecyclerItemClickListener.onItemClicked(getLayoutPosition());
            }
        }

        /**
         * Bind View
         *
         * @param position
         */
        public void bindView(int position) {
            // Both branches set the selected state because recycled holders may still carry it
            // from another row.
            if (mSetChecked && mSelectedItemPosition == position) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }

            BookDetail bookDetail = (BookDetail) mBookShelfList.get(position);
            bookTitleView.setText(bookDetail.getBookDisplayName());
            // Numbers are concatenated into strings, so 12 views shows "View: 12" and a status of
            // 40 shows "40%".
            bookViewsView.setText("View: " + bookDetail.getBookViews());
            bookCompleteStatusView.setText(bookDetail.getBookCompleteStatus() + "%");
            bookInfoView.setText(bookDetail.getMetaData());
            // The info line is hidden when the metadata is null or empty, so it takes no space in
            // the layout.
            bookInfoView.setVisibility(TextUtils.isEmpty(bookDetail.getMetaData()) ? View.GONE : View.VISIBLE);
            // The cover URL joins the base and thumbnail with a slash, so a thumbnail "cover.jpg"
            // is loaded from base/cover.jpg. It is cropped to fill the view and cached on disk in
            // both source and transformed forms.
            Glide.with(mContext)
                    .load(bookDetail.getBaseUrl() + '/' + bookDetail.getThumbnail())
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bookCoverView);
        }
    }
}
