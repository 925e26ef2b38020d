/*
 * Supplies cells to a reorderable grid built on BaseDynamicGridAdapter, one text cell per item,
 * each showing the item's string form beside a fixed glyph. The base class holds the items and the
 * column count; this class only inflates and fills the cells.
 */
package com.quanenia.mtrobomateplus.test.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.dynamicGrid.BaseDynamicGridAdapter;
import com.quanenia.mtdatamodellib.valueobjects.SubjectiveAnswersheetVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class TestReorderGridAdapter extends BaseDynamicGridAdapter {
    Context context;
    ArrayList<String> mList;
    int columnCount;

    public TestReorderGridAdapter(Context context, ArrayList<String> items, int columnCount) {
        super(context, items, columnCount);
        this.context = context;
        this.columnCount = columnCount;
        // mList holds the constructor's list by reference. getView reads titles from the
        // adapter's own items, which a drag and setData keep current.
        mList = items;
    }

    /**
     * Hands SubjectiveAnswersheetVo items to the base class, so cells may hold those objects
     * rather than Strings.
     */
    public void setData(ArrayList<SubjectiveAnswersheetVo> items) {
        super.set(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new cell is inflated only when none is recycled; the holder is kept in the view's tag
        // for reuse.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dynamic_grid_test_reorder, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // String.valueOf renders any item through toString, and a null item as "null".
        holder.build(String.valueOf(getItem(position)));
        return convertView;
    }

    private class ViewHolder
    {
        private TextView titleText;
        private TextView tvIndicator;

        private ViewHolder(View view){
            titleText = (TextView)view.findViewById(R.id.item_title);
            tvIndicator = (TextView) view.findViewById(R.id.item_indicator);
            // The glyph and colour are the same for every cell, so they are set once when the
            // holder is created, not on each bind.
            Utility.applyRoboTypface(context, tvIndicator, "\u012f", context.getResources().getColor(R.color.test_order_handle_color), 0, -1f);
        }

        void build(String data)
        {
            titleText.setText(data);
        }
    }
}
