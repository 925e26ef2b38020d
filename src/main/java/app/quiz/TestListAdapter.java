/*
 * Adapter that binds each TestDetail to one row and sends the row's two clickable labels to the
 * TestActionListener. The play label starts or resumes the test, and the menu label opens the
 * actions menu, with the tapped view passed along.
 */
package app.quiz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

import app.listener.TestActionListener;
import app.model3.TestDetail;

/**
 * Rows of a test series: name, questions, marks, duration and attempts of each test. The row's
 * play label starts the test, or resumes an attempt the server reports as started; the menu icon
 * opens the test's actions.
 */
public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestHolder> {
    private final Context context;
    private final TestActionListener listener;
    private ArrayList<TestDetail> tests = new ArrayList<>();

    public TestListAdapter(Context context, TestActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void updateList(ArrayList<TestDetail> tests) {
        // Replaces the list by reference and redraws every row. A null list is allowed and shows
        // no rows.
        this.tests = tests;
        notifyDataSetChanged();
    }

    @Override
    public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestHolder(LayoutInflater.from(context).inflate(R.layout.list_item_test_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final TestHolder holder, int position) {
        final TestDetail test = tests.get(position);
        // Resume only when the status is exactly "started". Null, empty, any other text, or a
        // different case such as "Started" all give Start.
        final boolean started = !TextUtils.isEmpty(test.getTestStatus()) && test.getTestStatus().equals("started");
        holder.title.setText(test.getTestDisplayName());
        holder.questions.setText(test.getNoOfQuestions());
        holder.marks.setText(test.getTotalMarks());
        holder.duration.setText(String.valueOf(test.getDuration()));
        // Shows attempts made over the maximum number of attempts: for example, 2 and 5 give
        // "2/5".
        holder.attempts.setText(test.getAttemptCount() + "/" + test.getMaxAttemptNum());
        // The label and the click handler below read the same started flag, so the text shown
        // always matches the action taken.
        holder.play.setText(started ? R.string.test_list_resume : R.string.test_list_start);
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the adapter must be built with a
                // non-null listener.
                if (started) {
                    listener.onResumeTest(test);
                } else {
                    listener.onStartTest(test);
                }
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShowMenu(v, test);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, for example one passed to updateList, counts as empty rather than failing.
        return tests == null ? 0 : tests.size();
    }

    static class TestHolder extends RecyclerView.ViewHolder {
        final TextView title, questions, marks, duration, attempts, play, menu;

        TestHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txtTitle);
            questions = itemView.findViewById(R.id.txtQuestionsValue);
            marks = itemView.findViewById(R.id.txtMarksValue);
            duration = itemView.findViewById(R.id.txtDuration);
            attempts = itemView.findViewById(R.id.txtAttemptValue);
            play = itemView.findViewById(R.id.txtPlay);
            menu = itemView.findViewById(R.id.txtSolutionIcon);
        }
    }
}
