/*
 * Shows a vertical list of boards in a RecyclerView, or a no-data message when there are none, and
 * passes course taps on to the host activity. onCreateView inflates the layout and prepares the
 * list through Initialization. onActivityCreated then attaches the adapter, with this fragment as
 * its click listener. refresh swaps in new data. The host is captured as OnCourseInteraction in
 * onAttach and released in onDetach.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.BoardVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.ICourseClickListner;
import com.quanenia.mtrobomateplus.learning.adapters.RoboCourseCustomAdaptor;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class CourseListFragment extends Fragment implements ICourseClickListner {

    private RoboCourseCustomAdaptor mAdapter;
    OnCourseInteraction mListner;

    RecyclerView mRecyclerView;


    TextView mTvNoDataMessage;

    /**
     * Callback the host activity implements to receive the product of a tapped course.
     */
    public interface OnCourseInteraction {
        public void onCourseInteraction(UserProductVo product);
    }


    public CourseListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_board_list, container, false);
        Initialization(v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utility.applyOpenSansTypface(getActivity(), mTvNoDataMessage, getString(R.string.opensans_regular_2));
        mAdapter = new RoboCourseCustomAdaptor(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void refresh(ArrayList<BoardVo> boardVoFromCategory) {

        Log.d("SAN", "refresh");
        // The views exist only after onCreateView has run, so a call made earlier is ignored and
        // its data is dropped.
        if (mRecyclerView != null) {
            Log.d("SAN", "mRecyclerView");
            mTvNoDataMessage.setVisibility(View.VISIBLE);
            // A null list and an empty list are treated the same: the list is hidden and the
            // message is shown.
            if (boardVoFromCategory != null && boardVoFromCategory.size() > 0) {

                mRecyclerView.setVisibility(View.VISIBLE);
                mTvNoDataMessage.setVisibility(View.GONE);

                // The adapter gets the new list, and notifyDataSetChanged then redraws every row
                // from it.
                mAdapter.setData(boardVoFromCategory);
                mAdapter.notifyDataSetChanged();

            } else {
                mRecyclerView.setVisibility(View.GONE);
                mTvNoDataMessage.setVisibility(View.VISIBLE);
            }
        }

    }

    private void Initialization(View v) {
        mTvNoDataMessage = (TextView) v.findViewById(R.id.tv_no_course_avl);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Tells RecyclerView that changes to adapter contents do not change its own size, so it
        // need not re-measure itself on each update.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement OnCourseInteraction, the cast throws and mListner
            // stays null. The stack trace is printed only when the is_debug_enabled resource is
            // true.
            mListner = (OnCourseInteraction) context;
        } catch (ClassCastException e) {
            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops referring to the activity once detached.
        mListner = null;
    }

    @Override
    public void courseClick(UserProductVo vo) {
        // Delegates to the host captured in onAttach.
        mListner.onCourseInteraction(vo);
    }
}
