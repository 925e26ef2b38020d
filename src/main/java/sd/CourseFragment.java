/*
 * Lists boards in a RecyclerView and swaps to an empty-text view when there are none. A product
 * picked in the list goes to the host activity. onCreateView must run before setBoards, because
 * earlier calls are dropped.
 */
package sd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import java.util.ArrayList;

import app.library.adapter.BoardAdapter;
import app.model3.Board;
import app.model3.CourseProduct;
import listeners.ItemSelectListener;

/**
 * One category page of the course picker (PerformanceActivity2): the category's boards with their
 * products. A product tapped goes to the host's OnItemClickListener as a free course.
 */
public class CourseFragment extends Fragment implements ItemSelectListener {

    /**
     * The host activity must implement this; onItemSelected casts getActivity() to it, so a host
     * without it throws ClassCastException.
     */
    public interface OnItemClickListener {
        void onFreeCourseClick(CourseProduct product);
    }

    private RecyclerView mRecyclerView;
    private TextView mEmptyText;
    private BoardAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board_list, container, false);
        mEmptyText = (TextView) view.findViewById(R.id.tv_no_course_avl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets this fragment as its ItemSelectListener, so a tapped product comes back
        // through onItemSelected.
        mAdapter = new BoardAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    public void setBoards(ArrayList<Board> boards) {
        // Before the view exists there is no adapter, and the boards are dropped rather than kept
        // for later.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setDataSet(boards);
        mAdapter.notifyDataSetChanged();
        // A null or empty list shows the empty text and hides the list; one board or more does the
        // reverse.
        boolean empty = boards == null || boards.isEmpty();
        mEmptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemSelected(CourseProduct product) {
        ((OnItemClickListener) getActivity()).onFreeCourseClick(product);
    }
}
