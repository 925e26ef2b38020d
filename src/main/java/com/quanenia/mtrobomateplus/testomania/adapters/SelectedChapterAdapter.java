package com.quanenia.mtrobomateplus.testomania.adapters;

import android.content.Context;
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
 * Adapter used for Showing User Selected Chapter List
 */
public class SelectedChapterAdapter extends RecyclerView.Adapter<SelectedChapterAdapter.ViewHolder> {

    private ArrayList<ChapterVo> mArrayList;
    private Context mContext;


    /**
     * Constructor for setting Context
     * @param pContext context of current activity
     */
    public SelectedChapterAdapter(Context pContext) {
        mContext = pContext;

    }

    /**
     * Method used for setting Array List of ChapterVo
     * @param pArraylist ArrayList of ChapterVo
     */
    public void setData(ArrayList<ChapterVo> pArraylist) {
        // Only the list reference is stored, and it must be set before the adapter is attached.
        this.mArrayList = pArraylist;
    }

    /**
     * Method used for Creating ViewHolder based Instance
     * @param parent root view group of current Activity
     * @param viewType defining type of current view
     */
    @Override
    public SelectedChapterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attach set to false gives the root the parent's layout params,
        // while RecyclerView still adds the view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_testo_chapter_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * Method used for binding selected data event
     * @param viewHolder holding instance of views
     * @param position position of selected item
     */
    @Override
    public void onBindViewHolder(final SelectedChapterAdapter.ViewHolder viewHolder, final int position) {

        viewHolder.mTvIndicator.setText("C");
        viewHolder.mTvIndicator.setBackground(this.mContext.getResources().getDrawable(R.drawable.circle_transprent_curruculam_dark));
        viewHolder.mTvIndicator.setTextColor(this.mContext.getResources().getColor(R.color.curriculam_tree_text_dark_color));
        viewHolder.mTvTitle.setText(mArrayList.get(position).getChapterDisplayName().toString());
        // The shared row layout includes a checkbox, which is hidden here because this list only
        // displays chapters.
        viewHolder.mCheckBox.setVisibility(View.GONE);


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
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mContainer;
        public TextView mTvTitle;
        public TextView mTvIndicator;
        public CheckBox mCheckBox;

        /**
         * Method used for mapping with View UI of current Activity
         * @param itemLayoutView root view of Item list
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            this.mContainer = (RelativeLayout) itemLayoutView.findViewById(R.id.testo_chapter_list_container);
            this.mTvTitle = (TextView) itemLayoutView.findViewById(R.id.txtTestoChapter);
            this.mTvIndicator = (TextView) itemLayoutView.findViewById(R.id.txtTestoIndicator);
            this.mCheckBox = (CheckBox) itemLayoutView.findViewById(R.id.chkEnable);

        }

    }

}
