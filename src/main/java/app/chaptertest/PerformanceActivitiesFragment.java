/*
 * Shows a chapter-by-chapter performance list in an ExpandableListView, together with a legend and
 * a buy-now card. showTestList supplies the groups and remembers the course title. When a group is
 * expanded, onGroupClick reads that group's tests from the local database, using the course title
 * and the tag on the group's title view. Choosing a test through the adapter's PairListener loads
 * its content on a background thread and opens TestDisplayActivity. The buy-now card reads cached
 * course JSON and preferences, then either renews (authenticate, fetch product details, open the
 * renew page) or goes to the store. ListScrollHelper tells a sliding-up panel how far the list has
 * scrolled.
 */
package app.chaptertest;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import app.data.DatabaseController;
import app.data.ServiceController;

import app.api.PairListener;
import app.api.RequestInfo;
import app.api.ResultListener;

import app.attendance.PerformanceAdapter;

import com.sothree.slidinguppanel.ScrollableViewHelper;
import app.sliding.SlidingPanelHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model3.ChapterInfo;
import app.model3.ContentItem;
import app.model3.PerformanceTest;

import lorritra.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceActivitiesFragment extends Fragment implements ExpandableListView.OnGroupClickListener, SlidingPanelHost {
    TextView emptyText;
    LinearLayout calendarContainer, legendContainer;
    TextView hintText;
    RelativeLayout infoContainer;
    /**
     * Set by showTestList and used by onGroupClick to query the children of a group.
     */
    String courseTitle;
    private ExpandableListView mListview;
    /**
     * Recreated on every non-empty showTestList call; onGroupClick fills its children.
     */
    private PerformanceAdapter mAdapter;
    private CardView mBuyNowContainer;

    /**
     * @param view to find id of the {@link View }
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViews(View view) {
        emptyText = view.findViewById(R.id.activitynodatamessage);
        infoContainer = view.findViewById(R.id.info_container);
        AppUtils.applyTypeface(getActivity(), emptyText, getString(R.string.opensans_regular_2));
        calendarContainer = view.findViewById(R.id.performanceCalenderContainer);
        mListview = view.findViewById(R.id.attendence_activity_Table);
        hintText = view.findViewById(R.id.hint_text);
        AppUtils.applyTypeface(getActivity(), hintText, getString(R.string.opensans_regular_2));
        legendContainer = view.findViewById(R.id.lagendContainer);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The legend layout differs between mobile and tablet. Inflating with a null root means
        // the legend root's layout_ attributes are not applied before it is added to
        // legendContainer.
        View child = li.inflate(AppUtils.isMobileUserAgent(getActivity()) ? R.layout.performance_lagends_mob : R.layout.performance_lagends_tab, null);
        // Both colour arguments are the same, so each legend swatch is drawn in a single colour
        // matching its progress colour.
        child.findViewById(R.id.legend_av_color).setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.performance_av_progress_color), getResources().getColor(R.color.performance_av_progress_color), 2));
        child.findViewById(R.id.legend_test_color).setBackground(AppUtils.createOvalDrawable(getResources().getColor(R.color.performance_test_progress_color), getResources().getColor(R.color.performance_test_progress_color), 2));
        legendContainer.addView(child);
        mBuyNowContainer = view.findViewById(R.id.Buy_Now_Container);
        mBuyNowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyNowClicked();
            }
        });

    }

    /**
     * Without a network only a toast is shown. Otherwise the cached free-course JSON is scanned
     * and the validity end date is read. These decide between renewing and subscribing, and
     * nothing is done unless the validation mode is "D".
     */
    private void onBuyNowClicked() {

        if (AppUtils.isNetworkConnected(getActivity())) {

            String jsonString = PreferenceHelper.getString("pref_key_free_course_data", "", getActivity());
            String pref_validity_end_date = PreferenceHelper.getString("pref_uservo_productvo_validityenddate", "", getActivity());
            String validate_on = "D";
            String endDate = null, todayDate;

            try {
                JSONObject jsonobject;
                JSONArray jsonArray;
                if (!jsonString.isEmpty()) {
                    jsonobject = new JSONObject(jsonString);
                    // A missing "courses" array throws and is caught, so endDate stays null and,
                    // with mode "D", the renew path is taken.
                    jsonArray = jsonobject.getJSONArray("courses");
                    String cDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    if (AppUtils.hasJsonKey(jsonobject, "ToDay"))
                        todayDate = jsonobject.getString("ToDay");
                    if (jsonArray.length() > 0) {
                        // For each course that has these keys, later courses overwrite endDate and
                        // validate_on, so the last such course decides the outcome.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                            String courseCode = null;
                            if (AppUtils.hasJsonKey(jsonObjectItem, "courseCode"))
                                courseCode = jsonObjectItem.getString("courseCode");
                            if (AppUtils.hasJsonKey(jsonObjectItem, "endDate"))
                                endDate = jsonObjectItem.getString("endDate");
                            if (AppUtils.hasJsonKey(jsonObjectItem, "startDate"))
                                todayDate = jsonObjectItem.getString("startDate");

                            if (AppUtils.hasJsonKey(jsonObjectItem, "ValidateOn")) {
                                validate_on = jsonObjectItem.getString("ValidateOn");

                            }
                            if (AppUtils.hasJsonKey(jsonObjectItem, "is_qr_scanner_show")) {

                                Boolean is_qr_scanner_show = jsonObjectItem.getBoolean("is_qr_scanner_show");
                                // The key joins the user code and the course code; when courseCode
                                // is missing, String.format writes "null" in its place.
                                String qr_sacnner_key = String.format("%1$s_%2$s_pref_is_qr_scanner_show", AppUtils.getUserCode(getActivity()), courseCode);
                                PreferenceHelper.putBoolean(qr_sacnner_key, is_qr_scanner_show, getActivity());

                            }
                        }

                    }
                }

            } catch (Exception e) {
                // values read before the failure are kept
            }
            // Example: with no saved validity end date and a course that gave an endDate, the user
            // goes to the store. With a saved end date, or no endDate at all, the subscription is
            // renewed. A ValidateOn of "M" on the last course does nothing.
            if (validate_on.equalsIgnoreCase("D")) {
                if (!pref_validity_end_date.isEmpty() || TextUtils.isEmpty(endDate)) {
                    Bundle params = new Bundle();
                    params.putString("Action_performed", "renew");
                    AppUtils.sendFirebaseEvent(getActivity(), params, "General_Action");
                    renewSubscription();
                } else {
                    Bundle params = new Bundle();
                    params.putString("Action_performed", "subscribe");
                    AppUtils.sendFirebaseEvent(getActivity(), params, "General_Action");
                    openNativeStore();
                }
            }

        } else {
            AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * While the native-store preference is true, which is its default, this only sends the
     * analytics event and opens nothing. Otherwise it formats the store URL pattern (from
     * preferences, falling back to the string resource) with the user token and course code, and
     * opens it in WebViewActivity.
     */
    private void openNativeStore() {

        if (PreferenceHelper.getBoolean("pref_estore_native", true, getActivity())) {
            Bundle params = new Bundle();
            params.putString("Action_performed", "native_store");
            AppUtils.sendFirebaseEvent(getActivity(), params, "General_Action");
        } else {
            Bundle params = new Bundle();
            params.putString("Action_performed", "online_store");
            AppUtils.sendFirebaseEvent(getActivity(), params, "General_Action");
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            String token = PreferenceHelper.getString("pref_key_user_token", "", getActivity());
            String storeUrl = String.format(PreferenceHelper.getString("pref_store_url", getResources().getString(R.string.store_url), getActivity()), token, AppUtils.getCourseCode(getActivity()));
            intent.putExtra("url", storeUrl);
            intent.putExtra("isbackEnabled", false);
            intent.putExtra("statusbartype", "ST");
            intent.putExtra("showLoader", true);
            intent.putExtra("showHeader", "");
            startActivity(intent);
            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                // The token is masked in the debug log so the full URL with credentials is not
                // written out.
                Log.d("StoreUrl", TextUtils.isEmpty(token) ? storeUrl : storeUrl.replace(token, "****"));

            }
        }

    }

    /**
     * Checks the network again, then authenticates with the stored username and password. Product
     * details are fetched only after that succeeds. The progress dialog is dismissed on every
     * callback path.
     */
    private void renewSubscription() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            String username = PreferenceHelper.getString("pref_key_user_name", "", getActivity());
            String password = PreferenceHelper.getString("pref_key_user_password", "", getActivity());
            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), getActivity());
            ServiceController.getInstance(getActivity()).createService().authenticateUser(username, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo object) {
                    ServiceController.getInstance(getActivity()).createService().getUserProductDetails(ApiEndpoint.APP_STORE_USER_PRODUCT_DETAILS, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo object) {
                            AppUtils.dismissProgressDialog();
                            // The renew page opens only when the native store is off; its pattern
                            // takes the token, course code and product code, in that order.
                            if (!PreferenceHelper.getBoolean("pref_estore_native", true, getActivity())) {

                                String token = PreferenceHelper.getString("pref_key_user_token", "", getActivity());
                                String storeUrl = String.format(PreferenceHelper.getString("pref_store_url_renew", getResources().getString(R.string.store_url_renew), getActivity()), token, AppUtils.getCourseCode(getActivity()), AppUtils.getProductCode(getActivity()));
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", storeUrl);
                                intent.putExtra("isbackEnabled", false);
                                intent.putExtra("statusbartype", "ST");
                                intent.putExtra("showLoader", true);
                                intent.putExtra("showHeader", "");
                                startActivity(intent);
                                if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                                    Log.d("StoreUrl", TextUtils.isEmpty(token) ? storeUrl : storeUrl.replace(token, "****"));
                                }


                            }
                        }

                        @Override
                        public void onFailure(RequestInfo object) {
                            AppUtils.dismissProgressDialog();

                        }
                    });
                }

                @Override
                public void onFailure(RequestInfo object) {
                    AppUtils.dismissProgressDialog();
                    // Authentication failure shows the text from getUrl as a toast, but only when
                    // that text is non-empty.
                    if (object != null && object.getUrl() != null && !object.getUrl().equals(""))
                        AppUtils.showToast(getActivity(), object.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });
        } else {

            AppUtils.showToast(getActivity(), getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);

        }
    }



    /**
     * Sets listeners on views.
     */
    private void setupListeners() {

        // Called from onCreateView after initViews, because mListview must already be found.
        mListview.setOnGroupClickListener(this);
    }

    /**
     * @param monthList   items shown in the expandable list
     * @param productCode passed to the list adapter
     * @param courseTitle used when loading the children of a group
     */

    public void showTestList(ArrayList<ChapterInfo> monthList, String productCode, String courseTitle) {

        // A null or empty list shows the empty text and hides the list and info panel; courseTitle
        // then keeps its earlier value.
        if (monthList != null && monthList.size() > 0) {

            mAdapter = new PerformanceAdapter(getActivity(), productCode, true, new PairListener() {
                @Override
                public void onPair(final String key, final String value) {
                    // The database read runs off the UI thread, and the activity starts in
                    // onPostExecute back on it. The key selects the test content, and the value
                    // becomes its display name.
                    new AsyncTask<Void, Void, ContentItem>() {

                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected ContentItem doInBackground(Void... voids) {
                            String dbName = AppUtils.getDbName(getActivity());
                            return DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getTestContent(key, AppUtils.getUserCode(getActivity()));
                        }

                        @Override
                        protected void onPostExecute(ContentItem contentItem) {
                            super.onPostExecute(contentItem);
                            Intent intent = new Intent(getActivity(), TestDisplayActivity.class);
                            intent.putExtra("QuestionCode", contentItem.getQuestionCode());

                            // The stored duration must be a decimal integer string, since
                            // Integer.parseInt throws on anything else.
                            intent.putExtra("Duration", Integer.parseInt(contentItem.getDuration()));
                            intent.putExtra("TestCode", contentItem.getTestCode());
                            intent.putExtra("ProductContentCode", contentItem.getProductContentCode());
                            intent.putExtra("isTest", false);
                            intent.putExtra("testTypeCode", contentItem.getTestTypeCode());
                            intent.putExtra("isAvSolution", contentItem.getAvSolution());
                            intent.putExtra("isTextSolution", contentItem.getTextSolution());
                            intent.putExtra("testDisplayName", value);
                            intent.putExtra("solutionStatus", contentItem.getSolutionStatus());
                            startActivity(intent);
                        }
                    }.execute();
                }
            });
            emptyText.setVisibility(View.GONE);
            infoContainer.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.VISIBLE);
            mAdapter.setMainList(monthList);
            mListview.setAdapter(mAdapter);
            this.courseTitle = courseTitle;
        } else {
            emptyText.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.GONE);
            mListview.setVisibility(View.GONE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_performance_activites_tab, container, false);
        initViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void attachScrollHelper(SlidingUpPanelLayout slidingUpPanelLayout) {
        // Gives the sliding panel this list's scroll offset, so the panel can tell whether a drag
        // should scroll the list or move the panel.
        slidingUpPanelLayout.setScrollableViewHelper(new ListScrollHelper());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Estimates the scroll offset by assuming every row is as tall as the visible child it
     * samples.
     */
    public class ListScrollHelper extends ScrollableViewHelper {

        @Override
        public int getScrollableViewScrollPosition(View view, boolean slideUp) {
            int eTop;
            int vTop;
            // The instanceof test also fails when mListview is null. With no children or no
            // adapter the offset is 0.
            if ((mListview instanceof ExpandableListView)
                    && (mListview.getChildCount() > 0)) {
                if (mListview.getAdapter() == null)
                    return 0;
                // scroll offset estimated from the first (sliding up) or last visible child
                if (slideUp) {
                    // Example: first visible position 3, child height 100 and top -40 give 3*100 -
                    // (-40) = 340.
                    vTop = mListview.getChildAt(0).getTop();
                    eTop = mListview.getFirstVisiblePosition()
                            * mListview.getChildAt(0).getHeight();
                } else {
                    // Example: 20 rows, last visible 15, last child height 100 and bottom 950, and
                    // a list bottom of 900 give (20-15-1)*100 + 950 - 900 = 450.
                    vTop = mListview.getBottom();
                    eTop = (mListview.getAdapter().getCount() - mListview
                            .getLastVisiblePosition() - 1)
                            * mListview.getChildAt(
                            mListview.getChildCount() - 1)
                            .getHeight()
                            + mListview.getChildAt(mListview.getChildCount() - 1).getBottom();
                }
                return (eTop - vTop);
            } else
                return 0;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean expanded;
        Log.d("san", "Group click expanded " + parent.isGroupExpanded(groupPosition));
        expanded = parent.isGroupExpanded(groupPosition);
        if (expanded) {

            v.findViewById(R.id.groupIndicator).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_45_reverse));
        } else {
            String dbName = AppUtils.getDbName(getActivity());
            // The children are read again on every expand, on the UI thread. The group's title
            // view must carry a tag, since it is turned into a string as the chapter key.
            ArrayList<PerformanceTest> perf_contents = DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).getPerformanceTests(courseTitle, v.findViewById(R.id.txtTitle).getTag().toString(), AppUtils.getUserCode(getActivity()), "", "");

            // Children have to be set before the default expansion runs, so the group opens with
            // its tests.
            mAdapter.setChildren(groupPosition, perf_contents);
            mAdapter.notifyDataSetChanged();
            v.findViewById(R.id.groupIndicator).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_45));
        }
        return false;
    }
}
