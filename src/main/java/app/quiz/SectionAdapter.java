/*
 * Adapter that keeps one selected row index. A tap, or a call to setSelectedPosition, stores the
 * index and rebinds every row, so only the row at that index gets the selected colours. The list
 * is held as given and drawn in its own order. The listener, if set, hears of a tap only after the
 * highlight has moved.
 */
package app.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model3.Question;
import com.quanenia.mtrobomateplus.R;
import ui.HelpListener;

/**
 * The strip of a paper's sections above the question pager and the OMR sheet. Each entry is a
 * section row (name, sequence, number of its first question); a tap selects it and hands the row
 * and its position to the listener, which moves to that section's first question.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionHolder> {
    private final Context context;
    private final HelpListener listener;
    private List<Question> sections = new ArrayList<>();
    /**
     * Index of the highlighted row. It starts at 0, so the first section is highlighted until
     * another is chosen, and an index outside the list highlights no row.
     */
    private int selectedPosition;

    public SectionAdapter(Context context, HelpListener listener, boolean isOmr) {
        this.context = context;
        this.listener = listener;
    }

    public void setSections(List<Question> sections) {
        // The list is kept by reference rather than copied. Null is allowed, and getItemCount then
        // reports 0.
        this.sections = sections;
    }

    public void setQuestionList(List<Question> sections) {
        setSections(sections);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds all rows, because both the previously selected row and the new one must change
        // colour.
        notifyDataSetChanged();
    }

    public void setSelectedSection(int position) {
        setSelectedPosition(position);
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(context).inflate(R.layout.list_item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, final int position) {
        final Question section = sections.get(position);
        holder.name.setText(section.getSectionName());
        // Colours are set on every bind, selected or not, so a recycled row never keeps the
        // highlight of the row it last showed.
        boolean selected = position == selectedPosition;
        holder.name.setBackgroundColor(context.getResources().getColor(selected ? R.color.section_selected : R.color.section_normal));
        holder.name.setTextColor(context.getResources().getColor(selected ? R.color.section_selected_text : R.color.section_normal_text));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves before the listener is told, so the strip already shows the
                // new section when the listener moves to its first question. The position is the
                // one captured at bind time, which stays current because every selection change
                // rebinds all rows.
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onSectionClicked(section, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView name;

        SectionHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sectionName);
        }
    }
}
