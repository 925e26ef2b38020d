/*
 * Shows a list of course categories read from the UserController's category list. When one is
 * tapped, it stores that category's code and name in preferences and opens RoboCourseActivity. The
 * activity builds its views, then hands itself to CategoryListAdapter as the click listener, so
 * the adapter reports the tapped row's position back through onHeaderClick. Both the adapter and
 * onHeaderClick index the same UserController list by position, so a reported position picks the
 * row the user saw only while that list stays unchanged. The back text view simply finishes the
 * activity.
 */
package com.quanenia.mtrobomateplus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.mtdatamodellib.controller.UserController;
import com.quanenia.mtrobomateplus.helper.MTExceptionHandler;
import com.quanenia.mtrobomateplus.interfaces.ICourseHeaderClickListner;
import com.quanenia.mtrobomateplus.learning.RoboCourseActivity;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

public class CategoryListActivity extends AppCompatActivity implements View.OnClickListener, ICourseHeaderClickListner {
    TextView mTitle, mTvBackButton;

    LinearLayout mContainer;

    RecyclerView mRecyclerView;
    CategoryListAdapter mAdapter;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed for the whole process, not just this screen, and only when the
        // boolean resource enables it; it is set before the layout is inflated so that inflation
        // errors are caught too.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new MTExceptionHandler(this));
        }
        setContentView(R.layout.activity_category_list);

        // Initialization must run first, because setListener, applyOpenSans and applysettings all
        // use the view fields it assigns and would hit null otherwise.
        Initialization();
        setListener();
        applyOpenSans();
        applysettings();
    }

    private void applysettings() {
        // Phones get sensor portrait with the portrait background; any other screen type gets
        // sensor landscape with the science background.
        if (Utility.IsScreenTypeMobile(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mContainer.setBackground(getResources().getDrawable(R.drawable.category_back_portrait));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mContainer.setBackground(getResources().getDrawable(R.drawable.sciencebackground));
        }

        // setStatusBarColor exists only from API 21. The translucent flag is cleared and
        // system-bar drawing is enabled so that the colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_selection_action_bar));
        }
    }

    private void Initialization() {
        mTitle = (TextView) findViewById(R.id.txtTitle);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mContainer = (LinearLayout) findViewById(R.id.mainContainer);
        mTvBackButton = (TextView) findViewById(R.id.backbutton);

        // The back control is a text view whose "~" text is drawn in the Robo typeface in white,
        // not an image.
        Utility.applyRoboTypface(this, mTvBackButton, "~", Color.WHITE, 0, -1);

        // The list's own size does not depend on its items, so item changes need not trigger a
        // relayout of the RecyclerView.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The activity is passed both as the Context and as the header-click listener, which
        // routes row taps to onHeaderClick below.
        mAdapter = new CategoryListAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void applyOpenSans() {
        Utility.applyOpenSansTypface(this, mTitle, getString(R.string.opensans_regular_2));
    }

    private void setListener() {
        mTvBackButton.setOnClickListener(this);
    }

    /**
     * <p>
     * interface callback method
     *
     * @param v view object
     */
    @Override
    public void onClick (View v) {
        // Views are compared by identity; clicks from any other view are ignored.
        if (v == mTvBackButton) {
            finish();
        }
    }

    @Override
    public void onHeaderClick (View view, int position) {
        // The position is the adapter row index into the same category list whose size the adapter
        // reports, so the code and name come from the tapped row. Both values are saved before the
        // next activity is started.
        MTPreferenceUtils.putString("pref_key_user_course_category_code", UserController.getInstance(this).getCourseCategoryVo().get(position).getCategoryCode(), this);
        MTPreferenceUtils.putString("pref_key_user_course_category_name", UserController.getInstance(this).getCourseCategoryVo().get(position).getCategoryName(), this);
        Intent intent = new Intent(this, RoboCourseActivity.class);
        startActivity(intent);
        if (Utility.IsScreenTypeMobile(this)) {

        }
    }
}
