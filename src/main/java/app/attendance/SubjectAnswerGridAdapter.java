/*
 * Feeds a dynamic grid with AnswerSheet entries, showing each sheet's image, name and file size.
 * getView reuses a recycled cell through the GridItemHolder kept in its tag and rebinds it. bind
 * loads the image with Glide, or clears the cell when the entry has no image path.
 */
package app.attendance;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanenia.mtrobomateplus.R;

import app.model3.AnswerSheet;
import com.quanenia.dynamicGrid.BaseDynamicGridAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter class which takes list {@link AnswerSheet} and number of columns to be displayed for multiple columns
 */

public class SubjectAnswerGridAdapter extends BaseDynamicGridAdapter {

    /**
     * Kept alongside the values handed to the base class; getView reads items and bind reads
     * context from these fields.
     */
    int columns;
    ArrayList<AnswerSheet> items;
    Context context;
    /**
     * @param context                 context of the activity which will have the grid control
     * @param columns                 number of columns that needed to be displayed
     */
    public SubjectAnswerGridAdapter(final Context context, ArrayList<AnswerSheet> items, int columns) {
        super(context, items, columns);
        this.context=context;
        this.columns = columns;
        this.items=items;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GridItemHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so root layout parameters declared in the item layout are
            // not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dynamic_grid_subj_ans, null);
            holder = new GridItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        holder.bind(items.get(i));
        return convertView;
    }

    /**
     * Holder class for grid items
     */
    private class GridItemHolder {

        private ImageView image;
        private TextView titleText,tvFileSize;

        private GridItemHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.item_title);
            image = (ImageView) view.findViewById(R.id.item_img);
            tvFileSize=(TextView)view.findViewById(R.id.tv_file_size);

        }

        void bind(AnswerSheet item) {
            // An empty or null path takes the else branch, which blanks the size and clears the
            // image so a reused cell shows nothing from its previous entry.
            if(!TextUtils.isEmpty(item.getAnswersheetImagePath())){
                File file=new File(item.getAnswersheetImagePath());
                // File.length() gives 0 for a path that does not exist, so a missing file shows a
                // zero size instead of failing.
                tvFileSize.setText(Formatter.formatShortFileSize(context,file.length()));
                // Disk caching is off, so the file at this path is read again on every bind and a
                // replaced image appears without a stale cache hit.
                com.bumptech.glide.Glide.with(getContext()).load(item.getAnswersheetImagePath()).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(image);
            } else {
                tvFileSize.setText("");
                com.bumptech.glide.Glide.with(getContext()).clear(image);
                image.setImageDrawable(null);
            }
            titleText.setText(item.getAnswersheetImageName());
        }
    }
}
