/*
 * Feeds a spinner with chapters. The closed spinner shows the chapter's display name in the
 * OpenSans face, and dropdown rows show the name in black. The row matching mSelectedPos gets the
 * selection background colour. mSelectedPos is set by setSelectedPosition or taken from the
 * spinner's own selection in getView, and it is read by getDropDownView. getItem returns the
 * chapter code, not the ChapterVo, so getItemAtPosition yields a code.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.ChapterVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class ChapterListAdapter extends BaseAdapter implements SpinnerAdapter {
    Context mContext;
    ArrayList<ChapterVo> mChapters;
    /**
     * The highlighted dropdown row. It defaults to the first chapter.
     */
    int mSelectedPos = 0;

    public ChapterListAdapter(Context context, ArrayList<ChapterVo> chapters) {
        mContext = context;
        mChapters = chapters;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View spinView;
        if (convertView == null) {

            LayoutInflater inflator = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, and no holder is used, so the title is looked up again on
            // every bind.
            spinView = inflator.inflate(R.layout.dropdown_item, null);
        } else {
            spinView = convertView;
        }

        TextView t1 = (TextView) spinView
                .findViewById(R.id.dropdown_title_id);
        // The colour is reset and the compound drawables are cleared on every bind, so a dropdown
        // row never shows the drawables from the shared layout.
        t1.setTextColor(Color.BLACK);

        t1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        t1.setText(mChapters.get(position).getChapterDisplayName());

        // Only the row at mSelectedPos is highlighted; every other row is reset to transparent,
        // because it may be a recycled highlighted row.
        if (mSelectedPos == position)
            t1.setBackgroundColor(mContext.getResources().getColor(
                    R.color.all_selection_color));
        else
            t1.setBackgroundColor(Color.TRANSPARENT);

        notifyDataSetChanged();
        return spinView;

    }

    @Override
    public int getCount() {
        return mChapters.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the chapter code, so a listener that reads the selected item gets the code
        // rather than the whole chapter.
        return mChapters.get(position).getChapterCode();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.dropdown_item, parent, false);
            holder = new ViewHolder();
            holder.mTvChapter = (TextView) convertView.findViewById(R.id.dropdown_title_id);
            holder.mMainContainer = (LinearLayout) convertView.findViewById(R.id.spinner_main_container);
            // The typeface is applied once at inflation, since a recycled view keeps it.
            Utility.applyOpenSansTypface(mContext, holder.mTvChapter, mContext.getString(R.string.opensans_regular_2));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvChapter.setText(mChapters.get(position).getChapterDisplayName());
        // The spinner also binds other positions when measuring, so the dropdown highlight follows
        // the spinner's own selection to stay in step with what is shown.
        if (parent instanceof AdapterView) {
            int selected = ((AdapterView<?>) parent).getSelectedItemPosition();
            if (selected != AdapterView.INVALID_POSITION)
                mSelectedPos = selected;
        }
        return convertView;
    }

    /**
     * The notify call rebinds the rows so the highlight moves at once. A later getView pass may
     * overwrite the value with the spinner's current selection.
     */
    public void setSelectedPosition(int pos) {
        mSelectedPos = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPos;
    }

    class ViewHolder {
        TextView mTvChapter;
        LinearLayout mMainContainer;

    }
}
