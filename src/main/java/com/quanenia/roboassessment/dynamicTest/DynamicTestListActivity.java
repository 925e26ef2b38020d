/*
 * Lists the tests of one product under subject tabs and filters them by attempt status, question
 * type and date range. On start, a tile request goes to the server through ServiceController when
 * online. Its response text, or an empty string when offline or after a failure, goes to
 * DynamicTestTileTask, which parses it into the local store and reads back the subject list that
 * populateTabs turns into one DynamicTestFragment per tab. Each tab change, filter change or chip
 * removal starts a TestListLoadTask, which queries the local store with the selected subject code,
 * the statusFilter string and the date range kept in preferences, then hands the rows to the
 * visible fragment. statusFilter and the two pref_dynamic date preferences are the filter state
 * that the dialog, the chips and the load task all share. A help walkthrough and a subscribe or
 * renew flow behind the buy card sit beside this.
 */
package com.quanenia.roboassessment.dynamicTest;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melnykov.fab.FloatingActionButton;

import app.api.ProfileStore;
import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.RoboAssesDatabaseController;
import app.data.ServiceController;
import app.model3.SubjectInfo;
import app.crash.TestDataParser;
import app.bradenex.DynamicTestFragment;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.DateFilter;
import app.util.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lorritra.WebViewActivity;
import lorritra.helpscreen.HelpScreenCallback;

import res.BoolRes;
import res.ColorIds;
import res.IdRes;
import res.LayoutIds;
import res.RString;
import res.RStyle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity serves as the click listener for the header icons, the filter button and the chip
 * close marks, as the ResultListener for the tile request, and as the HelpScreenCallback for the
 * walkthrough steps.
 */
public class DynamicTestListActivity extends AppCompatActivity implements View.OnClickListener, ResultListener, HelpScreenCallback {

    /**
     * displayDateFormat is used on the UI thread for what the user sees and for the range kept in
     * preferences. TestListLoadTask converts the stored days to yyyy-MM-dd with its own formats.
     */
    final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * The pager holds one DynamicTestFragment per subject once populateTabs has set its adapter;
     * before that its adapter is null.
     */
    ViewPager tabPager;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    /**
     * Created in initViews and used from DynamicTestTileTask.doInBackground, where it parses the
     * tile response for productCode before the subjects are read back from the store.
     */
    TestDataParser tileCache;
    FloatingActionButton filterFab;
    TextView backIcon, titleText;
    TextView headerText, dateRangeText;
    /**
     * These are the close marks on the filter chips. They are wired only in the landscape layout
     * branch, and tapping one removes its criterion from statusFilter and reloads the list through
     * onClick.
     */
    TextView allChipLabel, attemptedChip, unattemptedChip, objectiveChip, subjectiveChip, dateFilterChip;
    TextView closeIconPrimary, closeIconSecondary;
    TextView statText5, statText6, statText7, statText8, statText9, statText10;
    TextView statText1, statText2, statText3, statText4;
    TextView helpIcon;
    HorizontalScrollView filterScroll;
    LinearLayout dateFilterSection, allSection, attemptedSection, unattemptedSection, objectiveSection, subjectiveSection;
    /**
     * The index of the tab to select when tabs are rebuilt. setupTabs reads it and onTabSelected
     * updates it, so a tile reload returns to the same position while at least that many subjects
     * exist.
     */
    int selectedTabIndex = 0;
    /**
     * One list load is tracked at a time. Each new load first cancels a running one, so a result
     * computed for an older choice does not reach the fragment after a newer choice.
     */
    TestListLoadTask testListTask;
    /**
     * selectedTabName holds the subject code of the current tab, which TestListLoadTask reads when
     * it runs. statusFilter is a plain concatenation of DateFilter texts with no separator. Every
     * check on it is a contains test and every removal a replace with an empty string, so the
     * order of the texts does not matter. It starts as the ALL text alone.
     */
    String selectedTabName, statusFilter = DateFilter.ALL.toString();
    /**
     * productCode comes from the launching intent and keys the tile request and every store query.
     * fromDate and toDate hold the last days picked in the dialog, in dd-MM-yyyy, and prefill its
     * fields when both are set.
     */
    String productCode, fromDate, toDate;
    /**
     * Set to "c" when the intent type is course and to "p" otherwise, then sent with every tile
     * request.
     */
    String productType;
    /**
     * Step numbers for the help walkthrough are assigned in initViews. helpStep is the step shown
     * next and starts at 1. HELP_BROWSE_COURSE stays 0 when dashboard navigation is off, so no
     * step matches it and the walkthrough opens on the filter step.
     */
    private int HELP_BROWSE_COURSE, HELP_FILTER, HELP_BUY_NOW, helpStep = 1;
    /**
     * Set by populateTabs. onTabSelected searches it by tab title when a tab has no tag. It stays
     * null until the first subject list arrives.
     */
    ArrayList<SubjectInfo> subjectList = null;
    CardView buyCard;

    /**
     * The phone layout is chosen when either the mobile user agent test or the portrait test
     * holds. The same test picks the landscape-only steps in configureWindow, applyLabelText,
     * bindClickListeners and the apply handler. initViews runs first because the later steps use
     * the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isMobileUserAgent(DynamicTestListActivity.this) || AppUtils.isPortraitMode(DynamicTestListActivity.this)) {
            setContentView(LayoutIds.activity_dynamic_test_list_phone);
        } else {
            setContentView(LayoutIds.activity_dynamic_test_list);
        }
        initViews();
        configureWindow();
        applyLabelText();
        applyChipColors();
        bindClickListeners();
    }

    /**
     * Reads the intent, looks up the views, clears the stored date range, starts the tile load and
     * sets the help step numbers. The tile result arrives later through onSuccess or onFailure, or
     * through DynamicTestTileTask when offline, so no tabs exist yet when this method returns.
     */
    private void initViews() {
        tileCache = new TestDataParser();
        Bundle bundle = getIntent().getExtras();
        String course_name = "";
        // Without extras, productCode and productType stay null and the title is empty. With
        // extras, a type extra must be present because it is dereferenced. The value course, in
        // any letter case, maps to "c" and every other value maps to "p".
        if (bundle != null) {
            productCode = bundle.getString("productCode");
            course_name = bundle.getString("testSeriesName");
            String type = bundle.getString("type");
            if (type.equalsIgnoreCase("course")) {
                productType = "c";
            } else {
                productType = "p";
            }
        }
        backIcon = findViewById(IdRes.back_icon);
        titleText = findViewById(IdRes.title_text);
        titleText.setText(course_name);
        filterFab = findViewById(IdRes.filter_fab);
        tabPager = findViewById(IdRes.tab_pager);
        tabLayout = findViewById(IdRes.tab_layout);

        filterScroll = findViewById(IdRes.filter_scroll);
        dateFilterSection = findViewById(IdRes.date_filter_section);
        headerText = findViewById(IdRes.header_text);
        dateRangeText = findViewById(IdRes.date_range_text);
        dateFilterChip = findViewById(IdRes.date_filter_chip);

        allSection = findViewById(IdRes.all_section);
        allChipLabel = findViewById(IdRes.all_chip_label);
        attemptedSection = findViewById(IdRes.attempted_section);
        attemptedChip = findViewById(IdRes.attempted_chip);
        unattemptedSection = findViewById(IdRes.unattempted_section);
        unattemptedChip = findViewById(IdRes.unattempted_chip);
        objectiveSection = findViewById(IdRes.objective_section);
        objectiveChip = findViewById(IdRes.objective_chip);
        subjectiveSection = findViewById(IdRes.subjective_section);
        subjectiveChip = findViewById(IdRes.subjective_chip);
        helpIcon = findViewById(IdRes.help_icon);
        closeIconPrimary = findViewById(IdRes.close_icon_primary);
        closeIconSecondary = findViewById(IdRes.close_icon_secondary);
        statText5 = findViewById(IdRes.stat_text5);
        statText6 = findViewById(IdRes.stat_text6);
        statText7 = findViewById(IdRes.stat_text7);
        statText8 = findViewById(IdRes.stat_text8);
        statText9 = findViewById(IdRes.stat_text9);
        statText10 = findViewById(IdRes.stat_text10);
        statText1 = findViewById(IdRes.stat_text1);
        statText2 = findViewById(IdRes.stat_text2);
        statText3 = findViewById(IdRes.stat_text3);
        statText4 = findViewById(IdRes.stat_text4);
        buyCard = findViewById(IdRes.buy_card);
        // The stored range is cleared on every creation so a range chosen on an earlier visit does
        // not limit this list, which matches the date chip section being hidden just below.
        PreferenceHelper.putString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
        PreferenceHelper.putString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);
        dateFilterSection.setVisibility(View.GONE);

        // When online, the tile key is read per user and product. For user code U1 and product P9
        // the preference name is U1_P9_dynamic_test_tile_key, empty by default. The key goes with
        // the request, whose answer returns through onSuccess or onFailure. When offline,
        // DynamicTestTileTask runs with an empty response text and still reads the subjects from
        // the local store afterwards.
        if (AppUtils.isNetworkConnected(this)) {
            AppUtils.showProgressDialog(getResources().getString(RString.loading), DynamicTestListActivity.this);
            String tileKey = PreferenceHelper.getString2(String.format("%1$s_%2$s_dynamic_test_tile_key", AppUtils.getUserCode(DynamicTestListActivity.this), productCode), "", DynamicTestListActivity.this);
            ServiceController.getInstance(this).createService().requestDynamicTiles(AppUtils.getUserCode(this), productCode, productType, tileKey, ApiEndpoint.DYNAMIC_TEST_TILE, this);
        } else {
            new DynamicTestTileTask(ApiEndpoint.DYNAMIC_TEST_TILE, "").execute("");
        }
        buyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubscription();
            }
        });
        // With dashboard navigation the walkthrough has three steps, starting at the close icon.
        // Without it there are two steps starting at the filter button, both close icons are
        // hidden, and the series header shows the course name.
        if (getResources().getBoolean(BoolRes.show_dashboard_navigation)) {
            HELP_BROWSE_COURSE = 1;
            HELP_FILTER = 2;
            HELP_BUY_NOW = 3;
        } else {
            HELP_FILTER = 1;
            HELP_BUY_NOW = 2;
            int seriesHeaderId = IdRes.series_header;
            // The series header is looked up by id and used only when the current layout contains
            // it.
            if (findViewById(seriesHeaderId) != null) {
                findViewById(seriesHeaderId).setVisibility(View.VISIBLE);
                ((TextView) findViewById(seriesHeaderId)).setText(course_name);
            }
            closeIconPrimary.setVisibility(View.GONE);
            closeIconSecondary.setVisibility(View.GONE);
            // In the phone layout the title text is hidden, which leaves the course name on the
            // series header when that view exists.
            if (AppUtils.isMobileUserAgent(DynamicTestListActivity.this) || AppUtils.isPortraitMode(DynamicTestListActivity.this)) {
                titleText.setVisibility(View.GONE);
            }
        }

        // The walkthrough starts by itself while the first-time preference is true, which is its
        // default. onHelpFinished, a skip in onHelpNext and onHelpShowChanged are what set it to
        // false.
        boolean isFirstTimeOpen = PreferenceHelper.getBoolean2("pref_key_is_help_show_dynamic_test", true, DynamicTestListActivity.this);
        if (isFirstTimeOpen) {
            showHelpOverlay();
        }
    }

    /**
     * Applies the app font named in resources to the title and the date labels. The ten stat texts
     * get it only in the landscape layout branch.
     */
    private void applyLabelText() {
        AppUtils.applyTypeface(DynamicTestListActivity.this, titleText, getResources().getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, headerText, getResources().getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, dateRangeText, getResources().getString(RString.app_font));
        if (!AppUtils.isMobileUserAgent(DynamicTestListActivity.this) && !AppUtils.isPortraitMode(DynamicTestListActivity.this)) {
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText5, getResources().getString(RString.app_font));
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText6, getResources().getString(RString.app_font));
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText7, getResources().getString(RString.app_font));
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText8, getResources().getString(RString.app_font));
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText9, getResources().getString(RString.app_font));
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText10, getResources().getString(RString.app_font));

            AppUtils.applyTypeface(DynamicTestListActivity.this, statText1, getResources().getString(RString.app_font));
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText2, getResources().getString(RString.app_font));
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText3, getResources().getString(RString.app_font));
            AppUtils.applyTypeface(DynamicTestListActivity.this, statText4, getResources().getString(RString.app_font));
        }
    }

    /**
     * Gives each header icon and chip mark a single glyph string, a colour and a transparent
     * background. White is used for back, help and the primary close icon, and the chip_close
     * colour for the six chip marks. The same -1.0f value goes to every call. closeIconSecondary
     * is not styled here.
     */
    private void applyChipColors() {
        AppUtils.styleTextView(DynamicTestListActivity.this, backIcon, "~", Color.WHITE, Color.TRANSPARENT, -1.0f);
        AppUtils.styleTextView(DynamicTestListActivity.this, helpIcon, "ũ", Color.WHITE, Color.TRANSPARENT, -1.0f);
        AppUtils.styleTextView(DynamicTestListActivity.this, closeIconPrimary, "Ɣ", Color.WHITE, Color.TRANSPARENT, -1.0f);
        AppUtils.styleTextView(DynamicTestListActivity.this, allChipLabel, "x", getResources().getColor(ColorIds.chip_close), Color.TRANSPARENT, -1.0f);
        AppUtils.styleTextView(DynamicTestListActivity.this, attemptedChip, "x", getResources().getColor(ColorIds.chip_close), Color.TRANSPARENT, -1.0f);
        AppUtils.styleTextView(DynamicTestListActivity.this, unattemptedChip, "x", getResources().getColor(ColorIds.chip_close), Color.TRANSPARENT, -1.0f);
        AppUtils.styleTextView(DynamicTestListActivity.this, objectiveChip, "x", getResources().getColor(ColorIds.chip_close), Color.TRANSPARENT, -1.0f);
        AppUtils.styleTextView(DynamicTestListActivity.this, subjectiveChip, "x", getResources().getColor(ColorIds.chip_close), Color.TRANSPARENT, -1.0f);
        AppUtils.styleTextView(DynamicTestListActivity.this, dateFilterChip, "x", getResources().getColor(ColorIds.chip_close), Color.TRANSPARENT, -1.0f);
    }

    /**
     * Locks the orientation to the side chosen by the same mobile-or-portrait test as in onCreate,
     * so the inflated layout keeps matching the screen. The status bar colour takes effect only
     * with translucent status cleared and system bar backgrounds drawn, which is why the two flag
     * calls come before setStatusBarColor.
     */
    private void configureWindow() {
        if (AppUtils.isMobileUserAgent(DynamicTestListActivity.this) || AppUtils.isPortraitMode(DynamicTestListActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = DynamicTestListActivity.this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(ColorIds.status_bar));
    }

    /**
     * The header icons and the filter button are wired in both layouts. The six chip close marks
     * are wired only in landscape, which is also the only branch where the apply handler shows the
     * chip sections.
     */
    private void bindClickListeners() {
        backIcon.setOnClickListener(DynamicTestListActivity.this);
        filterFab.setOnClickListener(DynamicTestListActivity.this);
        helpIcon.setOnClickListener(DynamicTestListActivity.this);
        closeIconPrimary.setOnClickListener(DynamicTestListActivity.this);
        closeIconSecondary.setOnClickListener(DynamicTestListActivity.this);
        if (!AppUtils.isMobileUserAgent(DynamicTestListActivity.this) && !AppUtils.isPortraitMode(DynamicTestListActivity.this)) {
            allChipLabel.setOnClickListener(DynamicTestListActivity.this);

            attemptedChip.setOnClickListener(DynamicTestListActivity.this);
            unattemptedChip.setOnClickListener(DynamicTestListActivity.this);
            objectiveChip.setOnClickListener(DynamicTestListActivity.this);
            subjectiveChip.setOnClickListener(DynamicTestListActivity.this);
            dateFilterChip.setOnClickListener(DynamicTestListActivity.this);
        }
    }

    /**
     * Called by populateTabs after the tags are set. It reselects selectedTabIndex, which must be
     * below the tab count, reads that tab's tag as the subject code, starts the first list load
     * and installs the tab listener. The listener is attached after the select call, so the
     * initial load is started here directly rather than through onTabSelected.
     */
    private void setupTabs() {
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(selectedTabIndex);
            tab.select();
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            if (vg != null)
                AppUtils.applyTextStyles(this, vg, true, selectedTabIndex);
            selectedTabName = tab.getTag().toString();
            // After cancel(true) the old task's onPostExecute does not run, so the progress dialog
            // its onPreExecute opened is dismissed here. The new task opens its own dialog.
            if (testListTask != null) {
                if (testListTask.getStatus() == AsyncTask.Status.RUNNING) {
                    testListTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                testListTask = null;
            }
            testListTask = new TestListLoadTask();
            testListTask.execute(statusFilter);
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    tab.getPosition();
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        String subName = "";
                        if (tab.getTag() != null) {
                            subName = tab.getTag().toString();
                        }
                        // Without a tag, look the subject code up by the tab title
                        if (TextUtils.isEmpty(subName) && subjectList != null) {
                            for (int i = 0; i < subjectList.size(); i++) {
                                if (tab.getText().toString().equalsIgnoreCase(subjectList.get(i).getSubjectName())) {
                                    subName = subjectList.get(i).getSubjectCode();
                                    break;
                                }
                            }
                        }

                        if (subName != null) {
                            selectedTabIndex = tab.getPosition();
                            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                            if (vg != null)
                                AppUtils.applyTextStyles(DynamicTestListActivity.this, vg, true, selectedTabIndex);
                            selectedTabName = subName;
                            if (testListTask != null) {
                                if (testListTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    testListTask.cancel(true);
                                    AppUtils.dismissProgressDialog();
                                }
                                testListTask = null;
                            }
                            testListTask = new TestListLoadTask();
                            testListTask.execute(statusFilter);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Builds the filter dialog, shows statusFilter as checked boxes and options, and lets the box
     * listeners edit statusFilter in place while the dialog is open. Apply validates a custom
     * range, writes the range to preferences, updates the chip sections and reloads. Cancel puts
     * back the snapshot taken on opening. The pickers write their days to preferences as soon as a
     * day is chosen, so Cancel restores those values too.
     */
    private void showFilterDialog() {
        final Dialog alertDialog = new Dialog(this, RStyle.filter_dialog_theme);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(LayoutIds.dialog_dynamic_test_filter);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        alertDialog.show();
        TextView tvHead = alertDialog.findViewById(IdRes.filter_dialog_title);
        TextView tvFrom = alertDialog.findViewById(IdRes.from_label);
        TextView tvTo = alertDialog.findViewById(IdRes.to_label);
        ScrollView scrollView = alertDialog.findViewById(IdRes.filter_scroll_view);
        // The scroll area and the Apply button get rounded backgrounds, with the same value of 8
        // for all eight radius entries.
        scrollView.setBackground(AppUtils.createRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
        Button btRenew = alertDialog.findViewById(IdRes.apply_button);
        Button btnCancel = alertDialog.findViewById(IdRes.cancel_button);
        btRenew.setBackground(AppUtils.createRoundedDrawable(getResources().getColor(ColorIds.apply_button_bg), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.TRANSPARENT));
        AppUtils.setPressableBackground(DynamicTestListActivity.this, btnCancel, 1, ColorIds.cancel_button_fill, ColorIds.cancel_button_fill, ColorIds.cancel_button_text, ColorIds.cancel_button_text);
        final CheckBox cbAll = alertDialog.findViewById(IdRes.cb_all);
        final CheckBox cbAttempted = alertDialog.findViewById(IdRes.cb_attempted);
        final CheckBox cbUnattempted = alertDialog.findViewById(IdRes.cb_unattempted);
        final CheckBox cbObjective = alertDialog.findViewById(IdRes.cb_objective);
        final CheckBox cbSubjective = alertDialog.findViewById(IdRes.cb_subjective);
        final RadioButton cbLastWeek = alertDialog.findViewById(IdRes.rb_last_week);
        final RadioButton cbLastMonth = alertDialog.findViewById(IdRes.rb_last_month);
        final RadioButton cbCustom = alertDialog.findViewById(IdRes.rb_custom);
        final EditText etFromDate = alertDialog.findViewById(IdRes.et_from_date);
        final EditText etToDate = alertDialog.findViewById(IdRes.et_to_date);
        AppUtils.disableCopyPaste(etFromDate, this);
        AppUtils.disableCopyPaste(etToDate, this);
        // mutate gives each field its own copy of the background state, so the colour filter does
        // not also tint other views that share the same drawable.
        etFromDate.getBackground().mutate().setColorFilter(getResources().getColor(ColorIds.filter_checked), PorterDuff.Mode.SRC_ATOP);
        etToDate.getBackground().mutate().setColorFilter(getResources().getColor(ColorIds.filter_checked), PorterDuff.Mode.SRC_ATOP);
        final LinearLayout ivFrom = alertDialog.findViewById(IdRes.from_date_layout);
        final LinearLayout ivTo = alertDialog.findViewById(IdRes.to_date_layout);

        AppUtils.applyTypeface(DynamicTestListActivity.this, btRenew, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, btnCancel, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, tvHead, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, tvFrom, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, tvTo, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, etFromDate, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, etToDate, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, cbAll, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, cbAttempted, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, cbUnattempted, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, cbObjective, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, cbSubjective, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, cbLastWeek, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, cbLastMonth, getString(RString.app_font));
        AppUtils.applyTypeface(DynamicTestListActivity.this, cbCustom, getString(RString.app_font));

        // TYPE_NULL keeps the keyboard from editing the date fields, so days arrive only through
        // the pickers opened by clicking the fields. Both rows start disabled and dimmed until
        // Custom is checked.
        etFromDate.setInputType(InputType.TYPE_NULL);
        etFromDate.requestFocus();

        etToDate.setInputType(InputType.TYPE_NULL);
        ivFrom.setAlpha(0.5f);
        ivTo.setAlpha(0.5f);
        etFromDate.setEnabled(false);
        etToDate.setEnabled(false);
        // The snapshot is taken before the ALL expansion below and before any listener runs, so
        // Cancel can undo every change this dialog makes to the string and to the stored range.
        final String originalFilter = statusFilter;
        final String originalFromPref = PreferenceHelper.getString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
        final String originalToPref = PreferenceHelper.getString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);

        String fromOld = null, toOld = null;
        // The fields are prefilled only when both last picked days exist. One day on its own is
        // ignored.
        if (!TextUtils.isEmpty(this.fromDate) && !TextUtils.isEmpty(this.toDate)) {
            fromOld = this.fromDate;
            toOld = this.toDate;
            etFromDate.setText(fromOld);
            etToDate.setText(toOld);
        }

        // An empty string, for example after every chip was removed, is treated as ALL.
        if (TextUtils.isEmpty(statusFilter)) {
            statusFilter = statusFilter + DateFilter.ALL.toString();
        }

        // ALL is expanded by appending the four status and type texts, which lets one of them be
        // dropped on its own later. For example, with ALL plus the four texts present, unchecking
        // Attempted removes its text and ALL, and leaves the other three texts. These setChecked
        // calls run before any listener is attached, so they change only the boxes and not
        // statusFilter.
        if (statusFilter.contains(DateFilter.ALL.toString())) {
            statusFilter += DateFilter.ATTEMPTED.toString() + DateFilter.UNATTEMPTED.toString() + DateFilter.OBJECTIVE.toString() + DateFilter.SUBJECTIVE.toString();
            cbAll.setChecked(true);
            cbAll.setTextColor(getResources().getColor(ColorIds.filter_checked));
            cbAttempted.setChecked(true);
            cbUnattempted.setChecked(true);
            cbObjective.setChecked(true);
            cbSubjective.setChecked(true);
            cbAttempted.setTextColor(getResources().getColor(ColorIds.filter_checked));
            cbUnattempted.setTextColor(getResources().getColor(ColorIds.filter_checked));
            cbObjective.setTextColor(getResources().getColor(ColorIds.filter_checked));
            cbSubjective.setTextColor(getResources().getColor(ColorIds.filter_checked));
            cbLastWeek.setChecked(false);
            cbLastMonth.setChecked(false);
            cbCustom.setChecked(false);
            etFromDate.setEnabled(false);
            etToDate.setEnabled(false);
            ivFrom.setAlpha(0.5f);
            ivTo.setAlpha(0.5f);
        }

        // Each remaining box is checked and coloured when its own text is in statusFilter. Boxes
        // whose text is absent are left as inflated.
        if (statusFilter.contains(DateFilter.ATTEMPTED.toString())) {
            cbAttempted.setChecked(true);
            cbAttempted.setTextColor(getResources().getColor(ColorIds.filter_checked));
        }
        if (statusFilter.contains(DateFilter.UNATTEMPTED.toString())) {
            cbUnattempted.setChecked(true);
            cbUnattempted.setTextColor(getResources().getColor(ColorIds.filter_checked));
        }
        if (statusFilter.contains(DateFilter.OBJECTIVE.toString())) {
            cbObjective.setChecked(true);
            cbObjective.setTextColor(getResources().getColor(ColorIds.filter_checked));
        }
        if (statusFilter.contains(DateFilter.SUBJECTIVE.toString())) {
            cbSubjective.setChecked(true);
            cbSubjective.setTextColor(getResources().getColor(ColorIds.filter_checked));
        }
        if (statusFilter.contains(DateFilter.LASTWEEK.toString())) {
            cbLastWeek.setChecked(true);
            cbLastWeek.setTextColor(getResources().getColor(ColorIds.filter_checked));
        }
        if (statusFilter.contains(DateFilter.LASTMONTH.toString())) {
            cbLastMonth.setChecked(true);
            cbLastMonth.setTextColor(getResources().getColor(ColorIds.filter_checked));
        }
        // With Custom active, the date rows are enabled and Apply stays disabled only while both
        // fields are empty. The date label shows the stored range as the from day, the word to,
        // then the to day, both in dd-MM-yyyy.
        if (statusFilter.contains(DateFilter.CUSTOM.toString())) {
            cbCustom.setChecked(true);
            cbCustom.setTextColor(getResources().getColor(ColorIds.filter_checked));
            etFromDate.setEnabled(true);
            etToDate.setEnabled(true);
            ivFrom.setAlpha(1.0f);
            ivTo.setAlpha(1.0f);
            if (TextUtils.isEmpty(etFromDate.getText().toString())
                    && TextUtils.isEmpty(etToDate.getText().toString())) {
                btRenew.setEnabled(false);
            } else {
                btRenew.setEnabled(true);
            }
            final String fromDatePref = PreferenceHelper.getString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
            final String toDatePref = PreferenceHelper.getString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);
            final String datePref = fromDatePref + " to " + toDatePref;
            dateRangeText.setText(datePref);
        }
        // Checking All resets statusFilter to ALL unless ALL is already present. It then checks
        // the four boxes, whose listeners append their texts again, unchecks the three date
        // options, whose listeners remove theirs, and clears the stored range. Unchecking All acts
        // only while ALL is still in the string, which is the case when the user unchecked it
        // directly. A child box that unchecks All removes ALL first, so this branch then leaves
        // the other boxes alone.
        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!statusFilter.contains(DateFilter.ALL.toString())) {
                        statusFilter = DateFilter.ALL.toString();
                    }
                    cbAll.setTextColor(getResources().getColor(ColorIds.filter_checked));
                    cbAttempted.setChecked(true);
                    cbUnattempted.setChecked(true);
                    cbObjective.setChecked(true);
                    cbSubjective.setChecked(true);
                    cbAttempted.setTextColor(getResources().getColor(ColorIds.filter_checked));
                    cbUnattempted.setTextColor(getResources().getColor(ColorIds.filter_checked));
                    cbObjective.setTextColor(getResources().getColor(ColorIds.filter_checked));
                    cbSubjective.setTextColor(getResources().getColor(ColorIds.filter_checked));
                    cbLastWeek.setChecked(false);
                    cbLastMonth.setChecked(false);
                    cbCustom.setChecked(false);
                    etFromDate.setEnabled(false);
                    etToDate.setEnabled(false);
                    ivFrom.setAlpha(0.5f);
                    ivTo.setAlpha(0.5f);
                    PreferenceHelper.putString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
                    PreferenceHelper.putString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);
                } else {
                    cbAll.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    // Worked case: with ALL and the four texts present, unchecking All makes the
                    // Attempted listener remove its own text and then ALL. The three later boxes
                    // find no ALL and remove only their own texts, and the date options remove
                    // theirs if checked, which leaves an empty string.
                    if (statusFilter.contains(DateFilter.ALL.toString())) {
                        cbAttempted.setChecked(false);
                        cbUnattempted.setChecked(false);
                        cbObjective.setChecked(false);
                        cbSubjective.setChecked(false);
                        cbAttempted.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                        cbUnattempted.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                        cbObjective.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                        cbSubjective.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                        cbLastWeek.setChecked(false);
                        cbLastMonth.setChecked(false);
                        cbCustom.setChecked(false);
                        cbLastWeek.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                        cbLastMonth.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                        cbCustom.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                        etFromDate.setEnabled(false);
                        etToDate.setEnabled(false);
                        ivFrom.setAlpha(0.5f);
                        ivTo.setAlpha(0.5f);
                    }
                }
            }
        });

        // Checking adds the Attempted text once. Unchecking removes it and, when ALL is present,
        // drops ALL and unchecks the All box, whose own listener then finds no ALL and changes
        // nothing else. The Unattempted listener below works the same way.
        cbAttempted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!statusFilter.contains(DateFilter.ATTEMPTED.toString())) {
                        statusFilter += DateFilter.ATTEMPTED.toString();
                    }
                    cbAttempted.setTextColor(getResources().getColor(ColorIds.filter_checked));
                } else {
                    statusFilter = statusFilter.replace(DateFilter.ATTEMPTED.toString(), "");
                    if (statusFilter.contains(DateFilter.ALL.toString())) {
                        statusFilter = statusFilter.replace(DateFilter.ALL.toString(), "");
                        cbAll.setChecked(false);
                        cbAll.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    }
                    cbAttempted.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                }
            }
        });

        cbUnattempted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!statusFilter.contains(DateFilter.UNATTEMPTED.toString())) {
                        statusFilter += DateFilter.UNATTEMPTED.toString();
                    }
                    cbUnattempted.setTextColor(getResources().getColor(ColorIds.filter_checked));
                } else {
                    statusFilter = statusFilter.replace(DateFilter.UNATTEMPTED.toString(), "");
                    if (statusFilter.contains(DateFilter.ALL.toString())) {
                        statusFilter = statusFilter.replace(DateFilter.ALL.toString(), "");
                        cbAll.setChecked(false);
                        cbAll.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    }
                    cbUnattempted.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                }
            }
        });

        // ALL is removed before the Objective text here, which gives the same result as the
        // Attempted order. The Subjective listener matches this one.
        cbObjective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!statusFilter.contains(DateFilter.OBJECTIVE.toString())) {
                        statusFilter += DateFilter.OBJECTIVE.toString();
                    }
                    cbObjective.setTextColor(getResources().getColor(ColorIds.filter_checked));
                } else {
                    if (statusFilter.contains(DateFilter.ALL.toString())) {
                        statusFilter = statusFilter.replace(DateFilter.ALL.toString(), "");
                        cbAll.setChecked(false);
                        cbAll.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    }
                    statusFilter = statusFilter.replace(DateFilter.OBJECTIVE.toString(), "");
                    cbObjective.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                }
            }
        });

        cbSubjective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!statusFilter.contains(DateFilter.SUBJECTIVE.toString())) {
                        statusFilter += DateFilter.SUBJECTIVE.toString();
                    }
                    cbSubjective.setTextColor(getResources().getColor(ColorIds.filter_checked));
                } else {
                    if (statusFilter.contains(DateFilter.ALL.toString())) {
                        statusFilter = statusFilter.replace(DateFilter.ALL.toString(), "");
                        cbAll.setChecked(false);
                        cbAll.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    }
                    statusFilter = statusFilter.replace(DateFilter.SUBJECTIVE.toString(), "");
                    cbSubjective.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                }
            }
        });
        // Choosing Last Week adds its text, drops ALL and unchecks the All box. Because ALL is
        // already gone, the All listener leaves the status and type boxes checked, so their texts
        // stay and appear as separate chips after Apply. Unchecking removes only the Last Week
        // text.
        cbLastWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (!statusFilter.contains(DateFilter.LASTWEEK.toString())) {
                        statusFilter += DateFilter.LASTWEEK.toString();
                    }
                    cbLastWeek.setTextColor(getResources().getColor(ColorIds.filter_checked));
                    if (statusFilter.contains(DateFilter.ALL.toString())) {
                        statusFilter = statusFilter.replace(DateFilter.ALL.toString(), "");
                        cbAll.setChecked(false);
                        cbAll.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    }
                } else {
                    statusFilter = statusFilter.replace(DateFilter.LASTWEEK.toString(), "");
                    cbLastWeek.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                }
            }
        });

        // Works like Last Week. When several date texts are present, the apply handler uses Custom
        // first, then Last Month, then Last Week.
        cbLastMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (!statusFilter.contains(DateFilter.LASTMONTH.toString())) {
                        statusFilter += DateFilter.LASTMONTH.toString();
                    }
                    cbLastMonth.setTextColor(getResources().getColor(ColorIds.filter_checked));
                    if (statusFilter.contains(DateFilter.ALL.toString())) {
                        statusFilter = statusFilter.replace(DateFilter.ALL.toString(), "");
                        cbAll.setChecked(false);
                        cbAll.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    }
                } else {
                    statusFilter = statusFilter.replace(DateFilter.LASTMONTH.toString(), "");
                    cbLastMonth.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                }
            }
        });
        // Checking Custom enables the date rows and drops ALL. With both fields empty it disables
        // Apply and returns early; otherwise it falls through to the last line, which enables
        // Apply. Unchecking removes the text, disables the rows and also ends with Apply enabled.
        cbCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (!statusFilter.contains(DateFilter.CUSTOM.toString())) {
                        statusFilter += DateFilter.CUSTOM.toString();
                    }
                    cbCustom.setTextColor(getResources().getColor(ColorIds.filter_checked));
                    etFromDate.setEnabled(true);
                    etToDate.setEnabled(true);
                    ivFrom.setAlpha(1.0f);
                    ivTo.setAlpha(1.0f);
                    if (statusFilter.contains(DateFilter.ALL.toString())) {
                        statusFilter = statusFilter.replace(DateFilter.ALL.toString(), "");
                        cbAll.setChecked(false);
                        cbAll.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    }
                    if (TextUtils.isEmpty(etFromDate.getText().toString())
                            && TextUtils.isEmpty(etToDate.getText().toString())) {
                        btRenew.setEnabled(false);
                        return;
                    } else {
                        btRenew.setEnabled(true);
                    }
                } else {
                    statusFilter = statusFilter.replace(DateFilter.CUSTOM.toString(), "");
                    cbCustom.setTextColor(getResources().getColor(ColorIds.filter_unchecked));
                    etFromDate.setEnabled(false);
                    etToDate.setEnabled(false);
                    ivFrom.setAlpha(0.5f);
                    ivTo.setAlpha(0.5f);
                }
                btRenew.setEnabled(true);
            }
        });

        // Both pickers open on the day captured when the dialog was built, not on the day already
        // in the field.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog fromDatePick = new DatePickerDialog(DynamicTestListActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The chosen day is formatted as dd-MM-yyyy into fromDate and stored in
                        // preferences at once, before Apply. Apply is enabled only when the To
                        // field already has text. The To picker below mirrors this for toDate.
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        fromDate = displayDateFormat.format(newDate.getTime());
                        PreferenceHelper.putString2("pref_dynamic_from_date", fromDate, DynamicTestListActivity.this);
                        etFromDate.setText(fromDate);
                        if (!TextUtils.isEmpty(etToDate.getText().toString())) {
                            btRenew.setEnabled(true);
                        }
                    }

                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        final DatePickerDialog toDatePick = new DatePickerDialog(DynamicTestListActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        toDate = displayDateFormat.format(newDate.getTime());
                        PreferenceHelper.putString2("pref_dynamic_to_date", toDate, DynamicTestListActivity.this);
                        etToDate.setText(toDate);
                        if (!TextUtils.isEmpty(etFromDate.getText().toString())) {
                            btRenew.setEnabled(true);
                        }
                    }

                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePick.show();
            }
        });
        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePick.show();
            }
        });

        // Only a Custom range is validated. It fails when either field is empty or when To falls
        // before From; equal days pass because before is strict. Last Month stores today minus 30
        // days through today, and Last Week today minus 7 days through today, both as dd-MM-yyyy,
        // and each sets a fixed English label. With no date text present, the stored range is left
        // as it is.
        btRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;

                if (statusFilter.contains(DateFilter.CUSTOM.toString())) {
                    final String fromDatePref = etFromDate.getText().toString();
                    final String toDatePref = etToDate.getText().toString();
                    // An unparsable date still lets the filter apply
                    try {
                        if ((TextUtils.isEmpty(fromDatePref)) || (TextUtils.isEmpty(toDatePref))) {
                            isValid = false;
                        } else {
                            // If either text cannot be parsed, the exception skips the label and
                            // preference update, and the range already stored by the pickers is
                            // used.
                            if ((displayDateFormat.parse(toDatePref).before(displayDateFormat.parse(fromDatePref)))) {
                                isValid = false;
                            } else {
                                final String datePref = fromDatePref + " to " + toDatePref;
                                dateRangeText.setText(datePref);
                                PreferenceHelper.putString2("pref_dynamic_from_date", fromDatePref, DynamicTestListActivity.this);
                                PreferenceHelper.putString2("pref_dynamic_to_date", toDatePref, DynamicTestListActivity.this);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (statusFilter.contains(DateFilter.LASTMONTH.toString())) {
                    final Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, -30);
                    PreferenceHelper.putString2("pref_dynamic_from_date", displayDateFormat.format(c.getTime()), DynamicTestListActivity.this);
                    PreferenceHelper.putString2("pref_dynamic_to_date", displayDateFormat.format(new Date()), DynamicTestListActivity.this);
                    final String datePref = "Last Month";
                    dateRangeText.setText(datePref);
                } else if (statusFilter.contains(DateFilter.LASTWEEK.toString())) {
                    final Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, -7);
                    PreferenceHelper.putString2("pref_dynamic_from_date", displayDateFormat.format(c.getTime()), DynamicTestListActivity.this);
                    PreferenceHelper.putString2("pref_dynamic_to_date", displayDateFormat.format(new Date()), DynamicTestListActivity.this);
                    final String datePref = "Last Week";
                    dateRangeText.setText(datePref);
                }

                // Chip sections are set only in the landscape branch. ALL shows the single All
                // chip; otherwise there is one chip for each status or type text present, plus the
                // date chip when any date text is present.
                if (isValid) {
                    if (!AppUtils.isMobileUserAgent(DynamicTestListActivity.this) && !AppUtils.isPortraitMode(DynamicTestListActivity.this)) {
                        filterScroll.setVisibility(View.VISIBLE);
                        if (statusFilter.contains(DateFilter.ALL.toString())) {
                            allSection.setVisibility(View.VISIBLE);
                            attemptedSection.setVisibility(View.GONE);
                            unattemptedSection.setVisibility(View.GONE);
                            objectiveSection.setVisibility(View.GONE);
                            subjectiveSection.setVisibility(View.GONE);
                        } else {
                            if (statusFilter.contains(DateFilter.ATTEMPTED.toString())) {
                                attemptedSection.setVisibility(View.VISIBLE);
                            } else {
                                attemptedSection.setVisibility(View.GONE);
                            }
                            if (statusFilter.contains(DateFilter.UNATTEMPTED.toString())) {
                                unattemptedSection.setVisibility(View.VISIBLE);
                            } else {
                                unattemptedSection.setVisibility(View.GONE);
                            }
                            if (statusFilter.contains(DateFilter.OBJECTIVE.toString())) {
                                objectiveSection.setVisibility(View.VISIBLE);
                            } else {
                                objectiveSection.setVisibility(View.GONE);
                            }
                            if (statusFilter.contains(DateFilter.SUBJECTIVE.toString())) {
                                subjectiveSection.setVisibility(View.VISIBLE);
                            } else {
                                subjectiveSection.setVisibility(View.GONE);
                            }
                        }
                        if (statusFilter.contains(DateFilter.LASTWEEK.toString())
                                || statusFilter.contains(DateFilter.LASTMONTH.toString())
                                || statusFilter.contains(DateFilter.CUSTOM.toString())) {
                            dateFilterSection.setVisibility(View.VISIBLE);
                        } else {
                            dateFilterSection.setVisibility(View.GONE);
                        }

                    }

                    // The dialog closes before the new load starts, and that load receives the
                    // filter string the listeners built.
                    if (testListTask != null) {
                        if (testListTask.getStatus() == AsyncTask.Status.RUNNING) {
                            testListTask.cancel(true);
                            AppUtils.dismissProgressDialog();
                        }
                        testListTask = null;
                    }
                    alertDialog.dismiss();
                    testListTask = new TestListLoadTask();
                    testListTask.execute(statusFilter);
                } else {
                    // On an invalid range the dialog stays open with its current selections.
                    AppUtils.showToast(DynamicTestListActivity.this, getResources().getString(RString.invalid_date_range), Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates picked during this session are undone too, because the pickers stored them
                // the moment they were chosen.
                alertDialog.dismiss();
                // The string and the stored range are restored. The boxes are rebuilt from them
                // the next time the dialog opens.
                statusFilter = originalFilter;
                PreferenceHelper.putString2("pref_dynamic_from_date", originalFromPref, DynamicTestListActivity.this);
                PreferenceHelper.putString2("pref_dynamic_to_date", originalToPref, DynamicTestListActivity.this);
            }
        });
    }

    /**
     * Handles taps from the header and the chips. Each chip mark hides its section, removes its
     * text from statusFilter and reloads using the same cancel-then-start order as the dialog.
     * Nothing adds ALL back, so removing every chip can leave an empty string, which
     * showFilterDialog later reads as ALL.
     */
    @Override
    public void onClick(View view) {
        if (view == helpIcon) {
            helpStep = 1;
            showHelpOverlay();
        } else if (view == closeIconPrimary || view == closeIconSecondary) {
            Intent intent = new Intent(DynamicTestListActivity.this, DashboardActivity.class);
            intent.putExtra("isFirstTimeLaunch", false);
            startActivity(intent);
            finish();
        } else if (view == backIcon) {
            if (getResources().getBoolean(BoolRes.show_dashboard_navigation)) {
                Intent intent = new Intent(DynamicTestListActivity.this, DashboardActivity.class);
                intent.putExtra("isFirstTimeLaunch", false);
                startActivity(intent);
            }
            finish();
        } else if (view == attemptedChip) {
            attemptedSection.setVisibility(View.GONE);
            if (statusFilter.contains(DateFilter.ATTEMPTED.toString())) {
                statusFilter = statusFilter.replace(DateFilter.ATTEMPTED.toString(), "");
            }
            if (testListTask != null) {
                if (testListTask.getStatus() == AsyncTask.Status.RUNNING) {
                    testListTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                testListTask = null;
            }
            testListTask = new TestListLoadTask();
            testListTask.execute(statusFilter);
        } else if (view == unattemptedChip) {
            unattemptedSection.setVisibility(View.GONE);
            if (statusFilter.contains(DateFilter.UNATTEMPTED.toString())) {
                statusFilter = statusFilter.replace(DateFilter.UNATTEMPTED.toString(), "");
            }
            if (testListTask != null) {
                if (testListTask.getStatus() == AsyncTask.Status.RUNNING) {
                    testListTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                testListTask = null;
            }
            testListTask = new TestListLoadTask();
            testListTask.execute(statusFilter);
        } else if (view == objectiveChip) {
            objectiveSection.setVisibility(View.GONE);
            if (statusFilter.contains(DateFilter.OBJECTIVE.toString())) {
                statusFilter = statusFilter.replace(DateFilter.OBJECTIVE.toString(), "");
            }
            if (testListTask != null) {
                if (testListTask.getStatus() == AsyncTask.Status.RUNNING) {
                    testListTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                testListTask = null;
            }
            testListTask = new TestListLoadTask();
            testListTask.execute(statusFilter);
        } else if (view == subjectiveChip) {
            subjectiveSection.setVisibility(View.GONE);
            if (statusFilter.contains(DateFilter.SUBJECTIVE.toString())) {
                statusFilter = statusFilter.replace(DateFilter.SUBJECTIVE.toString(), "");
            }
            if (testListTask != null) {
                if (testListTask.getStatus() == AsyncTask.Status.RUNNING) {
                    testListTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                testListTask = null;
            }
            testListTask = new TestListLoadTask();
            testListTask.execute(statusFilter);
        } else if (view == dateFilterChip) {
            dateFilterSection.setVisibility(View.GONE);
            if (statusFilter.contains(DateFilter.LASTWEEK.toString())) {
                statusFilter = statusFilter.replace(DateFilter.LASTWEEK.toString(), "");
            } else if (statusFilter.contains(DateFilter.LASTMONTH.toString())) {
                statusFilter = statusFilter.replace(DateFilter.LASTMONTH.toString(), "");
            } else if (statusFilter.contains(DateFilter.CUSTOM.toString())) {
                statusFilter = statusFilter.replace(DateFilter.CUSTOM.toString(), "");
            }
            PreferenceHelper.putString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
            PreferenceHelper.putString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);
            if (testListTask != null) {
                if (testListTask.getStatus() == AsyncTask.Status.RUNNING) {
                    testListTask.cancel(true);
                    AppUtils.dismissProgressDialog();
                }
                testListTask = null;
            }
            testListTask = new TestListLoadTask();
            testListTask.execute(statusFilter);
        } else if (view == filterFab) {
            showFilterDialog();
        }
    }

    /**
     * Fetches the assessment store named by the assessment_db_name string resource. Both
     * background tasks call this from their worker thread.
     */
    private ProfileStore getTestService() {
        ProfileStore service = RoboAssesDatabaseController
                .getInstance(this).getAssessment(getResources().getString(RString.assessment_db_name));
        return service;
    }

    /**
     * Expects a non-null list. For each subject it adds one DynamicTestFragment and shows
     * underscores in the name as spaces, so Organic_Chemistry becomes Organic Chemistry. With no
     * subjects, the tabs are hidden and the no-data text shows.
     */
    private void populateTabs(final ArrayList<SubjectInfo> subjectList) {
        this.subjectList = subjectList;
        if (subjectList.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(IdRes.no_data_text)).setVisibility(View.GONE);
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

            for (int i = 0; i < subjectList.size(); i++) {
                String subjectName = subjectList.get(i).getSubjectName();
                if (subjectName.contains("_")) {
                    subjectName = subjectName.replace("_", " ");
                }
                pagerAdapter.addFragment(new DynamicTestFragment(), subjectName);
            }
            tabPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(tabPager);
            // Tags are set after setupWithViewPager because that call rebuilds the tabs from the
            // adapter titles, which would discard tags set earlier. setupTabs then reads them.
            for (int i = 0; i < subjectList.size(); i++) {
                tabLayout.getTabAt(i).setTag(subjectList.get(i).getSubjectCode());
            }
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            if (vg != null)
                AppUtils.applyTextStyles(this, vg, false, 0);
            setupTabs();
        } else {
            tabLayout.setVisibility(View.GONE);
            ((TextView) findViewById(IdRes.no_data_text)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * A stored test-done flag triggers one tile refresh. The flag is reset first so later resumes
     * do not repeat it, then the same online or offline path as initViews runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean testDone = PreferenceHelper.getBoolean2("pref_key_test_done", false, DynamicTestListActivity.this);
        if (testDone) {
            PreferenceHelper.putBoolean2("pref_key_test_done", false, DynamicTestListActivity.this);

            if (AppUtils.isNetworkConnected(this)) {
                AppUtils.showProgressDialog(getResources().getString(RString.loading), DynamicTestListActivity.this);
                String tileKey = PreferenceHelper.getString2(String.format("%1$s_%2$s_dynamic_test_tile_key", AppUtils.getUserCode(DynamicTestListActivity.this), productCode), "", DynamicTestListActivity.this);
                ServiceController.getInstance(this).createService().requestDynamicTiles(AppUtils.getUserCode(this), productCode, productType, tileKey, ApiEndpoint.DYNAMIC_TEST_TILE, this);
            } else {
                new DynamicTestTileTask(ApiEndpoint.DYNAMIC_TEST_TILE, "").execute("");
            }
        }
    }

    /**
     * After the default back handling, the dashboard is opened when dashboard navigation is
     * enabled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getResources().getBoolean(BoolRes.show_dashboard_navigation)) {
            Intent intent = new Intent(DynamicTestListActivity.this, DashboardActivity.class);
            intent.putExtra("isFirstTimeLaunch", false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Picks the target view and texts for helpStep: the close icon, the filter button or the buy
     * card. The buy step is last, showing the finish label, setting focus and hiding the skip
     * button. On earlier steps the skip button shows only while the first-time preference is true.
     * A step that matches none of these passes a null target and empty texts.
     */
    private void showHelpOverlay() {
        boolean isFirstOpen = PreferenceHelper.getBoolean2("pref_key_is_help_show_dynamic_test", true, DynamicTestListActivity.this);
        View targetView = null;
        String title = "", subTitle = "", skipTitle = getResources().getString(RString.help_skip);
        boolean showSkipButton = isFirstOpen, focus = false;
        if (helpStep == HELP_BROWSE_COURSE) {
            targetView = closeIconPrimary;
            title = getResources().getString(RString.help_browse_course_title);
            subTitle = getResources().getString(RString.help_browse_course_message);
        } else if (helpStep == HELP_FILTER) {
            targetView = filterFab;
            title = getResources().getString(RString.help_filter_title);
            subTitle = getResources().getString(RString.help_filter_message);
        } else if (helpStep == HELP_BUY_NOW) {
            targetView = buyCard;
            title = getResources().getString(RString.help_buy_now_title);
            subTitle = getResources().getString(RString.help_buy_now_message);
            skipTitle = getResources().getString(RString.help_finish);
            focus = true;
            showSkipButton = false;
        }

        // The last argument is the stored skip flag, which onHelpNext sets when the user skips.
        AppUtils.showHelpScreen(DynamicTestListActivity.this, targetView, title, skipTitle, subTitle, focus, showSkipButton, 0, DynamicTestListActivity.this, PreferenceHelper.getBoolean2("pref_key_is_help_skip_show_dynamic_test", false, DynamicTestListActivity.this));
    }

    /**
     * A skip sets the skip flag and clears the first-time flag. The step then advances, and the
     * next overlay shows while the step is within HELP_BUY_NOW. With dashboard navigation, steps 1
     * to 3 show and step 4 stops; without it, steps 1 and 2 show and step 3 stops.
     */
    @Override
    public void onHelpNext(boolean isSkip) {
        if (isSkip) {
            PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_dynamic_test", true, DynamicTestListActivity.this);
            if (PreferenceHelper.getBoolean2("pref_key_is_help_show_dynamic_test", true, DynamicTestListActivity.this))
                PreferenceHelper.putBoolean2("pref_key_is_help_show_dynamic_test", false, DynamicTestListActivity.this);
        }
        helpStep += 1;
        if (helpStep != 0 && helpStep <= HELP_BUY_NOW)
            showHelpOverlay();
    }

    @Override
    public void onHelpFinished() {
        PreferenceHelper.putBoolean2("pref_key_is_help_show_dynamic_test", false, DynamicTestListActivity.this);
    }

    /**
     * Stores the inverse of the checkbox, so choosing not to show again turns off the automatic
     * walkthrough in initViews.
     */
    @Override
    public void onHelpShowChanged(boolean dontShowAgain) {
        PreferenceHelper.putBoolean2("pref_key_is_help_show_dynamic_test", !dontShowAgain, DynamicTestListActivity.this);
    }

    /**
     * Sends the same online request as initViews. When offline it does nothing and keeps the
     * current tabs.
     */
    public void reloadTiles() {
        if (AppUtils.isNetworkConnected(this)) {
            AppUtils.showProgressDialog(getResources().getString(RString.loading), DynamicTestListActivity.this);
            String tileKey = PreferenceHelper.getString2(String.format("%1$s_%2$s_dynamic_test_tile_key", AppUtils.getUserCode(DynamicTestListActivity.this), productCode), "", DynamicTestListActivity.this);
            ServiceController.getInstance(this).createService().requestDynamicTiles(AppUtils.getUserCode(this), productCode, productType, tileKey, ApiEndpoint.DYNAMIC_TEST_TILE, this);
        }
    }

    /**
     * When offline only a toast shows. When online it walks the courses array of the stored free
     * course JSON, storing each course's QR scanner flag and taking ValidateOn from the last
     * course that has it, with D as the default. Only the value D goes further. An empty validity
     * end date opens the subscribe store and any other value the renew flow, each after an event
     * is sent through sendFirebaseEvent. A JSON error ends the walk silently and keeps the value
     * reached so far.
     */
    private void handleSubscription() {
        if (AppUtils.isNetworkConnected(this)) {
            String courseData = PreferenceHelper.getString2("pref_key_free_course_data", "", DynamicTestListActivity.this);
            String validityEndDate = PreferenceHelper.getString2("pref_uservo_productvo_validityenddate", "", DynamicTestListActivity.this);
            String is_for_day = "D";
            try {
                if (!courseData.isEmpty()) {
                    JSONObject jsonObject1 = new JSONObject(courseData);
                    JSONArray subscriptionArray = jsonObject1.getJSONArray("courses");
                    new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                    if (AppUtils.hasJsonKey(jsonObject1, "ToDay")) {
                        jsonObject1.getString("ToDay");
                    }
                    if (subscriptionArray.length() > 0) {
                        for (int i = 0; i < subscriptionArray.length(); i++) {
                            JSONObject courseObject = subscriptionArray.getJSONObject(i);
                            String courseCode = null;
                            if (AppUtils.hasJsonKey(courseObject, "courseCode")) {
                                courseCode = courseObject.getString("courseCode");
                            }
                            if (AppUtils.hasJsonKey(courseObject, "endDate")) {
                                courseObject.getString("endDate");
                            }
                            if (AppUtils.hasJsonKey(courseObject, "startDate")) {
                                courseObject.getString("startDate");
                            }
                            if (AppUtils.hasJsonKey(courseObject, "ValidateOn")) {
                                is_for_day = courseObject.getString("ValidateOn");
                            }
                            if (AppUtils.hasJsonKey(courseObject, "is_qr_scanner_show")) {
                                Boolean isQrCodeShow = courseObject.getBoolean("is_qr_scanner_show");
                                // The key joins the user code, the course code and the suffix with
                                // underscores. A course without courseCode puts the text null in
                                // the middle.
                                PreferenceHelper.putBoolean2(String.format("%1$s_%2$s_pref_is_qr_scanner_show", AppUtils.getUserCode(DynamicTestListActivity.this), courseCode), isQrCodeShow, DynamicTestListActivity.this);
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
            if (is_for_day.equalsIgnoreCase("D")) {
                if (validityEndDate.isEmpty()) {
                    Bundle params = new Bundle();
                    params.putString("Action_performed", "subscribe");
                    AppUtils.sendFirebaseEvent(DynamicTestListActivity.this, params, "General_Action");
                    openStore();
                } else {
                    Bundle params = new Bundle();
                    params.putString("Action_performed", "renew");
                    AppUtils.sendFirebaseEvent(DynamicTestListActivity.this, params, "General_Action");
                    openRenewStore();
                }
            }
        } else {
            AppUtils.showToast(this, getResources().getString(RString.no_internet_connection), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Reads pref_estore_native, which defaults to true, and in that case only sends the
     * native_store event here. Otherwise the URL template comes from preferences, falling back to
     * the store_url resource. String.format fills its placeholders with the user token and the
     * course code, in that order, and the result opens in WebViewActivity with the same extras as
     * the renew flow.
     */
    private void openStore() {
        boolean IS_NATIVE_ESTORE = PreferenceHelper.getBoolean2("pref_estore_native", true, DynamicTestListActivity.this);
        if (IS_NATIVE_ESTORE) {
            Bundle params = new Bundle();
            params.putString("Action_performed", "native_store");
            AppUtils.sendFirebaseEvent(DynamicTestListActivity.this, params, "General_Action");
        } else {
            Bundle params = new Bundle();
            params.putString("Action_performed", "online_store");
            AppUtils.sendFirebaseEvent(DynamicTestListActivity.this, params, "General_Action");
            Intent webview = new Intent(DynamicTestListActivity.this, WebViewActivity.class);
            String token = PreferenceHelper.getString2("pref_key_user_token", "", DynamicTestListActivity.this);
            String user_id = AppUtils.getCourseCode(DynamicTestListActivity.this);
            String storeUrlTemplate = PreferenceHelper.getString2("pref_store_url", getResources().getString(RString.store_url), DynamicTestListActivity.this);
            String storeUrl = String.format(storeUrlTemplate, token, user_id);
            webview.putExtra("url", storeUrl);
            webview.putExtra("isbackEnabled", false);
            webview.putExtra("statusbartype", "ST");
            webview.putExtra("showLoader", true);
            webview.putExtra("showHeader", "");
            startActivity(webview);
            // The formatted URL carries the user token, so only the template is logged
            if (getResources().getBoolean(BoolRes.debug_logging))
                Log.d("StoreUrl", storeUrlTemplate);
        }
    }

    /**
     * Chains two requests under one progress dialog: an auth token request with the stored user
     * name and password, then, on its success, a product details request. Either failure dismisses
     * the dialog, and an auth failure also shows the getUrl text when it is non-empty. On final
     * success only the non-native store opens, with the renew template filled by token, course
     * code and product code, in that order.
     */
    private void openRenewStore() {
        if (AppUtils.isNetworkConnected(this)) {
            String username = PreferenceHelper.getString2("pref_key_user_name", "", DynamicTestListActivity.this);
            String password = PreferenceHelper.getString2("pref_key_user_password", "", DynamicTestListActivity.this);
            AppUtils.showProgressDialog(getResources().getString(RString.auth_progress), DynamicTestListActivity.this);
            ServiceController.getInstance(this).createService().requestAuthToken(username, password, ApiEndpoint.USER_AUTHENTICATION_TOKEN_GENERATION, new ResultListener() {
                @Override
                public void onSuccess(RequestInfo requestInfo) {
                    ServiceController.getInstance(DynamicTestListActivity.this).createService().requestProductDetails(ApiEndpoint.APP_STORE_USER_PRODUCT_DETAILS, new ResultListener() {
                        @Override
                        public void onSuccess(RequestInfo requestInfo) {
                            boolean IS_NATIVE_ESTORE = PreferenceHelper.getBoolean2("pref_estore_native", true, DynamicTestListActivity.this);
                            AppUtils.dismissProgressDialog();
                            if (!IS_NATIVE_ESTORE) {
                                String token = PreferenceHelper.getString2("pref_key_user_token", "", DynamicTestListActivity.this);
                                String user_id = AppUtils.getCourseCode(DynamicTestListActivity.this);
                                String product_id = AppUtils.getProductCode(DynamicTestListActivity.this);

                                // The renew template falls back to the store_url_renew resource
                                // when no preference is stored.
                                String storeUrlTemplate = PreferenceHelper.getString2("pref_store_url_renew", getResources().getString(RString.store_url_renew), DynamicTestListActivity.this);
                                String storeUrl = String.format(storeUrlTemplate, token, user_id, product_id);

                                Intent webview = new Intent(DynamicTestListActivity.this, WebViewActivity.class);
                                webview.putExtra("url", storeUrl);
                                webview.putExtra("isbackEnabled", false);
                                webview.putExtra("statusbartype", "ST");
                                webview.putExtra("showLoader", true);
                                webview.putExtra("showHeader", "");
                                startActivity(webview);
                                // The formatted URL carries the user token, so only the template is logged
                                if (getResources().getBoolean(BoolRes.debug_logging))
                                    Log.d("StoreUrl", storeUrlTemplate);
                            }
                        }

                        @Override
                        public void onFailure(RequestInfo requestInfo) {
                            AppUtils.dismissProgressDialog();
                        }
                    });
                }

                @Override
                public void onFailure(RequestInfo requestInfo) {
                    AppUtils.dismissProgressDialog();
                    if (requestInfo != null)
                        if ((requestInfo.getUrl() != null) && (!requestInfo.getUrl().equals("")))
                            AppUtils.showToast(DynamicTestListActivity.this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });
        } else {
            AppUtils.showToast(this, getResources().getString(RString.no_internet_connection), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Only the tile endpoint is handled. Its response text from getUrl is parsed off the main
     * thread by DynamicTestTileTask, whose onPreExecute reopens the progress dialog dismissed
     * here.
     */
    @Override
    public void onSuccess(RequestInfo requestInfo) {

        ApiEndpoint body = requestInfo.getBody();
        if (body == ApiEndpoint.DYNAMIC_TEST_TILE) {
            AppUtils.dismissProgressDialog();
            new DynamicTestTileTask(ApiEndpoint.DYNAMIC_TEST_TILE, "").execute(requestInfo.getUrl());
        }
    }

    /**
     * A non-empty getUrl text is used as the message; with no text, the generic error string
     * shows. For the tile endpoint, the offline path then runs with an empty response so the
     * subjects in the local store are still read.
     */
    @Override
    public void onFailure(RequestInfo requestInfo) {
        String errorMsg;
        ApiEndpoint body = requestInfo.getBody();
        if (requestInfo.getUrl() != null && (!requestInfo.getUrl().equals(""))) {
            int statusCode = requestInfo.getStatusCode();
            AppUtils.dismissProgressDialog();

            // Status 600 is not reported to the user
            if (statusCode != 600) {
                errorMsg = requestInfo.getUrl();
                AppUtils.showToast(this, errorMsg, Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            AppUtils.dismissProgressDialog();
            errorMsg = getResources().getString(RString.generic_error);
            AppUtils.showToast(this, errorMsg, Toast.LENGTH_SHORT, Gravity.CENTER);

        }
        if (body == ApiEndpoint.DYNAMIC_TEST_TILE) {
            AppUtils.dismissProgressDialog();
            new DynamicTestTileTask(ApiEndpoint.DYNAMIC_TEST_TILE, "").execute("");
        }
    }

    /**
     * Keeps one fragment and one title per subject in the order they were added. getCount and
     * getPageTitle read these lists, and getItem returns the stored fragment for a position.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The pager can return a fragment restored from saved state instead of the one that
            // was added, so the list is updated to that live instance. TestListLoadTask writes its
            // results through getItem, and without this update the rows could go to a fragment
            // that is not on screen.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * params[0] is the tile response text, which is empty when offline or after a failure. For the
     * tile endpoint the result is the subject list for productCode and the user code; any other
     * endpoint returns null.
     */
    public class DynamicTestTileTask extends AsyncTask<String, Void, Object> {
        ApiEndpoint requestType;
        String requestParam;

        public DynamicTestTileTask(ApiEndpoint requestType, String requestParam) {
            this.requestType = requestType;
            this.requestParam = requestParam;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(RString.loading), DynamicTestListActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            if (requestType == ApiEndpoint.DYNAMIC_TEST_TILE) {
                // Stored before the subjects are read back below.
                tileCache.parseTests(DynamicTestListActivity.this, params[0], productCode);
                ProfileStore testService = getTestService();
                return testService.listEntriesFor(productCode, AppUtils.getUserCode(DynamicTestListActivity.this));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is dismissed before populateTabs, whose setupTabs starts a list load that
            // opens its own dialog straight away.
            AppUtils.dismissProgressDialog();
            populateTabs((ArrayList<SubjectInfo>) result);
        }
    }

    /**
     * Reads the subject code and the stored range when it runs, not when it is created, so those
     * values must be set before execute is called.
     */
    public class TestListLoadTask extends AsyncTask<String, Void, Object> {
        String selectedFilter;

        @Override
        protected Object doInBackground(String... params) {
            selectedFilter = params[0];
            // Both stored days are in dd-MM-yyyy.
            String fromDate = PreferenceHelper.getString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
            String toDate = PreferenceHelper.getString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);
            // The end date is moved one day ahead so the chosen day is included
            SimpleDateFormat localDisplayFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat localApiFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // From is converted to yyyy-MM-dd, and To is parsed, moved one day forward and
                // converted. If From fails to parse, for example because it is empty, neither
                // value is converted and both go to the store as read. If only To fails, From is
                // converted and To passes as read.
                fromDate = localApiFormat.format(localDisplayFormat.parse(fromDate));
                Date fromTime = localDisplayFormat.parse(toDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(fromTime);
                cal.add(Calendar.DATE, 1);
                toDate = localApiFormat.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The stored today date goes to the store with the range, the subject code and the
            // filter string.
            String todayDate = PreferenceHelper.getString2("pref_today_date", "", DynamicTestListActivity.this);
            ProfileStore testService = getTestService();
            return testService.listEntries(AppUtils.getUserCode(DynamicTestListActivity.this), selectedTabName, productCode, fromDate, toDate,
                    selectedFilter, todayDate);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(RString.loading), DynamicTestListActivity.this);
        }

        /**
         * The rows go to the fragment of the currently selected tab through the adapter, and the
         * no-data text shows when the list is empty. Any exception, such as a null adapter before
         * tabs exist, is printed and the fragment keeps its previous list.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            AppUtils.dismissProgressDialog();
            try {
                ArrayList testList = (ArrayList) result;
                DynamicTestFragment fragment = (DynamicTestFragment) ((TabPagerAdapter) tabPager.getAdapter()).getItem(tabLayout.getSelectedTabPosition());
                fragment.setTestList(testList);
                TextView no_data = findViewById(IdRes.no_data_text);
                if (testList.size() < 1) {
                    no_data.setVisibility(View.VISIBLE);
                } else {
                    no_data.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
