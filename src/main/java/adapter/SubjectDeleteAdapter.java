/*
 * Lists SelectableCorrectionBatch items as checkable rows in a RecyclerView for picking which to
 * delete. setItems swaps in the list and refreshes every row. A tap on a row's container flips the
 * batch's checked flag and reports the batch to ItemCheckListener. bind draws the title, the
 * optional size, the answer sheet count and the checkbox from the batch.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import app.util.AppUtils;

import java.util.ArrayList;

import app.model3.SelectableCorrectionBatch;

import listeners.ItemCheckListener;

public class SubjectDeleteAdapter extends RecyclerView.Adapter<SubjectDeleteAdapter.SubjectDeleteViewHolder> {


    Context context;

    ArrayList<SelectableCorrectionBatch> items;
    ItemCheckListener listener;

    public SubjectDeleteAdapter(Context context, ItemCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SubjectDeleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.subj_delete_adapter_view, parent, false);

        return new SubjectDeleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubjectDeleteViewHolder holder, int position) {
        final SelectableCorrectionBatch batch = items.get(position);
        holder.bind(batch);
        // The click changes only the model; the row's CheckBox shows the new state when bind runs
        // again for that position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batch.setChecked(!batch.isChecked());
                listener.onItemCheckChanged(batch);
            }
        });

        // Title text uses the small appearance when AppUtils reports a mobile user agent, and the
        // medium one otherwise.
        if (AppUtils.isMobileUserAgent(context)) {
            AppUtils.setTextAppearanceCompat(context, holder.mTitleTextView, android.R.style.TextAppearance_Small);
        } else {
            AppUtils.setTextAppearanceCompat(context, holder.mTitleTextView, android.R.style.TextAppearance_Medium);
        }
    }


    public void setItems(ArrayList<SelectableCorrectionBatch> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero until setItems has supplied a list, so the RecyclerView binds no rows before then.
        return items == null ? 0 : items.size();
    }

    static
    class SubjectDeleteViewHolder extends RecyclerView.ViewHolder {
        /**
         * Tap target for the whole row; its click listener is set in onBindViewHolder on each
         * bind.
         */
        RelativeLayout container;
        private final TextView mTitleTextView;
        private final TextView mSizeTextView;
        private final CheckBox mSolvedCheckBox;
        private final TextView mNoOfPaperTextView;

        public SubjectDeleteViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = (TextView) itemView.findViewById(R.id.subj_list_item_titleTextView);
            mSizeTextView = (TextView) itemView.findViewById(R.id.subj_list_item_sizeTextView);
            mSolvedCheckBox = (CheckBox) itemView.findViewById(R.id.subj_list_item_solvedCheckBox);
            mNoOfPaperTextView = (TextView) itemView.findViewById(R.id.subj_list_item_noofpaperTextView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }

        public void bind(SelectableCorrectionBatch item) {
            mTitleTextView.setText(item.getTestName());

            // A size of "-" hides the size line entirely; any other value is placed into the
            // subj_paper_test_delete_size format string.
            if (item.getSize().equals("-")) {
                mSizeTextView.setVisibility(View.GONE);
            } else {
                mSizeTextView.setVisibility(View.VISIBLE);
                String sizeStr = String.format(itemView.getContext().getResources().getString(R.string.subj_paper_test_delete_size), item.getSize());
                mSizeTextView.setText(sizeStr);
            }

            mSolvedCheckBox.setChecked(item.isChecked());

            // A null answer sheet list counts as "0"; a list of 3 yields "3" in the answersheets
            // format string.
            String noOfPaper =  item.getAnswersheetList()==null?"0": String.valueOf(item.getAnswersheetList().size());
            String noOfPaperStr = String.format(itemView.getContext().getResources().getString(R.string.subj_paper_test_no_of_answersheets), noOfPaper);

            mNoOfPaperTextView.setText(noOfPaperStr);

        }
    }
}
