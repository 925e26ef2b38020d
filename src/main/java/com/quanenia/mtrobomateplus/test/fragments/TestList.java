/*
 * Shows the test content for the module saved in preferences. When its view is created, it reads
 * the matching entries from the product's course database, hands them to a TestListAdapter shown
 * in a RecyclerView, and puts the entry count in the header. The adapter gets this fragment as its
 * click listener.
 */
package com.quanenia.mtrobomateplus.test.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.ITestDisplayClickListener;
import com.quanenia.mtrobomateplus.test.adapters.TestListAdapter;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class TestList extends Fragment implements ITestDisplayClickListener {
    TextView mTitle;

    RecyclerView mRecyclerView;
    TestListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_test_list, container, false);
        Initialization(v);

        return v;
    }

    /**
     * Runs on each onCreateView against the freshly inflated view, so the views, adapter and data
     * are rebuilt every time the fragment's view is recreated.
     */
    private void Initialization(View v) {
        mTitle = (TextView) v.findViewById(R.id.txtHeader);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager;
        // Scroll direction follows screen type: vertical when Utility reports a mobile screen,
        // horizontal otherwise.
        if (Utility.IsScreenTypeMobile(getActivity())) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        } else {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        }
        mRecyclerView.setLayoutManager(layoutManager);

        String dbName = Utility.getProductDatabaseName(getActivity());
        // The query takes the module code stored under pref_key_selected_module_code, or an empty
        // string if none was stored. It also takes the fixed code "02" and the current product
        // code.
        ArrayList<ProductContentDetailVo> arrAVLecture = DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName, false).
                getContentList(MTPreferenceUtils.getString("pref_key_selected_module_code", "", getActivity()),
                        "02",
                        Utility.getProductCode(getActivity()));

        mAdapter = new TestListAdapter(getActivity(), this);
        mAdapter.setData(arrAVLecture);
        mRecyclerView.setAdapter(mAdapter);
        Utility.applyOpenSansTypface(getActivity(), mTitle, getString(R.string.opensans_regular_2));
        // The header shows the number of loaded entries; for example, 4 entries give "Test (4)".
        mTitle.setText("Test" + " (" + arrAVLecture.size() + ")");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void TestClick(ProductContentDetailVo mProductVoObj, Boolean isGuestUser) {

    }

    @Override
    public void QuestionClick(int QuestionNO, int oldQuestioPosition) {

    }

}
