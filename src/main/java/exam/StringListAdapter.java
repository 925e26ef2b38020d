/*
 * Adapts a list of strings for the dynamic grid base adapter, showing each string as a title with
 * a styled indicator glyph beside it. getView reuses recycled row views through a TitleHolder
 * stored as the view tag. View lookups and indicator styling therefore happen once per inflated
 * row rather than once per position.
 */
package exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppUtils;

import java.util.ArrayList;

import res.ColorIds;
import res.LayoutIds;
import res.IdRes;

import com.quanenia.dynamicGrid.BaseDynamicGridAdapter;

public class StringListAdapter extends BaseDynamicGridAdapter {
    int resourceId;
    ArrayList<String> items;
    Context context;

    public StringListAdapter(Context context, ArrayList<String> items, int listItemResourceId){
        super(context, items, listItemResourceId);
        this.context = context;
        resourceId = listItemResourceId;
        // Keeps its own reference to the same list passed to the base class, and getView reads
        // titles from this reference.
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters declared on the row's root element
            // are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.item_string_list, null);
            holder = new TitleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }

        // Only the title changes per position; the indicator styled in the holder constructor is
        // left as it is.
        holder.setTitle(items.get(position));
        return convertView;
    }

    private class TitleHolder{
        private TextView titleText;
        private TextView tvIndicator;
        private TitleHolder(View view){
            titleText = view.findViewById(IdRes.tv_item_title);
            tvIndicator = view.findViewById(IdRes.tv_indicator);
            AppUtils.styleTextView(context, tvIndicator, "į", context.getResources().getColor(ColorIds.indicator), 0, -1);
        }

        void setTitle(String title){
            titleText.setText(title);
        }
    }
}
