/*
 * Shows subject tabs as buttons, with an indicator colored under the selected one. setSubjects
 * must be called before the list is laid out, because getItemCount reads subjects.size() directly.
 * Tapping a tab writes that subject's code, display name, name and color to preferences through
 * PrefUtils, stores its position in selectedIndex and reports it to the SubjectTabListener. The
 * tab styling only changes when the adapter rebinds, for example through setSelectedIndex, which
 * stores the index and calls notifyDataSetChanged.
 */
package app.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;
import app.util.PrefUtils;

import java.util.ArrayList;

import app.model3.SubjectInfo;

import listeners.SubjectTabListener;

public class CourseHeaderTabAdapter extends RecyclerView.Adapter<CourseHeaderTabAdapter.TabViewHolder> {

    ArrayList<SubjectInfo> subjects;
    /**
     * Context used while binding. The static holder reads its own view's context in its
     * constructor.
     */
    Context context;
    /**
     * The first tab counts as selected until setSelectedIndex or a tap changes it.
     */
    int selectedIndex = 0;
    SubjectTabListener listener;

    public CourseHeaderTabAdapter(Context context, SubjectTabListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {

        Button tabButton;
        View indicatorView, dividerView;
        LinearLayout container;

        public TabViewHolder(View v) {
            super(v);
            tabButton = (Button) v.findViewById(R.id.btnCourse);
            indicatorView = v.findViewById(R.id.indicator);
            dividerView = v.findViewById(R.id.divider_vertical);
            container = (LinearLayout) v.findViewById(R.id.mainContainer);
            // Sets a regular font once at creation. onBindViewHolder sets it again, bold for the
            // selected tab and regular for the others.
            AppUtils.applyTypeface(v.getContext(), tabButton, v.getContext().getString(R.string.opensans_regular_2));
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_course_header_tab, parent, false);
        return new TabViewHolder(v);
    }

    public void setSubjects(ArrayList<SubjectInfo> subjects) {
        this.subjects = subjects;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final TabViewHolder holder, final int position) {

        // Only a mobile user agent gets the small text appearance; otherwise the button keeps the
        // size from its layout. The API 23 split picks the setTextAppearance overload that exists
        // on the device.
        if (AppUtils.isMobileUserAgent(context)) {
            if (android.os.Build.VERSION.SDK_INT < 23)
                holder.tabButton.setTextAppearance(context, android.R.style.TextAppearance_Small);
            else
                holder.tabButton.setTextAppearance(android.R.style.TextAppearance_Small);
        }

        if (selectedIndex == position) {
            holder.tabButton.setTextColor(context.getResources().getColor(R.color.robo_cur_subject_tab_selected_color));
            holder.indicatorView.setBackgroundColor(context.getResources().getColor(R.color.robo_cur_subject_tab_selected_color));
            AppUtils.applyTypeface(context, holder.tabButton, context.getString(R.string.opensans_bold_3));
        } else {
            holder.tabButton.setTextColor(context.getResources().getColor(R.color.robo_cur_tab_non_selected_text_color));
            AppUtils.applyTypeface(context, holder.tabButton, context.getString(R.string.opensans_regular_2));
            // Clearing the background hides the indicator. A recycled holder may still carry the
            // selected color from an earlier bind.
            holder.indicatorView.setBackground(null);
        }

        String subjectName = subjects.get(position).getSubjectDisplayName();
        // Underscores become spaces, so "Class_10" is shown as "Class 10". The display name stored
        // in preferences on tap keeps its underscores.
        subjectName = subjectName.contains("_") ? subjectName.replace("_", " ") : subjectName;

        holder.tabButton.setText(subjectName);

        holder.tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four values are stored before the listener is called, so they are already in
                // place when it runs.
                PrefUtils.putString2("pref_key_course_structure_subject_code", subjects.get(position).getSubjectCode(), context);
                PrefUtils.putString2("pref_key_course_structure_subject_display_name", subjects.get(position).getSubjectDisplayName(), context);
                PrefUtils.putString2("pref_key_course_structure_subject_name", subjects.get(position).getSubjectName(), context);
                PrefUtils.putString2("pref_key_course_structure_subject_color", subjects.get(position).getSubjectTextColor(), context);

                // Only records the index. The highlight moves when the adapter is next rebound,
                // not here.
                selectedIndex = position;
                listener.onSubjectTabClicked(v, selectedIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }
}
