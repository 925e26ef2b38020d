/*
 * Shows a list of boards in a RecyclerView, or an empty-list message when there is nothing to
 * show, and passes taps on its items to the hosting activity. Views are looked up in onCreateView
 * and the adapter is built in onActivityCreated, so showList has to be called after
 * onActivityCreated has run. The host is picked up as the listener in onAttach and dropped again
 * in onDetach.
 */
package app.chaptertest;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import app.attendance.CourseAdapter;
import listeners.CourseItemListener;
import app.model3.Board;
import app.model3.CourseProduct;
import app.util.AppUtils;

import java.util.ArrayList;

public class BoardListFragment extends Fragment implements CourseItemListener {

    RecyclerView recyclerView;
    /**
     * The host activity cast in onAttach; stays null when the host does not implement
     * BoardListener, and then selections are ignored.
     */
    BoardListener listener;
    TextView emptyText;
    private CourseAdapter adapter;

    private void initViews(View view){
        emptyText = (TextView) view.findViewById(R.id.tv_no_course_avl);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Does nothing until onCreateView has set recyclerView. A null or empty list hides the
     * RecyclerView and shows the empty text. Otherwise the adapter gets the new sections and fully
     * redraws.
     */
    public void showList(ArrayList<Board> list) {
        Log.d("SAN","refresh");
            if (recyclerView != null) {
                Log.d("SAN","mRecyclerView");
                emptyText.setVisibility(View.VISIBLE);
                if (list != null && list.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);

                    adapter.setSections(list);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

    }

    @Override
    public void onCourseItemSelected(CourseProduct item) {
            if (listener != null) {
                listener.onBoardItemSelected(item);
            }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.applyTypeface(getActivity(), emptyText, getString(R.string.opensans_regular_2));
        adapter =  new CourseAdapter(getActivity(),this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement BoardListener throws ClassCastException here, which
            // is only printed when the debug flag is set.
            listener = (BoardListener) context;
        } catch (ClassCastException exception) {
            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches an activity this fragment has left.
        listener = null;
    }

    public interface BoardListener{
        void onBoardItemSelected(CourseProduct item);
    }
}
