/*
 * Lists course modules in a RecyclerView, one row per CourseModule, with a round indicator that
 * turns green for completed modules and a highlighted background for the selected row. The caller
 * supplies the list through setItems and the click callback through setOnModuleClickListener.
 * Neither setter, nor a click, asks the RecyclerView to redraw, so the highlight changes only on
 * the next bind. mSelectedItemPosition is shared by binding, which paints the highlight, and by
 * the click handler, which moves it before calling the listener.
 */
package app.attendance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import app.model3.CourseModule;
import app.util.AppUtils;

import java.util.ArrayList;

public class ModuleListAdapter extends RecyclerView.Adapter<ModuleListAdapter.ModuleViewHolder> {


    /**
     * Stays null until setItems is called; getItemCount then reports 0, so no row is bound.
     */
    ArrayList<CourseModule> items = null;

    OnModuleClickListener listener;

    /**
     * Adapter position of the highlighted row; -1, set by the constructor, matches no position, so
     * nothing is highlighted at first.
     */
    private int mSelectedItemPosition;
    private final Context mContext;

    public void setItems(ArrayList<CourseModule> items) {
        this.items = items;
    }

    public ModuleListAdapter(Context context) {
        mSelectedItemPosition = -1;
        mContext = context;
    }

    public class ModuleViewHolder extends RecyclerView.ViewHolder {

        TextView itemText;
        RelativeLayout containerLayout;
        TextView indicatorText;

        public ModuleViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.txtItem);
            containerLayout = (RelativeLayout) itemView.findViewById(R.id.module_list_container);
            indicatorText = (TextView) itemView.findViewById(R.id.txtIndicator);

        }
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_list, parent, false);
        ModuleViewHolder subjectViewHolder = new ModuleViewHolder(view);
        return subjectViewHolder;
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, final int position) {

        // Holders are recycled, so every bind resets text styling and the indicator's default look
        // before the completion check may override it.
        holder.itemText.setMaxLines(2);
        holder.itemText.setTextColor(mContext.getResources().getColor(R.color.course_structure_list_sub_topic_color));
        holder.itemText.setEllipsize(TextUtils.TruncateAt.END);
        holder.itemText.setText(items.get(position).getModuleDisplayName());
        holder.itemText.setTextSize(15);

        holder.indicatorText.setText("M");
        holder.indicatorText.setBackground(mContext.getResources().getDrawable(R.drawable.circle_transparent_curriculam));
        holder.indicatorText.setTextColor(mContext.getResources().getColor(R.color.curriculam_tree_text_color));

        AppUtils.applyTypeface(mContext, holder.itemText, mContext.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(mContext, holder.indicatorText, mContext.getString(R.string.opensans_regular_2));

        if (mSelectedItemPosition == position)
            holder.containerLayout.setBackgroundColor(Color.parseColor("#b6d8f2"));
        else
            holder.containerLayout.setBackgroundColor(Color.TRANSPARENT);

        // Runs after the default indicator was set above, so a recycled row from a completed
        // module falls back to the neutral circle when this module is not completed.
        if (items.get(position).isCompleted()) {
            holder.indicatorText.setBackground(mContext.getResources().getDrawable(R.drawable.circle_green_curriculam));
            holder.indicatorText.setTextColor(Color.WHITE);
        }

        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On a mobile user agent every tap reaches the listener, even on the selected row;
                // otherwise a tap on the row already selected returns here without notifying it.
                if (AppUtils.isMobileUserAgent(mContext)) {
                    mSelectedItemPosition = position;
                } else {
                    if (mSelectedItemPosition == position) return;
                    mSelectedItemPosition = position;
                }

                listener.onItemClick(items.get(position));
            }
        });

    }

    public interface OnModuleClickListener {
        void onItemClick(CourseModule module);
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public void setOnModuleClickListener(OnModuleClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemPosition(int mSelectedItemPosition) {
        this.mSelectedItemPosition = mSelectedItemPosition;
    }
}
