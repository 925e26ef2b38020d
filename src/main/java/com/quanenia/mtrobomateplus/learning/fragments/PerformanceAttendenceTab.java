/*
 * Shows attendance summaries in an expandable list, or a no-data message when there are none. The
 * view is inflated and bound in onCreateView, and the message's font is applied in
 * onActivityCreated. Callers push data later through refresh, which must come after onCreateView
 * because it uses the bound views.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.valueobjects.AttendenceSummaryVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.learning.adapters.AttendenceSummaryListAdapter;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class PerformanceAttendenceTab extends Fragment {
    TextView mTvNoDataMessage;
    private ExpandableListView mListview;
    private AttendenceSummaryListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_performance_attendence_tab, container, false);
        Initialization(v);

        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utility.applyOpenSansTypface(getActivity(), mTvNoDataMessage, getString(R.string.opensans_regular_2));


    }

    /**
     * Null and empty lists are handled alike: the message is shown and the list hidden. A new
     * adapter is built on every call.
     */
    public void refresh(ArrayList<AttendenceSummaryVo> attnVo) {
        mAdapter = new AttendenceSummaryListAdapter(getActivity());


        if (attnVo == null || attnVo.size() == 0) {
            mTvNoDataMessage.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        } else {
            mTvNoDataMessage.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);


            // The data is set before the adapter is attached, and notifyDataSetChanged then
            // redraws the rows from it.
            mAdapter.setData(attnVo);

            mListview.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

        }


    }

    private void Initialization(View v) {

        mListview = (ExpandableListView) v.findViewById(R.id.attendence_summary_list);

        mTvNoDataMessage = (TextView) v.findViewById(R.id.attendencenodatamessage);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
