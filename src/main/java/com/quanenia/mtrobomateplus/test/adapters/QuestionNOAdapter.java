package com.quanenia.mtrobomateplus.test.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.QuestionVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.interfaces.ITestDisplayClickListener;

/**
 * Shows one numbered circle per question in the shared question list and tracks which one is
 * selected; the state of each question picks its background and text colour.
 */
public class QuestionNOAdapter extends RecyclerView.Adapter<QuestionNOAdapter.ViewHolder> {

    ITestDisplayClickListener mListener;
    Context mContext;
    int mSelectedPos = 0;

    public QuestionNOAdapter(Context context, ITestDisplayClickListener ITestDisplayClickListener) {
        mContext = context;
        mListener = ITestDisplayClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvQuestionNo;
        View parentView;

        public ViewHolder(View v) {
            super(v);
            tvQuestionNo = (TextView) v.findViewById(R.id.txtQuestionNo);
            parentView = v;
        }

        private TextView getQuestionNo() {
            return tvQuestionNo;
        }

        private View getParentView() {
            return parentView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_question_no, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Reads from the global list, which also sets getItemCount, so any change to that list
        // needs a notify call here before rows are rebound.
        final QuestionVo vo = MTGlobalDataManager.getInstance().getQuestionList().get(position);
        // Holders are recycled, so the default colour is reset first; the branches below override
        // it.
        holder.getQuestionNo().setTextColor(mContext.getResources().getColor(R.color.test_display_header_color));
        // Skip is checked before submit, so a question flagged both ways is drawn as skipped.
        if (vo.IsSkip())
        {
            holder.getQuestionNo().setBackground(mContext.getResources().getDrawable(R.drawable.circle_solid_grey_bg));
            if (mSelectedPos == position) {
                holder.getQuestionNo().setBackground(mContext.getResources().getDrawable(R.drawable.circle_test_skipped_selected_bg));
            }
            holder.getQuestionNo().setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (vo.IsSubmit()) {
            holder.getQuestionNo().setBackground(mContext.getResources().getDrawable(R.drawable.circle_solid_green_bg));
            if (mSelectedPos == position) {
                holder.getQuestionNo().setBackground(mContext.getResources().getDrawable(R.drawable.circle_test_submit_selected_bg));
            }
            holder.getQuestionNo().setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (!vo.IsSkip() && !vo.IsSubmit() && TextUtils.isEmpty(vo.getSelectedOptionNo())) {
            holder.getQuestionNo().setTextColor(mContext.getResources().getColor(R.color.test_display_header_color));
            holder.getQuestionNo().setBackground(null);
            if (mSelectedPos == position) {
                holder.getQuestionNo().setBackground(mContext.getResources().getDrawable(R.drawable.circle_test_selected));
            }
        } else if (mSelectedPos == position) {
            holder.getQuestionNo().setBackground(mContext.getResources().getDrawable(R.drawable.circle_test_selected));
            holder.getQuestionNo().setTextColor(mContext.getResources().getColor(R.color.test_display_header_color));
        }
        // Positions are 0-based and labels 1-based, so position 0 shows "1".
        holder.getQuestionNo().setText(String.valueOf(position + 1));
        holder.getParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keep the previous selection before overwriting it so the listener gets both the
                // new and old index.
                int oldPos = mSelectedPos;
                mSelectedPos = position;
                // Rebinding every row clears the old highlight and draws the new one.
                notifyDataSetChanged();
                mListener.QuestionClick(mSelectedPos, oldPos);
            }
        });
    }

    /**
     * Does not refresh rows; the caller must notify for the highlight to move.
     */
    public void setSelectedPosition(int pos) {
        mSelectedPos = pos;
    }

    public int getSelectedPosition() {
        return mSelectedPos;
    }

    @Override
    public int getItemCount() {
        return MTGlobalDataManager.getInstance().getQuestionList().size();
    }
}
