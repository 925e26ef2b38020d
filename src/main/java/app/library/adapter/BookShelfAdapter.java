/*
 * Lists books with a case-insensitive search over the display name and an optional single
 * highlighted row. The constructor keeps the caller's list as the live list and copies its
 * contents into a full snapshot. filter clears and refills the live list from that snapshot, so
 * the caller's list changes too, and the private snapshot is not touched again after construction.
 * Selection only works when the constructor flag is true, and row taps go to an
 * OnRecyclerItemClickListener with the row position and the cover ImageView.
 */
package app.library.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import book.Book;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.concurrent.CopyOnWriteArrayList;

import com.bumptech.glide.request.RequestOptions;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_CATEGORY = 1;
    private static final int ITEM_TYPE_BOOK = 2;
    /**
     * When false, setSelectedPosition does nothing and bind always clears the selected state.
     */
    private boolean mSetChecked;
    private CopyOnWriteArrayList<Book> mBookShelfList;
    private Context mContext;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;
    private int mSelectedItemPosition = -1;
    /**
     * Copied once at construction; filter rebuilds the live list only from this copy, so books
     * added to the live list later drop out on the next filter call.
     */
    private CopyOnWriteArrayList<Book> mFullBookShelfList;

    public BookShelfAdapter(Context context, CopyOnWriteArrayList<Book> bookShelfList, boolean isCheckedChanged) {
        mContext = context;
        mBookShelfList = bookShelfList;
        mSetChecked = isCheckedChanged;
        mFullBookShelfList = new CopyOnWriteArrayList<>();
        mFullBookShelfList.addAll(mBookShelfList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only ITEM_TYPE_BOOK, so the book branch is always taken.
        switch (viewType) {
            case ITEM_TYPE_BOOK:
                View viewBook = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemBookShelf, parent, false);
                return new BookShelfViewHolder(viewBook);
        }
        return null;
    }

    /**
     * Keeps books whose display name contains the text, in any case. Null or empty text restores
     * the full snapshot.
     */
    public void filter(String textToSearch) {
        // Lower-casing both sides makes the match case-insensitive: with books "Algebra" and
        // "Biology", the text "ALG" keeps only "Algebra".
        if (!TextUtils.isEmpty(textToSearch)) {
            mBookShelfList.clear();
            for (Object item : mFullBookShelfList) {
                if (item instanceof Book) {
                    Book book = (Book) item;
                    if (book.getBookDisplayName().toLowerCase().contains(textToSearch.toLowerCase())) {
                        mBookShelfList.add(book);
                    }
                }
            }
        } else {
            mBookShelfList.clear();
            mBookShelfList.addAll(mFullBookShelfList);
        }
        // A full refresh, because any number of rows may have been removed or restored.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        if (mSetChecked) {
            // Redraws the previous row to drop its highlight and the new row to add it. Moving
            // from 2 to 5 refreshes rows 2 and 5, and the old row is skipped while nothing was
            // selected.
            int oldPosition = mSelectedItemPosition;
            mSelectedItemPosition = position;
            if (oldPosition != -1) notifyItemChanged(oldPosition);
            notifyItemChanged(mSelectedItemPosition);
        }
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener actionListener) {
        mOnRecyclerItemClickListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return mBookShelfList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_BOOK;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_BOOK:
                BookShelfViewHolder bookShelfViewHolder = (BookShelfViewHolder) holder;
                bookShelfViewHolder.bind(position);
                break;
        }
    }

    public class BookShelfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverImage;
        TextView titleText, subtitleText, viewsText, progressText, pagesText;
        ProgressBar progressBar;
        RelativeLayout itemLayout;

        public BookShelfViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(IdRes.imgBookCover);
            titleText = itemView.findViewById(IdRes.txtBookTitle);
            subtitleText = itemView.findViewById(IdRes.txtBookMetaData);
            viewsText = itemView.findViewById(IdRes.txtBookViews);
            progressBar = itemView.findViewById(IdRes.progressBook);
            progressText = itemView.findViewById(IdRes.txtBookProgress);
            pagesText = itemView.findViewById(IdRes.txtBookTime);
            itemLayout = itemView.findViewById(IdRes.layoutBookItem);
            itemView.setOnClickListener(this);
        }

        /**
         * The selected state is set on every bind, not only when selected, because recycled views
         * keep their previous state.
         */
        public void bind(int position) {
            if (mSetChecked && mSelectedItemPosition == position) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            Book book = mBookShelfList.get(position);
            titleText.setText(book.getBookDisplayName());
            viewsText.setText("View: " + book.getBookViews());
            // The book's order value is passed as the tint color of the progress drawable, applied
            // with SRC_IN.
            progressBar.getProgressDrawable().setColorFilter(book.getBookOrder(), PorterDuff.Mode.SRC_IN);
            AppUtils.animateProgressFloat(progressBar, mBookShelfList.get(position).getBookCompleteStatus(), progressText, (float) book.getBookCompleteStatus());
            subtitleText.setText(book.getMetaData());
            // AppUtils.formatSeconds formats the total time spent, and the result is inserted into
            // the string resource format.
            pagesText.setText(String.format(mContext.getResources().getString(StringRes.bookTimeSpentFormat), AppUtils.formatSeconds(book.getTotalTimeSpent())));
            subtitleText.setVisibility(TextUtils.isEmpty(book.getMetaData()) ? View.GONE : View.VISIBLE);
            // The cover URL is the base URL and thumbnail path joined with no separator. Glide
            // caches it on disk in all forms and cross-fades it into the cover view.
            String thumbnail = book.getBaseUrl() + book.getThumbnail();
            Log.d("SAN", "path-->" + thumbnail);
            Glide.with(mContext)
                    .load(thumbnail)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(coverImage);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before layout.
                mOnRecyclerItemClickListener.onItemClick(getAdapterPosition(), coverImage);
            }
        }
    }
}
