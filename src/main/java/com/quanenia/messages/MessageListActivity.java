/*
 * Shows a user's messages one month at a time, with twelve month tabs over a ViewPager of
 * MessageListFragment pages, a month and year picker dialog, a compose button and a step-by-step
 * help overlay. Choosing a month sets selectedMonth and selectedYear and calls loadMessages. That
 * method checks a per-month download marker kept in preferences and then either asks the server
 * through ServiceController or starts a LoadMessagesTask that reads the local store. Server
 * replies reach onSuccess, which hands the reply text to the same kind of task. The task parses
 * and saves it with parseMessages, reads the month's page from the store and gives it to the
 * fragment under the selected tab. Only one task is kept in loadTask, and a running one is
 * cancelled before another starts.
 */
package com.quanenia.messages;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.api.ListStore;
import app.api.RequestInfo;
import app.api.ResultListener;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.message.MessageDetailFragment;
import app.message.MessageListFragment;
import app.model3.UserMessage;
import app.model3.MessageAttachment;
import app.net.ApiRequests;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;
import app.resources.ViewIds;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import com.google.android.material.tabs.TabLayout;
import com.melnykov.fab.FloatingActionButton;

import lorritra.helpscreen.HelpScreenCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own header and compose buttons, as the ResultListener for
 * message requests and as the callback for help-screen steps.
 */
public class MessageListActivity extends AppCompatActivity implements OnClickListener, ResultListener,
                                                                    HelpScreenCallback
{

    ViewPager viewPager;
    TabLayout tabLayout;
    MessagePagerAdapter pagerAdapter;
    TextView backButton, dateFilterButton, titleView, yearText,resetButton;
    LinearLayout messageListLayout;
    /**
     * selectedMonth is 1-based, so 1 is the first tab. Together with selectedYear it names the
     * month that every load uses. bindViews sets both to today before any tab is selected, and the
     * picker dialog edits them in place while it is open.
     */
    int selectedMonth = 0, selectedYear;
    /**
     * Holds the most recent load task so that a newer load can cancel it. A new instance replaces
     * it each time, since an AsyncTask can run only once.
     */
    LoadMessagesTask loadTask;
    /**
     * Current help step, from 1 up to helpStepCompose. onHelpNext advances it and the reset button
     * sets it back to 1.
     */
    public int helpStep = 1;
    /**
     * Step numbers that showHelp compares helpStep against, in the order the help overlay visits
     * them.
     */
    int helpStepContainer = 1, helpStepTabs = 2, helpStepCompose = 3;
    FloatingActionButton composeButton;

    /**
     * Landscape sensor orientation is chosen only when the device is neither a mobile user agent
     * nor in portrait mode, which is the same test onCreate uses to pick the tablet layout.
     * Otherwise the screen stays in portrait.
     */
    private void configureWindow() {
        Window window = getWindow();
        setRequestedOrientation(!AppUtils.isMobileUserAgent(this) && !AppUtils.isPortraitMode(this)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Clearing translucency and asking the window to draw system bar backgrounds is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(ColorRes.colorStatusBar));
    }

    /**
     * Picks where the selected month comes from, using a per-month preference that holds the last
     * download marker. For selectedYear Y, selectedMonth 3 and user code U, the key reads
     * Y_3_U_pref_message_last_downloaddate. If there is no stored value, the month was never
     * saved, so the server is asked with an empty marker. A stored value for a past month means
     * the local store is enough. A stored value for the current month still goes to the server, so
     * newer messages can be fetched.
     */
    private void loadMessages() {
        String lastDate = PreferenceHelper.getString2(
                String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate", String.valueOf(selectedYear),
                        String.valueOf(selectedMonth), AppUtils.getUserCode(this)), "", MessageListActivity.this);
        if(TextUtils.isEmpty(lastDate))
        {
            // Without a connection nothing is loaded, and the page under the tab keeps whatever it
            // already showed.
            if(AppUtils.isNetworkConnected(this))
            {
                AppUtils.showProgressDialog(getResources().getString(StringRes.loadingMessage), this);
                // The reply comes back to onSuccess or onFailure on this activity, and their paths
                // end by dismissing the progress dialog shown here.
                ServiceController.getInstance(this).createService().requestMessages(AppUtils.getUserCode(this),String.valueOf(selectedMonth), String.valueOf(selectedYear), lastDate, ApiEndpoint.USER_GET_MESSAGE_LIST,this);
            }
            else {
                AppUtils.showToast(this, getResources().getString(StringRes.noInternetMessage), 0, Gravity.CENTER);
            }
            return;
        }
         else
        {
            // A month other than the current one that was already downloaded is read from the local store
            java.util.Calendar cal = java.util.Calendar.getInstance();
            // Calendar.MONTH counts from 0, so adding 1 gives the same 1-based numbering as
            // selectedMonth. For example, April reads 3 and becomes 4.
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            if (selectedYear != year || selectedMonth != month) {
                // A running task is cancelled and its progress dialog dismissed first. The
                // cancelled task then does not deliver its page, and the new task's onPreExecute
                // shows a fresh dialog.
                if (loadTask != null) {
                    if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        loadTask.cancel(true);
                        AppUtils.dismissProgressDialog();
                    }
                    loadTask = null;
                }

                loadTask = new LoadMessagesTask();
                // The empty argument carries no server reply. parseMessages fails to parse it,
                // catches the JSONException and saves nothing, so the task only reads the stored
                // page for the month.
                loadTask.execute("");
            } else {
                if(AppUtils.isNetworkConnected(this))
                {
                    AppUtils.showProgressDialog(getResources().getString(StringRes.loadingMessage), this);
                    // Unlike the first download, this request sends the stored marker along with
                    // it.
                    ServiceController.getInstance(this).createService().requestMessages(AppUtils.getUserCode(this), String.valueOf(selectedMonth), String.valueOf(selectedYear), lastDate, ApiEndpoint.USER_GET_MESSAGE_LIST, this);
                }
                else {
                    AppUtils.showToast(this, getResources().getString(StringRes.noInternetMessage), 0, Gravity.CENTER);
                }
            }
        }
    }


    /**
     * Looks up every view the activity uses, styles the three header buttons and seeds the month
     * and year from today's date. It must run before setClickListeners and setupViewPager, because
     * both use these views and selectedMonth.
     */
    private void bindViews()
    {
        // The view is assigned inside the argument list, so backButton is set before styleTextView
        // receives it.
        AppUtils.styleTextView(this, backButton = (TextView) findViewById(ViewIds.backButton), "~", -1, 0, -1.0F);

        viewPager = (ViewPager) findViewById(ViewIds.viewPager);
        tabLayout = (TabLayout) findViewById(ViewIds.tabLayout);
        dateFilterButton = (TextView) findViewById(ViewIds.dateFilterButton);
        resetButton = (TextView) findViewById(ViewIds.resetButton);
        messageListLayout = (LinearLayout) findViewById(ViewIds.messageListLayout);
        AppUtils.styleTextView(this, dateFilterButton, "G", -1, 0, -1.0F);
        AppUtils.styleTextView(this, resetButton, "\u0169", -1, 0, -1.0F);
        titleView = (TextView) findViewById(ViewIds.titleView);
        yearText = (TextView) findViewById(ViewIds.yearText);
        composeButton = (FloatingActionButton) findViewById(ViewIds.composeButton);
        // Today's month, made 1-based, becomes the tab that setupTabSelection selects first, and
        // the header shows today's year.
        Calendar cal = Calendar.getInstance();
        selectedYear = cal.get(cal.YEAR);
        yearText.setText(selectedYear + "");
        selectedMonth = cal.get(cal.MONTH) + 1;

        AppUtils.setPressableBackground(this, backButton, 0, ColorRes.colorPrimary,
                ColorRes.colorSecondary, ColorRes.colorPrimary, ColorRes.colorSecondary);
        AppUtils.setPressableBackground(this, resetButton, 0, ColorRes.colorPrimary,
                ColorRes.colorSecondary, ColorRes.colorPrimary, ColorRes.colorSecondary);
        AppUtils.setPressableBackground(this, dateFilterButton, 0, ColorRes.colorPrimary,
                ColorRes.colorSecondary, ColorRes.colorPrimary, ColorRes.colorSecondary);
    }

    /**
     * All four views are routed to onClick, which tells them apart by identity.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        dateFilterButton.setOnClickListener(this);
        composeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Selects the tab for selectedMonth and loads that month once directly. Only after that does
     * it install the tab listener, so the selection made here does not also trigger a load through
     * the listener. Nothing happens if the tab layout is missing or has no tabs.
     */
    private void setupTabSelection() {
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            // selectedMonth is 1-based while tab positions start at 0, so month 4 selects the tab
            // at position 3.
            tabLayout.getTabAt(selectedMonth - 1).select();

            ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
            if (tabs != null)
                AppUtils.applyTextStyles(this, tabs, false, 0);

            loadMessages();
            // setOnTabSelectedListener replaces the listener set earlier through it rather than
            // adding another one. That is what lets the reselection handler below swap in its
            // successor.
            tabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // The first tab is selected already, so its first reselection loads it once;
                    // afterwards only real selections load a month
                    if (tab.getPosition() == 0) {
                        selectMonth(tab);
                        // From here on onTabReselected does nothing, so the month picker's OK
                        // handler calls loadMessages itself when the chosen tab is already
                        // selected.
                        tabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectMonth(tab);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }
                        });
                    }
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectMonth(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                // This is the single place where a tab turns into a load. It stores the tab
                // position plus one as the month, keeps selectedYear as it is, and calls
                // loadMessages.
                private void selectMonth(TabLayout.Tab tab) {
                    selectedMonth = tab.getPosition() + 1;
                    loadMessages();
                }
            });
        }
    }

    /**
     * Builds one MessageListFragment per month title, twelve in all, and links the tabs to the
     * pager so that tab i shows page i. It then selects and loads the current month, and starts
     * the help overlay while its preference is still true, which is the default.
     */
    private void setupViewPager() {
        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager());
        List<String> messagePageTitles = Arrays.asList(getResources().getString(StringRes.monthJanuary),
                getResources().getString(StringRes.monthFebruary), getResources().getString(StringRes.monthMarch),
                getResources().getString(StringRes.monthApril), getResources().getString(StringRes.monthMay),
                getResources().getString(StringRes.monthJune), getResources().getString(StringRes.monthJuly),
                getResources().getString(StringRes.monthAugust), getResources().getString(StringRes.monthSeptember),
                getResources().getString(StringRes.monthOctober), getResources().getString(StringRes.monthNovember),
                getResources().getString(StringRes.monthDecember));

        // Fragments are added in title order, so each page index equals the month number minus
        // one, the same mapping selectedMonth uses.
        for (int i = 0; i < messagePageTitles.size(); i++) {
            MessageListFragment item = new MessageListFragment();
            pagerAdapter.addFragment(item, messagePageTitles.get(i));
        }
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's page titles, so the tab lookups
        // below only work after it.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < messagePageTitles.size(); i++) {
            TabLayout.Tab monthTab = tabLayout.getTabAt(i);
            // Tab views get ids 1 to 12, equal to the month numbers they stand for.
            monthTab.view.setId(i + 1);
        }

        // The tab strip is the TabLayout's first child, and its tab text is styled once the tabs
        // exist.
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        if (tabs != null)
            AppUtils.applyTextStyles(this, tabs, false, 0);

        setupTabSelection();
        //ALL MESSAGE HELP SCREEN
        if (PreferenceHelper.getBoolean2("pref_key_is_help_show_message", true,this))
            showHelp();
    }

    /**
     * Shows a modal month and year picker that edits selectedMonth and selectedYear directly while
     * it is open. prevMonth and prevYear keep the earlier values so that Cancel can restore them,
     * and OK turns the choice into a tab selection and a load. Touching outside the dialog does
     * not close it.
     */
    private void showMonthPicker() {
        final Dialog monthDialog = new Dialog(this, StyleRes.dialogTheme);
        monthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        monthDialog.setContentView(LayoutRes.monthPickerDialog);
        monthDialog.setCanceledOnTouchOutside(false);
        monthDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        monthDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        monthDialog.show();
        Button okButton = (Button) monthDialog.findViewById(ViewIds.dialogOkButton);
        Button cancelButton = (Button) monthDialog.findViewById(ViewIds.dialogCancelButton);
        // This local yearText shadows the activity's field of the same name and shows the year
        // inside the dialog only.
        final TextView dialogTitle = (TextView) monthDialog.findViewById(ViewIds.dialogTitle), yearText = (TextView) monthDialog.findViewById(ViewIds.yearText),
                yearPrevText = (TextView) monthDialog.findViewById(ViewIds.yearPrevButton), yearNextText = (TextView) monthDialog.findViewById(ViewIds.yearNextButton);
        TextView jan = (TextView) monthDialog.findViewById(ViewIds.monthJan), feb = (TextView) monthDialog.findViewById(ViewIds.monthFeb), mar = (TextView) monthDialog.findViewById(ViewIds.monthMar),
                apr = (TextView) monthDialog.findViewById(ViewIds.monthApr), may = (TextView) monthDialog.findViewById(ViewIds.monthMay), jun = (TextView) monthDialog.findViewById(ViewIds.monthJun),
                jul = (TextView) monthDialog.findViewById(ViewIds.monthJul), aug = (TextView) monthDialog.findViewById(ViewIds.monthAug), sep = (TextView) monthDialog.findViewById(ViewIds.monthSep),
                oct = (TextView) monthDialog.findViewById(ViewIds.monthOct), nov = (TextView) monthDialog.findViewById(ViewIds.monthNov), dec = (TextView) monthDialog.findViewById(ViewIds.monthDec);

        // Month views are in calendar order, so months[selectedMonth - 1] is the view for the
        // 1-based selectedMonth.
        final TextView[] months = {jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dec};
        // The current year is the upper bound for the year arrows, and 2015 is the lower bound.
        final int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // A snapshot taken before any edit, so Cancel can undo the changes that month and year
        // clicks make to the fields.
        final int prevMonth = selectedMonth, prevYear = selectedYear;

        LinearLayout dateContainer = (LinearLayout) monthDialog.findViewById(ViewIds.dateContainer);
        dateContainer.setBackground(AppUtils.createRoundedDrawable(Color.parseColor("#ffffff"),
                new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f}, 0, Color.parseColor("#ffffff")));

        AppUtils.setPressableBackground(this, okButton, 0, ColorRes.colorPrimary, ColorRes.colorAccent,
                ColorRes.colorSelected, ColorRes.colorAccent);

        AppUtils.setPressableBackground(this, cancelButton, 0, ColorRes.colorPrimary, ColorRes.colorAccent,
                ColorRes.colorSelected, ColorRes.colorAccent);

        AppUtils.styleTextView(this, yearPrevText, "<", 0xFF000000, 0, -1);
        AppUtils.styleTextView(this, yearNextText, ">", 0xFF000000, 0, -1);

        AppUtils.setPressableBackground(this, yearPrevText, 0,
                ColorRes.colorPrimary, ColorRes.colorAccent,
                ColorRes.colorPrimary, ColorRes.colorAccent);

        AppUtils.setPressableBackground(this, yearNextText, 0,
                ColorRes.colorPrimary, ColorRes.colorAccent,
                ColorRes.colorPrimary, ColorRes.colorAccent);

        AppUtils.applyTypeface(this, okButton, getString(StringRes.buttonFont));
        AppUtils.applyTypeface(this, cancelButton, getString(StringRes.buttonFont));

        // The dialog opens with the current selection highlighted in the selected color with white
        // text. Its title is the month label, a comma and the year, so a label Mar with year Y
        // reads "Mar, Y".
        yearText.setText(selectedYear + "");
        int colorSelected = getResources().getColor(ColorRes.colorSelected);
        months[selectedMonth - 1].setBackground(AppUtils.createOvalDrawable(colorSelected, 0, 0));
        months[selectedMonth - 1].setTextColor(0xFFFFFFFF);
        String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
        dialogTitle.setText(textTitle);

        yearPrevText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This arrow stops at 2015. Only the year text and the title change, and the month
                // highlight stays where it was.
                if (selectedYear > 2015) {
                    selectedYear--;
                    yearText.setText(selectedYear + "");
                    String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                    dialogTitle.setText(textTitle);
                }
            }
        });

        yearNextText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward arrow stops at the current year, so a later year cannot be chosen
                // here.
                if (selectedYear < curYear) {
                    selectedYear++;
                    yearText.setText(selectedYear + "");
                    String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                    dialogTitle.setText(textTitle);
                }
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen values are already in selectedMonth and selectedYear, so only the
                // header year needs updating. MessageListActivity.this is needed because the local
                // yearText shadows the field.
                monthDialog.dismiss();
                MessageListActivity.this.yearText.setText(selectedYear + "");
                // Selecting the tab reaches the tab listener, which loads the month using the year
                // chosen in the dialog; an already selected tab is loaded directly.
                TabLayout.Tab monthTab = tabLayout.getTabAt(selectedMonth - 1);
                if (monthTab.isSelected())
                    loadMessages();
                else
                    monthTab.select();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring both fields undoes every month and year click made in the dialog, and
                // no load happens.
                selectedMonth = prevMonth;
                selectedYear = prevYear;
                monthDialog.dismiss();
            }
        });

        // Each month view's tag must hold its month number as text, 1 for this one up to 12 for
        // the last, because parseInt throws on any other tag. The loop then highlights only the
        // picked month and resets every other view to no background and black text.
        jan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(jan.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        feb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(feb.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        mar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(mar.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        apr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(apr.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        may.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(may.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        jun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(jun.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        jul.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(jul.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        aug.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(aug.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        sep.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(sep.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        oct.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(oct.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        nov.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(nov.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });

        // This tag must parse to 12. A tag outside 1 to 12 would make months[selectedMonth - 1]
        // fail with an index error.
        dec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMonth = Integer.parseInt(dec.getTag().toString());
                String textTitle = months[selectedMonth - 1].getText().toString() + ", " + String.valueOf(selectedYear);
                dialogTitle.setText(textTitle);
                for (int i = 0; i < months.length; i++) {
                    if ((selectedMonth - 1) == (i)) {
                        months[i].setBackground(AppUtils.createOvalDrawable(getResources().getColor(ColorRes.colorSelected), 0, 0));
                        months[i].setTextColor(0xFFFFFFFF);
                    } else {
                        months[i].setBackground(null);
                        months[i].setTextColor(0xFF000000);
                    }
                }
            }
        });
    }

    @Override
    public void onHelpShowChanged(boolean helpChanged) {
    }

    /**
     * Finishing the tour turns the show flag off, so setupViewPager does not start the help on
     * later launches. The reset button can still show it.
     */
    @Override
    public void onHelpFinished() {
        PreferenceHelper.putBoolean2("pref_key_is_help_show_message", false, MessageListActivity.this);
    }

    /**
     * Advances the help tour by one step. Skipping records the skip flag and clears the show flag,
     * but the steps continue, and the skip flag is passed to each later help screen. Steps 2 and 3
     * are shown from here. After step 3, helpStep becomes 4, and on the tablet layout the tour
     * continues inside the message detail fragment from its own step 1, if one is in the detail
     * container.
     */
    @Override
    public void onHelpNext(boolean isSkipCilcked) {
        if (isSkipCilcked) {
            PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_message", true, MessageListActivity.this);
            if (PreferenceHelper.getBoolean2("pref_key_is_help_show_message", true, MessageListActivity.this))
                PreferenceHelper.putBoolean2("pref_key_is_help_show_message", false, MessageListActivity.this);
        }

        if (++helpStep != 0 && helpStep <= helpStepCompose)
            showHelp();

        if(helpStep == (helpStepCompose+1) &&
                !AppUtils.isMobileUserAgent(this) && !AppUtils.isPortraitMode(this))
        {
            // The container's fragment is cast to MessageDetailFragment. A null result means the
            // container is empty, and the tour ends at this screen.
            MessageDetailFragment messageFrag = (MessageDetailFragment) getSupportFragmentManager().findFragmentById(ViewIds.messageDetailContainer);
            if (messageFrag != null) {
                if (isSkipCilcked)
                    PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_message", true, MessageListActivity.this);
                messageFrag.helpStep = 1;
                messageFrag.showHelpStep();
            }
        }
    }

    /**
     * Shows the given message by replacing the detail container's fragment with a new
     * MessageDetailFragment, which gets the position and the message through its arguments bundle.
     * The transaction is not added to the back stack, so Back does not return to the previous
     * detail.
     */
    public void openMessageDetail(int position, UserMessage mcInfoInfo) {

        Bundle bundle = new Bundle();
        bundle.putInt("message_position", position);
        // The message goes in as a Serializable, so UserMessage must implement Serializable for
        // this call to compile.
        bundle.putSerializable("message_detail", mcInfoInfo);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.setArguments(bundle);

        fragmentTransaction.replace(ViewIds.messageDetailContainer, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Builds the help screen for the current helpStep. Step 1 points at the message list area,
     * step 2 at the month tabs and step 3 at the compose button; the first two use highlight mode
     * 1 and the last uses 0. On the phone layout step 3 ends the tour, so it gets the final title
     * and no next action. For any other helpStep value the view stays null and the texts stay
     * empty.
     */
    public void showHelp() {

        View helpView = null;
        boolean isTitle = false;
        int highlightMode = 0;
        // The next flag passed on mirrors the show preference, which is true by default.
        boolean helpNext = PreferenceHelper.getBoolean2("pref_key_is_help_show_message", true, MessageListActivity.this);
        String helpTitle = "", helpText = "", tile = getResources().getString(StringRes.helpTitle);

        if (helpStep == helpStepContainer) {
            highlightMode = 1;
            helpView = messageListLayout;
            helpTitle = getResources().getString(StringRes.helpMessageListTitle);
            helpText = getResources().getString(StringRes.helpMessageListText);
        } else if (helpStep == helpStepTabs) {
            highlightMode = 1;
            helpView = tabLayout;
            helpTitle = getResources().getString(StringRes.helpTabsTitle);
            helpText = getResources().getString(StringRes.helpTabsText);
        } else if (helpStep == helpStepCompose) {
            helpView = composeButton;
            helpTitle = getResources().getString(StringRes.helpComposeTitle);
            helpText = getResources().getString(StringRes.helpComposeText);

            if (AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this)) {
                helpNext = false;
                tile = getResources().getString(StringRes.helpFinalTitle);
                isTitle = true;
            }
        }

        // The skip preference, false unless a skip was recorded, is passed as the last argument.
        AppUtils.showHelpScreen(MessageListActivity.this, helpView, helpTitle, tile, helpText, isTitle, helpNext, highlightMode, MessageListActivity.this,
                PreferenceHelper.getBoolean2("pref_key_is_help_skip_show_message", false, MessageListActivity.this));

    }

    /**
     * Turns a JSON reply into UserMessage objects and saves them to the message store. It is
     * called from the task's doInBackground, so it runs off the main thread and reads selectedYear
     * and selectedMonth as they are at that moment. Only keys that are present are copied, so
     * absent ones leave the UserMessage defaults. A parse error is printed and swallowed, and
     * nothing built before it is saved, because saving comes after the loop.
     */
    public void parseMessages(String responseCache)
    {
        CopyOnWriteArrayList<UserMessage> allMessages = new CopyOnWriteArrayList<>();
        UserMessage mcInfoInfo = null;
        try
        {
            JSONObject jsonResponse = new JSONObject(responseCache);
            // A null or absent MessageList leaves the list empty, which skips the saving below.
            if(!jsonResponse.isNull("MessageList"))
            {
                JSONArray jsonMessageArray = jsonResponse.getJSONArray("MessageList");
                int MsgArrLength = jsonMessageArray.length();
                for (int j = 0; j < MsgArrLength; j++) {
                    mcInfoInfo = new UserMessage();
                    JSONObject jsonObject = jsonMessageArray.getJSONObject(j);
                    if(AppUtils.hasJsonKey(jsonObject, "MessageID"))
                        mcInfoInfo.setMessageId(jsonObject.getString("MessageID"));
                    if(AppUtils.hasJsonKey(jsonObject, "ParentMessageId"))
                        mcInfoInfo.setParentMessageId(jsonObject.getString("ParentMessageId"));
                    if(AppUtils.hasJsonKey(jsonObject, "Title"))
                        mcInfoInfo.setTitle(jsonObject.getString("Title"));
                    if(AppUtils.hasJsonKey(jsonObject, "SubTitle"))
                        mcInfoInfo.setSubTitle(jsonObject.getString("SubTitle"));
                    if(AppUtils.hasJsonKey(jsonObject, "Content"))
                        mcInfoInfo.setContent(jsonObject.getString("Content"));
                    if(AppUtils.hasJsonKey(jsonObject, "DateTime"))
                        mcInfoInfo.setDate(jsonObject.getString("DateTime"));
                    if(AppUtils.hasJsonKey(jsonObject, "ModifiedTime"))
                        mcInfoInfo.setModifiedDate(jsonObject.getString("ModifiedTime"));
                    if(AppUtils.hasJsonKey(jsonObject,"UserID"))
                        mcInfoInfo.setMessageUserId(jsonObject.getString("UserID"));
                    // The signed-in user's code is set as UserID on every message, while the
                    // server's UserID value goes to messageUserId, so the two stay separate.
                    mcInfoInfo.setUserID(AppUtils.getUserCode(this));
                    if(AppUtils.hasJsonKey(jsonObject, "RoleName"))
                        mcInfoInfo.setRoleName(jsonObject.getString("RoleName"));
                    if(AppUtils.hasJsonKey(jsonObject, "IsReply"))
                        mcInfoInfo.setReply(AppUtils.isTrueValue(jsonObject.getInt("IsReply")));
                    if(AppUtils.hasJsonKey(jsonObject, "IsDeleted"))
                        mcInfoInfo.setDeleted(AppUtils.isTrueValue(jsonObject.getInt("IsDeleted")));
                    if(!jsonObject.isNull("AttachmentUrl")) {
                        JSONArray attachmentArray = jsonObject.getJSONArray("AttachmentUrl");

                        // The raw attachment array is kept as text alongside the parsed list. Each
                        // attachment takes the id of its message, so a message without MessageID
                        // passes on whatever id UserMessage starts with.
                        mcInfoInfo.setAttachmentUrl(attachmentArray.toString());

                        ArrayList<MessageAttachment> attachments = new ArrayList<>();
                        for (int attachmentIndex = 0; attachmentIndex < attachmentArray.length(); attachmentIndex++) {
                            MessageAttachment attachment = new MessageAttachment();
                            JSONObject attachmentObj = attachmentArray.getJSONObject(attachmentIndex);
                            if(AppUtils.hasJsonKey(attachmentObj,"url"))
                                attachment.setServerUrl(ApiRequests.urlDecode(attachmentObj.getString("url")));
                            if(AppUtils.hasJsonKey(attachmentObj,"size"))
                                attachment.setSize(attachmentObj.getString("size"));
                            attachment.setMessageId(mcInfoInfo.getMessageId());
                            attachments.add(attachment);
                        }

                        mcInfoInfo.setAttachmentList(attachments);
                    }

                    allMessages.add(mcInfoInfo);
                }
            }
            // An empty result saves nothing and stores no marker. The next load of this month then
            // finds no marker and asks the server again from the start.
            if(allMessages.size() > 0)
            {
                // The ludt value becomes the month's marker that loadMessages reads. It is stored
                // only when present, under the same year, month and user key.
                if(!jsonResponse.isNull("ludt"))
                    PreferenceHelper.putString2(String.format("%1$s_%2$s_%3$s_pref_message_last_downloaddate",String.valueOf(selectedYear), String.valueOf(selectedMonth),
                        AppUtils.getUserCode(MessageListActivity.this)), jsonResponse.getString("ludt"), MessageListActivity.this);
                String messageBoxName = getResources().getString(StringRes.messageStoreName);
                ListStore complains = DatabaseController.getInstance(MessageListActivity.this).getStore(messageBoxName);
                // saveAll writes to the store named by messageStoreName, which is the same store
                // the task then reads its page from.
                complains.saveAll(allMessages);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * For the message-list endpoint, hands the reply text held in requestInfo's url field to a
     * fresh LoadMessagesTask, cancelling a running one first. A null or empty text only dismisses
     * the progress dialog, so nothing is parsed and the page keeps its content.
     */
    @Override
    public void onSuccess(RequestInfo requestInfo) {
        ApiEndpoint apiEndpoint = requestInfo.getBody();
        if(requestInfo.getUrl()!=null && !requestInfo.getUrl().equals("")){
            switch (apiEndpoint) {
                case USER_GET_MESSAGE_LIST:

                    // Same cancel-then-replace order as in loadMessages: the cancelled task's
                    // dialog is dismissed before the new task shows its own.
                    if (loadTask != null) {
                        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            loadTask.cancel(true);
                            AppUtils.dismissProgressDialog();
                        }
                        loadTask = null;
                    }

                    loadTask = new LoadMessagesTask();
                    loadTask.execute(requestInfo.getUrl());
                    break;
            }
        } else {
            AppUtils.dismissProgressDialog();
        }
    }

    @Override
    public void onFailure(RequestInfo requestInfo) {
        String message = "";
        if (requestInfo != null && requestInfo.getUrl()!=null&&!requestInfo.getUrl().equals(""))
        {
            // Status 600 returns after dismissing the dialog, with no toast. Any other status
            // shows the text from requestInfo's url field as the toast message.
            int code = requestInfo.getStatusCode();
            AppUtils.dismissProgressDialog();
            if (code == 600)
                return;
            message = requestInfo.getUrl();
        }
        else {
            AppUtils.dismissProgressDialog();
            // When there is no request info or no text, a generic failure message is shown
            // instead.
            message = getResources().getString(StringRes.requestFailedMessage);
        }
        AppUtils.showToast(this, message, 0, Gravity.CENTER);
    }

    /**
     * Tells the header buttons and the compose button apart by identity. The reset button restarts
     * the help tour at step 1, whatever the show preference says.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton)
            finish();
        else if (v == dateFilterButton)
            showMonthPicker();
        else if (v == composeButton) {
            // Compose opens only when there is a connection. Otherwise a toast says there is none.
            if(AppUtils.isNetworkConnected(this))
                startActivity(new Intent(this, ComposeMessageActivity.class));
            else
                AppUtils.showToast(this, getResources().getString(StringRes.noInternetMessage), 0, Gravity.CENTER);
        }
        else if(v == resetButton) {
            helpStep = 1;
            showHelp();
        }
    }

    //region Activity Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs a VM policy built from a fresh builder, replacing any VM policy already in
        // effect.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Uses the phone layout when the device reports a mobile user agent or portrait mode, and
        // the tablet layout otherwise. This is the same test configureWindow and showHelp use.
        setContentView(AppUtils.isMobileUserAgent(this) || AppUtils.isPortraitMode(this) ?
                LayoutRes.messageListPhone:LayoutRes.messageListTablet);
        // bindViews must come first, because it fills the view fields and selectedMonth that
        // setClickListeners and setupViewPager rely on. setupViewPager ends by loading the current
        // month.
        bindViews();
        configureWindow();
        setClickListeners();
        setupViewPager();
    }

    @Override
    protected void onResume() {
        // When the refresh flag is set, it is cleared before reloading, so one refresh request
        // gives one reload. The same flag is cleared again when a task delivers its page.
        super.onResume();
        if(PreferenceHelper.getBoolean2("pref_key_is_refresh_message_list", false,MessageListActivity.this)){
            PreferenceHelper.putBoolean2(
                    "pref_key_is_refresh_message_list", false, MessageListActivity.this);
            Log.d("SAN", "call on resume");
            loadMessages();
        }
    }
    //endregion

    class MessagePagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments and titles are kept in two lists that only addFragment fills, so index i in
         * one list matches index i in the other.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public MessagePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the default, which treats every page as unchanged, so notifyDataSetChanged
            // does not recreate the pages.
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance itself, which lets onPostExecute reach the page for the
            // selected tab through getItem.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Runs one load. It shows the progress dialog, parses and saves any reply text given as its
     * single argument, and reads the selected month's page of messages for the current user from
     * the store. It then delivers that page to the fragment under the selected tab.
     */
    public class LoadMessagesTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(StringRes.loadingMessage), MessageListActivity.this);
        }

        @Override
        protected Object doInBackground(String... responseCache) {
            // Only the first argument is used: loadMessages passes an empty string, and onSuccess
            // passes the reply text.
            parseMessages(responseCache[0]);
            String messageBoxName = getResources().getString(StringRes.messageStoreName);
            // The month and year are read here on the worker thread, so the page matches the
            // fields at the moment the task runs.
            List<UserMessage> allMessages = DatabaseController.getInstance(MessageListActivity.this).getStore(messageBoxName).
                    listPage(AppUtils.getUserCode(MessageListActivity.this), selectedMonth, selectedYear);
            return allMessages;
        }


        @Override
        protected void onPostExecute(Object allMessages) {
            super.onPostExecute(allMessages);
            AppUtils.dismissProgressDialog();

            // Resets a per-user, per-product counter to 0. For user code U and product code P the
            // key reads U_P_pref_key_message_download_diff.
            PreferenceHelper.putInt2(
                    String.format("%1$s_%2$s_pref_key_message_download_diff",
                            AppUtils.getUserCode(MessageListActivity.this), AppUtils.getProductCode(MessageListActivity.this)),
                    0, MessageListActivity.this);

            try {
                MessagePagerAdapter adapter = (MessagePagerAdapter) viewPager.getAdapter();
                // The page is found by the selected tab's position rather than by selectedMonth.
                // The two agree because selecting a tab sets selectedMonth.
                MessageListFragment item = (MessageListFragment) adapter.getItem(tabLayout.getSelectedTabPosition());
                // The cast requires listPage to return a CopyOnWriteArrayList. Any exception in
                // this block, the cast included, is printed and leaves both the page and the
                // refresh flag as they were.
                item.updateMessages((CopyOnWriteArrayList<UserMessage>) allMessages);
                PreferenceHelper.putBoolean2(
                        "pref_key_is_refresh_message_list", false, MessageListActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
