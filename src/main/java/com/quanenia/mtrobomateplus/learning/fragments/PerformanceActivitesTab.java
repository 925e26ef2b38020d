/*
 * Shows a performance activity summary in an expandable list and lets the user open a test's
 * solution from it. onCreateView inflates the layout, binds the views and registers this fragment
 * as the group-click listener. A caller then passes the data and a progress color to refresh,
 * which must come after onCreateView because it uses the bound views. Each refresh builds a new
 * adapter whose view-solution callback looks up test details off the main thread and then starts
 * TestDisplayActivity with them. Group clicks only animate the indicator and leave expanding to
 * the list.
 */
package com.quanenia.mtrobomateplus.learning.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtdatamodellib.interfaces.IPerformanceViewSolutionListener;
import com.quanenia.mtdatamodellib.valueobjects.PerformanceActivityVo;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.learning.adapters.ActivityListAdapter;
import com.quanenia.mtrobomateplus.test.TestDisplayActivity;
import com.quanenia.lorritra.Utility;

public class PerformanceActivitesTab extends Fragment implements ExpandableListView.OnGroupClickListener {
    TextView mTvNoDataMessage, mhintText;
    LinearLayout mCalenderContainer;
    private ExpandableListView mListview;
    private ActivityListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_performance_activites_tab, container, false);
        Initialization(v);
        setListeners();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void refresh(PerformanceActivityVo vo, String progressColor) {

        // Each call replaces any earlier adapter. The color and the true flag are handed to
        // ActivityListAdapter unchanged, and the listener is the only path to the solution screen.
        mAdapter = new ActivityListAdapter(getActivity(), progressColor, true, new IPerformanceViewSolutionListener() {
            @Override
            public void onViewSolutionClick(final String testCode, final String moduleName) {
                // The solution lookup reads the course database, so it runs in the background. The
                // screen is opened from onPostExecute, on the main thread, only while the fragment
                // is still attached; the lookup uses the activity taken at the tap.
                final Context context = getActivity();
                new AsyncTask<Void, Void, ProductContentDetailVo>() {
                    @Override
                    protected void onPreExecute() {


                    }

                    @Override
                    protected ProductContentDetailVo doInBackground(Void... params) {


                        // The database name and the user code both come from the captured context,
                        // so the query itself does not touch the fragment.
                        String dbName = Utility.getProductDatabaseName(context);
                        return DatabaseController.getInstance(context).getCourseDBManager(dbName, false).getTestDetailsToViewSolution(
                                testCode, Utility.getUserCode(context));


                    }


                    @Override
                    protected void onPostExecute(ProductContentDetailVo productContentDetailVo) {
                        super.onPostExecute(productContentDetailVo);
                        // If the user left the screen before the lookup finished, the result is
                        // dropped. Without this check, getActivity would return null and
                        // startActivity would fail on a detached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        // Open the test screen in solution-viewing mode
                        Intent in = new Intent(getActivity(), TestDisplayActivity.class);
                        in.putExtra("QuestionCode", productContentDetailVo.getmQuestionPaperCode());
                        // The duration is stored as a number string in the record and converted to
                        // an int extra here; for example, "30" becomes 30.
                        in.putExtra("Duration", Integer.parseInt(productContentDetailVo.getDimension3Value()));
                        in.putExtra("TestCode", productContentDetailVo.getTestCode());
                        in.putExtra("ProductContentCode", productContentDetailVo.getProductConentCode());
                        in.putExtra("isTest", false);
                        in.putExtra("testTypeCode", productContentDetailVo.getContentTypeCode());
                        in.putExtra("isAvSolution", productContentDetailVo.getIsAvSolution());
                        in.putExtra("isTextSolution", productContentDetailVo.getIsTatSolution());
                        // The display name is the module name delivered with the tap, not a field
                        // of the looked-up record.
                        in.putExtra("testDisplayName", moduleName);
                        in.putExtra("solutionStatus", productContentDetailVo.getSolutionStatus());
                        startActivity(in);

                    }
                }.execute();
            }
        });
        // This path always treats data as present: the no-data message is hidden and the hint and
        // list are shown without checking vo.
        mTvNoDataMessage.setVisibility(View.GONE);
        mhintText.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.VISIBLE);

        // The data goes into the adapter before it is attached, so the list's first layout already
        // uses it.
        mAdapter.setData(vo);

        mListview.setAdapter(mAdapter);


        // Group 0 starts expanded, so its children are visible without a tap.
        mListview.expandGroup(0);


    }

    /**
     * Binds the views by id and applies the OpenSans regular face to the message and hint texts.
     * The calendar container is only looked up here.
     */
    private void Initialization(View v) {


        mTvNoDataMessage = (TextView) v.findViewById(R.id.activitynodatamessage);
        Utility.applyOpenSansTypface(getActivity(), mTvNoDataMessage, getString(R.string.opensans_regular_2));
        mCalenderContainer = (LinearLayout) v.findViewById(R.id.performanceCalenderContainer);
        mListview = (ExpandableListView) v.findViewById(R.id.attendence_activity_Table);
        mhintText = (TextView) v.findViewById(R.id.hint_text);
        Utility.applyOpenSansTypface(getActivity(), mhintText, getString(R.string.opensans_regular_2));


    }

    private void setListeners() {
        mListview.setOnGroupClickListener(this);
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
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Rotate the group indicator to match the expand/collapse state; default handling still runs
        if (parent.isGroupExpanded(groupPosition)) {
            v.findViewById(R.id.groupIndicator).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_45_reverse));

        } else {

            // A collapsed group is about to expand, so the forward rotate_45 animation plays.
            // Every group row layout must contain a groupIndicator view, or findViewById returns
            // null here.
            v.findViewById(R.id.groupIndicator).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_45));

        }
        // Returning false lets the list perform its own expand or collapse after the animation has
        // started.
        return false;

    }

}
