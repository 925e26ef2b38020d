package com.quanenia.mtrobomateplus.testomania.adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

/**
 * Adapter used for Selection/De-selection of Chapters
 */
public class MultiSelectRecyclerViewAdapter extends SelectableAdapter<MultiSelectRecyclerViewAdapter.ViewHolder> {

    /**
     * Only the list passed to setData is held, not a copy, so changes the caller makes to it show
     * up here.
     */
    private ArrayList<ChapterVo> mArrayList;
    /**
     * Filled and emptied as a side effect of binding, so only rows that have been bound are
     * reflected. Entries are matched by chapter code, ignoring case.
     */
    public ArrayList<ChapterVo> mSelectedArrayList = new ArrayList<>();
    private Context mContext;
    private IChapterSelectionClicks clickListener;

    /**
     * Constructor for setting Context and click listener
     * @param pContext context of current activity
     * @param clickListener IChapterSelectionClicks making mapping with current activity
     */
    public MultiSelectRecyclerViewAdapter(Context pContext, IChapterSelectionClicks clickListener) {
        mContext = pContext;
        this.clickListener = clickListener;
    }

    /**
     * Method used for setting Array List of ChapterVo
     * @param pArraylist ArrayList of ChapterVo
     */
    public void setData(ArrayList<ChapterVo> pArraylist) {
        // Must be called before the adapter is attached, since getItemCount and binding read this
        // list without a null check.
        this.mArrayList = pArraylist;
    }

    /**
     * Method used for Creating ViewHolder based Instance
     * @param parent root view group of current Activity
     * @param viewType defining type of current view
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_testo_chapter_list, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView, clickListener);
        return viewHolder;
    }

    /**
     * Method used for binding selected data event
     * @param viewHolder holding instance of views
     * @param position position of selected item
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.mTvIndicator.setText("C");
        viewHolder.mTvIndicator.setBackground(this.mContext.getResources().getDrawable(R.drawable.circle_transprent_curruculam_dark));
        viewHolder.mTvIndicator.setTextColor(this.mContext.getResources().getColor(R.color.curriculam_tree_text_dark_color));
        viewHolder.mTvTitle.setText(mArrayList.get(position).getChapterDisplayName().toString());
        viewHolder.mCheckBox.setChecked(isSelected(position));
        viewHolder.mContainer.setBackgroundColor(isSelected(position) ? ContextCompat.getColor(mContext, R.color.all_selection_color) : ContextCompat.getColor(mContext, R.color.transparent_bg));
        // The checkbox reports the position captured at bind time, while a tap on the row reports
        // getAdapterPosition at tap time.
        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClicked(position);
            }
        });

        // Keeps the selected list in step with the selection state of this row: add it if it is
        // missing, drop it if present.
        if (isSelected(position)) {
            boolean isItemExists = false;
            if (mSelectedArrayList.size() > 0) {
                for (int i = 0; i < mSelectedArrayList.size(); i++) {
                    if (this.mSelectedArrayList.get(i).getChapterCode().equalsIgnoreCase(mArrayList.get(position).getChapterCode())) {
                        isItemExists = true;
                    }
                }
                // Prevents a duplicate entry when the same selected row is bound again after
                // scrolling.
                if (!isItemExists) {
                    this.mSelectedArrayList.add(mArrayList.get(position));
                }
            } else {
                this.mSelectedArrayList.add(mArrayList.get(position));
            }
        } else {
            if (this.mSelectedArrayList.size() > 0) {
                for (int i = 0; i < mSelectedArrayList.size(); i++) {
                    if (this.mSelectedArrayList.get(i).getChapterCode().equalsIgnoreCase(mArrayList.get(position).getChapterCode())) {
                        this.mSelectedArrayList.remove(i);
                    }
                }

            }
        }

    }


    /**
     * Method used for getting total Item count
     */
    @Override
    public int getItemCount() {
        // Throws if setData was never called.
        return mArrayList.size();
    }

    /**
     * Class for holding View Instance
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public RelativeLayout mContainer;
        public TextView mTvTitle;
        public TextView mTvIndicator;
        public CheckBox mCheckBox;
        private IChapterSelectionClicks listener;

        /**
         * Method used for mapping with View UI of current Activity
         * @param itemLayoutView root view of Item list
         * @param listener IChapterSelectionClicks holding Click events happened on current Activity
         */
        public ViewHolder(View itemLayoutView, IChapterSelectionClicks listener) {
            super(itemLayoutView);
            this.listener = listener;
            this.mContainer = (RelativeLayout) itemLayoutView.findViewById(R.id.testo_chapter_list_container);
            this.mTvTitle = (TextView) itemLayoutView.findViewById(R.id.txtTestoChapter);
            this.mTvIndicator = (TextView) itemLayoutView.findViewById(R.id.txtTestoIndicator);
            this.mCheckBox = (CheckBox) itemLayoutView.findViewById(R.id.chkEnable);

            itemLayoutView.setOnClickListener(this);
            itemLayoutView.setOnLongClickListener(this);
        }


        /**
         * Method used for Short  Click events
         * @param v defining listener view
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) if the holder is no longer
                // bound, so the listener may receive -1.
                listener.onItemClicked(getAdapterPosition());
            }

        }

        /**
         *  Method used for long Click events
         * @param v defining listener view
         */
        @Override
        public boolean onLongClick(View v) {
            // With no listener, returns false, so the long press is not consumed.
            return listener != null ? listener.onItemLongClicked(getAdapterPosition()) : false;
        }
    }

}
