/*
 * Admin settings screen for one product: it registers or extends the product licence through
 * VideoSdk, unlocks content, deletes the local database and resets that user's product
 * preferences, or copies the database to app-specific external storage. onCreate inflates a mobile
 * or tablet layout. It then runs bindViews, bindClickListeners, applyTextStyles and
 * applyOrientationAndStatusBar in that order, because the later steps use the views bindViews
 * looks up. The database, unlock and settings controls are hidden when the caller's "ActivityName"
 * extra is "LandingPage". Clearing and pulling run in AsyncTasks that show a progress dialog and
 * can end by relaunching the app as a fresh task.
 */
package com.quanenia.robomateplus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanenia.mtrobomateplus.R;

import app.sdk.VideoSdk;
import app.ui.CrashHandler;
import app.util.AppUtils;
import app.util.FileCopier;
import app.util.PrefUtils;

import callbacks.ConfirmCallback;
import callbacks.YesNoCallback;

import actions.ActionCallback;

import java.io.File;
import java.text.SimpleDateFormat;

public class AdminSettingActivity extends AppCompatActivity implements View.OnClickListener, YesNoCallback, ConfirmCallback, ActionCallback {

    /**
     * View references filled by bindViews; they stay null until onCreate has called it.
     */
    TextView backButton, initializeIcon, extendLicenceIcon, settingIcon, unlockIcon;
    TextView title, initializeTitle, initializeDesc, extendLicenceText, extendLicenceSub, settingTitle, subtitle, databaseText, unlockTitle, unlockContent;
    RelativeLayout initializeLayout, extendLicenceLayout, settingContainer;
    Button clearButton, pullButton;
    LinearLayout unlockLayout;

    private final int INIT_TOKEN_NULL_ERROR = 304;
    private final int ENROLL_TOKEN_INVALID = 308;
    private final int INITIALIZE_TOKEN_INVALID = 305;

    /**
     * Requires the launching intent to carry an "ActivityName" string extra, because the bundle
     * and the string are dereferenced without a null check. The method also points VideoSdk at the
     * configured server URL and asks for the phone-state permission.
     */
    private void bindViews() {
        Bundle bundle = getIntent().getExtras();

        backButton = (TextView) findViewById(R.id.backbutton);
        initializeIcon = (TextView) findViewById(R.id.txtInitializeIcone);
        extendLicenceIcon = (TextView) findViewById(R.id.txtextendlicence_icon);
        settingIcon = (TextView) findViewById(R.id.txtSettingIcon);
        unlockIcon = (TextView) findViewById(R.id.txtUnlock);

        initializeLayout = (RelativeLayout) findViewById(R.id.rltInitialize);
        extendLicenceLayout = (RelativeLayout) findViewById(R.id.rlt_extend_licence);
        settingContainer = (RelativeLayout) findViewById(R.id.rltsettingContainer);

        clearButton = (Button) findViewById(R.id.btnClear);
        pullButton = (Button) findViewById(R.id.btnPull);
        AppUtils.applyTypeface(this, clearButton, getString(R.string.opensans_regular));
        AppUtils.applyTypeface(this, pullButton, getString(R.string.opensans_regular));

        unlockLayout = (LinearLayout) findViewById(R.id.lnrUnlock);

        title = (TextView) findViewById(R.id.title);
        initializeTitle = (TextView) findViewById(R.id.txtInitialize);
        initializeDesc = (TextView) findViewById(R.id.txtInitializeDesc);
        extendLicenceText = (TextView) findViewById(R.id.txtextendlicence);
        extendLicenceSub = (TextView) findViewById(R.id.txt_sub_extend_licence);
        settingTitle = (TextView) findViewById(R.id.txtSettingTitle);
        subtitle = (TextView) findViewById(R.id.txtSubtitle);
        databaseText = (TextView) findViewById(R.id.txtdatabase);

        // unlockTitle is bound to the same view id as unlockIcon, so both fields refer to one
        // TextView.
        unlockTitle = (TextView) findViewById(R.id.txtUnlock);
        unlockContent = (TextView) findViewById(R.id.txtUnloackContent);

        // The comparison ignores case, so "landingpage" also hides the admin-only controls.
        // INVISIBLE keeps their space in the layout, whereas GONE would let the other views move
        // up.
        if (bundle.getString("ActivityName").equalsIgnoreCase("LandingPage")) {
            databaseText.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            pullButton.setVisibility(View.INVISIBLE);
            unlockLayout.setVisibility(View.INVISIBLE);
            settingContainer.setVisibility(View.INVISIBLE);
        } else {
            databaseText.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            pullButton.setVisibility(View.VISIBLE);
            unlockLayout.setVisibility(View.VISIBLE);
            settingContainer.setVisibility(View.VISIBLE);
        }
        // Registers this activity as the SDK listener, so the SDK's results reach the callback
        // overrides below (messages, unlock success).
        VideoSdk.setListener(this);

        // The server URL comes from the "pref_video_enc_url" preference and falls back to the
        // string resource. It is applied to an SDK instance created with empty arguments.
        String sUrl = PrefUtils.getString("pref_video_enc_url", getResources().getString(R.string.service_url_video_encryption),
                this);
        VideoSdk robovideosdk = VideoSdk.create(this, "", "", "", "");
        robovideosdk.setServerUrl(sUrl);
        // Runtime permissions exist only from API 23, so older devices skip the request. 1002 is
        // the request code passed to the system.
        if (Build.VERSION.SDK_INT >= 23 && AdminSettingActivity.this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    1002);
        }
    }

    /**
     * Sets each icon view's text to a fixed glyph string and colour through
     * AppUtils.styleTextView. The back arrow is white and the four section icons are black.
     */
    private void applyTextStyles() {
        AppUtils.styleTextView(this, backButton, "~", Color.WHITE, 0, -1);
        AppUtils.styleTextView(this, initializeIcon, "å", Color.BLACK, 0, -1);
        AppUtils.styleTextView(this, extendLicenceIcon, "\u013b", Color.BLACK, 0, -1);
        AppUtils.styleTextView(this, settingIcon, "ã", Color.BLACK, 0, -1);
        AppUtils.styleTextView(this, unlockIcon, "u", Color.BLACK, 0, -1);
    }

    /**
     * Uses the same mobile-or-portrait test as the layout choice in onCreate, so the locked
     * orientation matches the inflated layout.
     */
    private void applyOrientationAndStatusBar() {
        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = getWindow();
        // setStatusBarColor only takes effect when the translucent-status flag is cleared and the
        // window draws the system bar backgrounds, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.content_setting_statusbar));
    }

    /**
     * Allows everything on the calling thread, so main-thread disk work in onClick, such as the
     * File.exists checks and the database delete, runs without StrictMode penalties.
     */
    private void disableStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Launches the app's own launcher activity with NEW_TASK and CLEAR_TASK. The existing task,
     * including this screen, is torn down and the app restarts from its entry point. The "isExit"
     * extra lets that activity tell it was restarted from here.
     */
    private void restartApp() {
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("isExit", true);
        startActivity(i);
    }

    /**
     * settingContainer gets no listener, so only these six views reach onClick.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        initializeLayout.setOnClickListener(this);
        extendLicenceLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        pullButton.setOnClickListener(this);
        unlockLayout.setOnClickListener(this);
    }

    @Override
    public void onResultReceived(Object result) {
    }

    /**
     * Both SDK message callbacks show a short toast centred on screen.
     */
    @Override
    public void showInfoMessage(String message) {
        AppUtils.showToast(this, message, Toast.LENGTH_SHORT,
                Gravity.CENTER);
    }

    @Override
    public void onCancelled(Object reason) {

    }

    @Override
    public void showErrorMessage(String message) {
        AppUtils.showToast(this, message, Toast.LENGTH_SHORT,
                Gravity.CENTER);
    }

    @Override
    public void onMessageDismissed(String message) {

    }

    // The unlock dialog's answers: content is unlocked only when the video SDK reports
    // onUnlockSuccess, so neither answer unlocks anything here.
    @Override
    public void onConfirm(Object payload) {
    }

    @Override
    public void onCancel(Object payload) {
    }

    /**
     * The flag key is built from the user and product codes; for user "U1" and product "P2" it is
     * "U1_P2_unlock_content". The clear button sets the same key back to false.
     */
    @Override
    public void onUnlockSuccess(Object result) {
        PrefUtils.putBoolean(String.format("%1$s_%2$s_unlock_content", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), true, this);
        AppUtils.showToast(this, getResources().getString(R.string.al_content_unlock_msg), Toast.LENGTH_SHORT,
                Gravity.CENTER);
    }

    /**
     * Started by the clear button after the database file is gone and the per-product keys are
     * blanked. It hands FileCopier the database file name, the SD-card product folder, the
     * database directory and the database password resource.
     */
    public class ClearDataTask extends AsyncTask<Void, Void, String> {

        FileCopier fileCopier;

        @Override
        protected String doInBackground(Void... voids) {
            String databaseName = AppUtils.getDbName(AdminSettingActivity.this);
            File databasePath = getDatabasePath(databaseName);

            fileCopier = new FileCopier(AdminSettingActivity.this);

            // With location "/sd", product "P" and course "C", this gives "/sd/P/C/". The
            // separators make the string non-empty even when the location preference is empty.
            String externalPath = PrefUtils.getString("pref_key_sdcard_location", "", AdminSettingActivity.this) + File.separator +
                    AppUtils.getProductCode(AdminSettingActivity.this) + File.separator +
                    AppUtils.getCourseName(AdminSettingActivity.this) + File.separator;

            // perform copy
            if (!PrefUtils.getString("pref_key_sdcard_location", "", AdminSettingActivity.this).isEmpty()) {
                String sFromPath = databasePath.getAbsolutePath();
                // Cutting after the last "/" keeps the directory with its trailing slash:
                // "/data/x/databases/app.db" becomes "/data/x/databases/".
                fileCopier.copyFile(databasePath.getName(), externalPath, sFromPath.substring(0, sFromPath.lastIndexOf("/") + 1), getResources().getString(R.string.database_password));
            }

            // Returned even when the copy was skipped. The path always contains separators, so
            // onPostExecute always takes its non-empty branch: it shows the toast and restarts,
            // and only the timestamp keys depend on the file existing.
            return externalPath + databasePath.getName();
        }

        @Override
        protected void onPostExecute(String path) {
            // hide dialog
            AppUtils.dismissProgressDialog();

            // finish only marks the activity as finishing; the toast and restartApp below still
            // run with it as their context.
            AdminSettingActivity.this.finish();

            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                // lastModified returns 0 for a missing file, which still formats to a non-empty
                // epoch date. file.exists() is therefore the check that decides whether the
                // timestamps are stored.
                long lastModified = file.lastModified();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = sdf.format(lastModified);
                if (file.exists() && formattedDate != null && !formattedDate.isEmpty()) {
                    // Writes the copied file's timestamp into the content_structure and test keys,
                    // which the clear click had just blanked.
                    PrefUtils.putString(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(AdminSettingActivity.this), AppUtils.getProductCode(AdminSettingActivity.this)), formattedDate, AdminSettingActivity.this);
                    PrefUtils.putString(String.format("%1$s_%2$s_test", AppUtils.getUserCode(AdminSettingActivity.this), AppUtils.getProductCode(AdminSettingActivity.this)), formattedDate, AdminSettingActivity.this);
                }

                // Show success message to the user
                AppUtils.showToast(AdminSettingActivity.this, "User Product data cleared Successfully !", Toast.LENGTH_SHORT, Gravity.CENTER);
                restartApp();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), AdminSettingActivity.this);
        }
    }

    /**
     * Dispatches on view identity against the fields set up in bindViews.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == initializeLayout) {
            // Builds "<sdcard>/<product>/<course>" and expects the licence file "<course>.rp"
            // inside it; without that file the click does nothing. An SDK instance that reports
            // isReady only produces a toast, otherwise a fresh instance is queried. Any exception
            // is shown as a toast, with "Unknown error" when it has no message.
            try {
                String productPath = PrefUtils.getString("pref_key_sdcard_location", "", this)
                        + File.separator + AppUtils.getProductCode(this) +
                        File.separator + AppUtils.getCourseName(this);
                String licFileName = productPath + File.separator + AppUtils.getCourseName(this) + ".rp";
                if (new File(licFileName).exists()) {
                    if (VideoSdk.create(this, productPath,AppUtils.getProductCode(this),AppUtils.getUserProductCode(this),AppUtils.getAppPackageName(this)).isReady()) {
                        AppUtils.showToast(this, " Product is already registered.", Toast.LENGTH_SHORT,
                                Gravity.CENTER);

                    } else {
                        VideoSdk robovideosdk = VideoSdk.create(this, productPath,AppUtils.getProductCode(this),AppUtils.getUserProductCode(this),AppUtils.getAppPackageName(this));
                        robovideosdk.query(2,"");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(this, e.getMessage() == null ? "Unknown error" : e.getMessage(), Toast.LENGTH_SHORT,
                        Gravity.CENTER);
            }
        } else if (view == extendLicenceLayout) {
            // Uses the same path and licence-file check as initialize, but without a try/catch.
            // When the file exists, the user code is passed to a new SDK instance.
            String productPath = PrefUtils.getString("pref_key_sdcard_location", "", this)
                    + File.separator + AppUtils.getProductCode(this) +
                    File.separator + AppUtils.getCourseName(this);
            String licFileName = productPath + File.separator + AppUtils.getCourseName(this) + ".rp";
            if (new File(licFileName).exists()){
                VideoSdk robovideosdk = VideoSdk.create(this, productPath,AppUtils.getProductCode(this),AppUtils.getUserProductCode(this),AppUtils.getAppPackageName(this));
                robovideosdk.setUserCode(AppUtils.getUserCode(this));
            }

        } else if (view == clearButton) {
            File databasePath = getDatabasePath(AppUtils.getDbName(this));
            try {
                // A database that is already absent counts as deleted, so the keys are still reset
                // and ClearDataTask still runs. A failed delete skips both.
                boolean isDeleted = !databasePath.exists();
                if (databasePath.exists()) {
                    isDeleted = databasePath.delete();
                }

                if (isDeleted) {
                    // Every key has the form "<userCode>_<productCode>_<suffix>". The string keys
                    // are blanked and unlock_content goes back to false.
                    PrefUtils.putString(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putString(String.format("%1$s_%2$s_lecture_schedule", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putString(String.format("%1$s_%2$s_test", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putString(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putString(String.format("%1$s_%2$s_test_activation", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putBoolean(String.format("%1$s_%2$s_unlock_content", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), false, this);
                    PrefUtils.putString(String.format("%1$s_%2$s_content_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putString(String.format("%1$s_%2$s_test_eom_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putString(String.format("%1$s_%2$s_test_eol_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putString(String.format("%1$s_%2$s_test_eoc_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    PrefUtils.putString(String.format("%1$s_%2$s_attendance_restore", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), "", this);
                    new ClearDataTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == pullButton) {
            // Runs without a confirmation; the task itself checks that the database exists.
            new PullDatabaseTask().execute();
        } else if (view == unlockLayout) {
            // The unlock layout is passed in as the dialog's anchor or payload, and the answers
            // arrive at onConfirm/onCancel.
            AppUtils.showYesNoDialog(unlockLayout, this, "UnLock Content", "Are you sure want to unlock the content?", this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the resource flag is on, CrashHandler becomes the default handler for uncaught
        // exceptions on every thread of the process.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
            setContentView(R.layout.activity_admin_setting_mobile);
        } else {
            setContentView(R.layout.activity_admin_setting);
        }

        bindViews();
        bindClickListeners();
        applyTextStyles();
        applyOrientationAndStatusBar();
        disableStrictMode();
    }

    /**
     * Copies the database to "<external files dir>/internalDB/<dbName>". It yields false when the
     * database file is missing or the copy throws.
     */
    private class PullDatabaseTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            String databaseName = AppUtils.getDbName(AdminSettingActivity.this);
            File databasePath = getApplicationContext().getDatabasePath(databaseName);

            if (databasePath.exists()) {
                try {
                    File internalDirectory = new File(
                            getExternalFilesDir(null),
                            "internalDB");

                    if (!internalDirectory.exists()) {
                        // mkdir creates only the last directory; the external files directory
                        // above it must already exist.
                        internalDirectory.mkdir();
                    }
                    String externalPath = internalDirectory.getAbsolutePath() + File.separator + databaseName;

                    return AppUtils.copyFile(databasePath.getAbsolutePath(), externalPath, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            AppUtils.dismissProgressDialog();
            if (success) {
                AppUtils.showToast(AdminSettingActivity.this, getResources().getString(R.string.al_db_pull_success), Toast.LENGTH_SHORT, Gravity.CENTER);
                restartApp();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), AdminSettingActivity.this);
        }


    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog a task left open before the activity goes away.
        AppUtils.dismissProgressDialog();
        super.onDestroy();
    }

}
