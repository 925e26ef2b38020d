/*
 * Renders each question of the session's shared question list as one grid cell and lets the user
 * pick a cell. The item count and the bound question are both read from SessionHolder's list on
 * every call, so the adapter itself holds only the selected index. The numbered flag picks one of
 * two layouts and styling schemes. One is an icon glyph whose color follows the flagged, wrong,
 * correct or unanswered state; the other is a number cell whose background drawable also marks the
 * selected position. When clickable, a click moves the selection, rebinds all cells and reports
 * the new and previous positions to the listener.
 */
package exam;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model3.Question;
import app.resources.SessionHolder;
import app.util.AppUtils;

import res.ColorIds;
import res.DrawableIds;
import res.IdRes;
import res.LayoutIds;

import ui.ChapterTestView;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    Context context;
    /**
     * Index of the highlighted cell. It starts at the first question and is drawn only by the
     * non-numbered layout's backgrounds.
     */
    int selectedPosition = 0;
    ChapterTestView listener;
    boolean numbered;
    boolean clickable;

    public GridAdapter(Context context, ChapterTestView listener, boolean isNumbered, boolean clickable) {
        this.context = context;
        this.numbered = isNumbered;
        this.listener = listener;
        this.clickable = clickable;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, final int position) {
        // The list is read fresh on each bind, so position must still fall within the session list
        // at that moment.
        final Question question = SessionHolder.getInstance().getQuestionList().get(position);
        if (numbered) {
            // Cells show one-based numbers, so position 0 displays "1".
            holder.questionText.setText(String.valueOf(position + 1));
            // The default style is applied first so a recycled holder never keeps the look of the
            // question it showed before; the checks below override it.
            AppUtils.styleTextView(context, holder.iconText, "Ď", Color.parseColor("#C1C1C1"), 0, -1);
            holder.questionText.setTextColor(Color.BLACK);
            // Precedence is flagged, then wrong, then correct, then unanswered. For example, a
            // question that is both flagged and wrong takes the flagged style. An answered
            // question that is neither wrong nor correct matches no branch and keeps the default
            // style set above.
            if (question.isFlagged()) {
                AppUtils.styleTextView(context, holder.iconText, "Ã", Color.parseColor("#FF8F00"), 0, -1);
                holder.questionText.setTextColor(Color.WHITE);
            } else if (question.isWrong()) {
                AppUtils.styleTextView(context, holder.iconText, "Ā", Color.parseColor("#C42B27"), 0, -1);
                holder.questionText.setTextColor(Color.WHITE);
            } else if (question.isCorrect()) {
                AppUtils.styleTextView(context, holder.iconText, "ö", Color.parseColor("#63B246"), 0, -1);
                holder.questionText.setTextColor(Color.WHITE);
            } else if (!question.isWrong() && !question.isCorrect() && TextUtils.isEmpty(question.getUserAnswer())) {
                AppUtils.styleTextView(context, holder.iconText, "Ď", Color.parseColor("#C1C1C1"), 0, -1);
                holder.questionText.setTextColor(Color.BLACK);
            } else if (!TextUtils.isEmpty(question.getUserAnswer()) && question.isFlagged()) {
                AppUtils.styleTextView(context, holder.iconText, "Ã", Color.parseColor("#63B246"), 0, -1);
                holder.questionText.setTextColor(Color.WHITE);
            }
            // The listener captures position as bound and is replaced on every bind, so a recycled
            // cell always reports its current position.
            holder.questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickable) {
                        // The old index is saved before it is overwritten so the listener gets
                        // both values. Moving from 2 to 5 calls onSelectionChanged(5, 2).
                        int previousSelectedPosition = selectedPosition;
                        selectedPosition = position;
                        notifyDataSetChanged();
                        listener.onSelectionChanged(position, previousSelectedPosition);
                    } else {
                        Log.d("ROBO_LOG", "mTvQuestionText setOnClickListener Not Clicable");
                    }
                }
            });
        } else {
            // Text color is reset before the state checks because recycled views keep whatever an
            // earlier bind set.
            holder.getNumberText().setTextColor(context.getResources().getColor(ColorIds.text_primary));
            holder.getNumberText().setText(String.valueOf(position + 1));
            // Each state sets its plain background, then swaps in the selected variant when this
            // cell is the selected one. Selection therefore changes only the background.
            if (question.isFlagged()) {
                holder.getNumberText().setBackground(context.getResources().getDrawable(DrawableIds.bg_flagged));
                if (selectedPosition == position) {
                    holder.getNumberText().setBackground(context.getResources().getDrawable(DrawableIds.bg_flagged_selected));
                }
                holder.getNumberText().setTextColor(context.getResources().getColor(ColorIds.text_highlighted));
            } else if (question.isWrong()) {
                holder.getNumberText().setBackground(context.getResources().getDrawable(DrawableIds.bg_wrong));
                if (selectedPosition == position) {
                    holder.getNumberText().setBackground(context.getResources().getDrawable(DrawableIds.bg_wrong_selected));
                }
                holder.getNumberText().setTextColor(context.getResources().getColor(ColorIds.text_highlighted));
            } else if (question.isCorrect() || !TextUtils.isEmpty(question.getUserAnswer())) {
                holder.getNumberText().setBackground(context.getResources().getDrawable(DrawableIds.bg_answered));
                if (selectedPosition == position) {
                    holder.getNumberText().setBackground(context.getResources().getDrawable(DrawableIds.bg_answered_selected));
                }
                holder.getNumberText().setTextColor(context.getResources().getColor(ColorIds.text_answered));
            } else if (!question.isWrong() && !question.isCorrect() && TextUtils.isEmpty(question.getUserAnswer())) {
                holder.getNumberText().setTextColor(context.getResources().getColor(ColorIds.text_unanswered));
                // Clearing the background removes a drawable left over from a previous bind.
                holder.getNumberText().setBackground(null);
                if (selectedPosition == position) {
                    holder.getNumberText().setBackground(context.getResources().getDrawable(DrawableIds.bg_unanswered_selected));
                }
            } else {
                if (selectedPosition == position) {
                    holder.getNumberText().setBackground(context.getResources().getDrawable(DrawableIds.bg_unanswered_selected));
                    holder.getNumberText().setTextColor(context.getResources().getColor(ColorIds.text_unanswered));
                }
            }
        }
        // The whole cell is clickable in both layouts. In the numbered layout the question text
        // also carries its own listener with the same effect.
        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    int previousSelectedPosition = selectedPosition;
                    selectedPosition = position;
                    notifyDataSetChanged();
                    listener.onSelectionChanged(position, previousSelectedPosition);
                }
            }
        });
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        LayoutInflater layoutInflater;
        if (numbered)
            layoutInflater = LayoutInflater.from(parent.getContext());
        else
            layoutInflater = LayoutInflater.from(parent.getContext());
        View v;
        // numbered chooses the icon layout, otherwise the number layout. GridViewHolder looks up
        // views from both layouts, so ids missing from the inflated layout come back null. Only
        // the bind branch for the matching layout touches them.
        if (numbered)
            v = layoutInflater.inflate(LayoutIds.item_question_icon, parent, false);
        else
            v = layoutInflater.inflate(LayoutIds.item_question_number, parent, false);
        GridViewHolder gridViewHolder = new GridViewHolder(v);
        return gridViewHolder;
    }

    /**
     * Sets the selection without redrawing and without notifying the listener. Callers must call
     * notifyDataSetChanged to see the change.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null session list counts as zero items, so nothing is bound.
        return SessionHolder.getInstance().getQuestionList() != null ? SessionHolder.getInstance().getQuestionList().size() : 0;
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        private final TextView numberText;
        private final TextView iconText;
        private final TextView questionText;
        View rootView;

        public GridViewHolder(View view) {
            super(view);
            numberText = view.findViewById(IdRes.tv_question_no);
            iconText = view.findViewById(IdRes.tv_question_icon);
            questionText = view.findViewById(IdRes.tv_question_text);
            rootView = view;
        }

        private TextView getNumberText() {
            return numberText;
        }

        private View getContainer() {
            return rootView;
        }
    }
}
