/*
 * Lists course categories in a RecyclerView. Tapping one stores its code and name in preferences,
 * sends an analytics event and opens RoboCourseActivity. Both the on-screen back arrow and the
 * system back action log out: a logout service call when online, closing the user's database,
 * setting a logout flag, blanking the stored profile and relaunching the launcher activity in a
 * fresh task. onCreate binds views before the listener, typeface and layout steps, because each of
 * those uses them.
 */
package com.quanenia.robomateplus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.robomateplus.learning.RoboCourseActivity;

import app.adapters.CategoryAdapter;
import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.CourseData;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.ui.CrashHandler;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PrefUtils;

import listeners.CategoryClickListener;

public class CategoryListActivity extends AppCompatActivity implements View.OnClickListener, CategoryClickListener {
    TextView titleText, backButton;
    RecyclerView recyclerView;
    LinearLayout mainContainer;
    CategoryAdapter categoryAdapter;

    private void bindViews() {

        titleText = (TextView) findViewById(R.id.txtTitle);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        backButton = findViewById(R.id.backbutton);
        AppUtils.styleTextView(this, backButton, "~", Color.WHITE, 0, -1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The activity is passed as both adapter arguments, since it is both the Context and the
        // CategoryClickListener that receives row taps.
        categoryAdapter = new CategoryAdapter(this, this);
        recyclerView.setAdapter(categoryAdapter);

    }

    private void applyTextStyles() {
        AppUtils.applyTypeface(this, titleText, getString(R.string.opensans_regular));
    }

    /**
     * The mobile-or-portrait test picks both the locked orientation and the matching background
     * drawable. The window flags are needed for setStatusBarColor to apply.
     */
    private void applyLayoutAndBackground() {
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mainContainer.setBackground(getResources().getDrawable(R.drawable.category_back_portrait));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mainContainer.setBackground(getResources().getDrawable(R.drawable.sciencebackground));
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.homepage_statusbar));
    }

    /**
     * Blanks the stored profile strings and resets the UAT flag to false. The keys are written
     * with empty values rather than removed.
     */
    private void clearUserPreferences() {
        PrefUtils.putString("pref_uservo_usercode", "", this);
        PrefUtils.putString("pref_key_user_spicode", "", this);
        PrefUtils.putString("pref_uservo_firstname", "", this);
        PrefUtils.putString("pref_uservo_lastname", "", this);
        PrefUtils.putString("pref_uservo_doa", "", this);
        PrefUtils.putString("pref_uservo_contact1", "", this);
        PrefUtils.putString("pref_uservo_contact2", "", this);
        PrefUtils.putString("pref_uservo_emailid", "", this);
        PrefUtils.putString("pref_uservo_address", "", this);
        PrefUtils.putString("pref_uservo_pincode", "", this);
        PrefUtils.putString("pref_uservo_country", "", this);
        PrefUtils.putBoolean("pref_uservo_isuat", false, this);
        PrefUtils.putString("pref_key_profile_image", "", this);
    }

    /**
     * The logout request is sent only when a network is connected, and both of its callbacks
     * ignore the result. A database is closed only when a database name is stored. The logout flag
     * and the blanked profile are written before the relaunch, so the restarted launcher activity
     * sees them together with the "isLogOut" extra.
     */
    private void logout() {

        if (AppUtils.isNetworkConnected(this)) {
            ServiceController.getInstance(
                    this).createService().callService(ApiEndpoint.USER_LOG_OUT,
                    new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo request) {
                        }

                        @Override
                        public void onFailure(RequestInfo request) {
                        }
                    });
        }

        String dbName = AppUtils.getDbName(this);
        if (!dbName.isEmpty()) {
            DatabaseController.getInstance(this)
                    .getDatabase(dbName, false).close();
        }

        Bundle eventValues = new Bundle();
        eventValues.putString("Action_performed", "log_out");
        AppUtils.sendFirebaseEvent(this, eventValues, "General_Action");

        PrefUtils.putBoolean("pref_key_user_logout", true, this);
        clearUserPreferences();
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isLogOut", true);
        startActivity(intent);
        finish();
    }

    private void bindBackButton(){
        backButton.setOnClickListener(this);
    }

    /**
     * position indexes CourseData's category list directly, so the adapter must show categories in
     * that same order. The event reads the category name back from the preference just written.
     */
    @Override
    public void onCategoryClick(View v, int position) {

        PrefUtils.putString("pref_key_user_course_category_code", CourseData.getInstance(this).getCourseCategories().get(position).getCategoryCode(), this);
        PrefUtils.putString("pref_key_user_course_category_name", CourseData.getInstance(this).getCourseCategories().get(position).getCategoryName(), this);

        Bundle eventValues = new Bundle();
        eventValues.putString("af_customer_user_id", AppUtils.getUserCode(this));
        eventValues.putString("category_name", PrefUtils.getString("pref_key_user_course_category_name", "", this));
        AppUtils.sendAppsFlyerEvent(this, eventValues, "category_selected");

        startActivity(new Intent(this, RoboCourseActivity.class));
        AppUtils.isMobileUserAgent(this);
    }

    /**
     * super finishes this activity first, then logout relaunches the app and calls finish again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logout();
    }

    @Override
    public void onClick(View view) {
        if(view == backButton){
            logout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        setContentView(R.layout.activity_category_list);
        bindViews();
        bindBackButton();
        applyTextStyles();
        applyLayoutAndBackground();
    }
}
