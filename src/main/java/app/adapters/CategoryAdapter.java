/*
 * Shows the course categories held by the CourseData singleton as a list of tappable rows. Both
 * the row count and each bound row read that shared list again, so they stay in step only while
 * the list is unchanged between the two calls. Each row's text, font and pressed-state background
 * are set at bind time. A tap reports the row view and its position to the CategoryClickListener
 * given at construction.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.CourseData;
import app.model3.CategoryInfo;
import app.util.AppUtils;

import com.quanenia.mtrobomateplus.R;

import listeners.CategoryClickListener;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    CategoryClickListener listener;
    Context context;


    public CategoryAdapter(Context context, CategoryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lms_list_item_category, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        // The position indexes straight into the shared category list, so it must be below the
        // size that getItemCount read from that same list.
        holder.categoryText.setText(CourseData.getInstance(context).getCourseCategories().get(position).getCategoryName());
        AppUtils.applyTypeface(context, holder.categoryText, context.getString(R.string.opensans_regular_2));
        AppUtils.setPressableBackground(context, holder.container, 0, R.color.transparent_bg, R.color.category_list_pressed, R.color.transparent_bg,
                R.color.transparent_bg);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this row was bound, not one looked up at
                // tap time.
                listener.onCategoryClick(view, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return CourseData.getInstance(context).getCourseCategories().size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText;
        RelativeLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.txtCategory);
            container = itemView.findViewById(R.id.container);
        }
    }
}
