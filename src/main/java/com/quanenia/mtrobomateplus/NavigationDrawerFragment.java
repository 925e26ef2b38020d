/*
 * Drives the side navigation drawer: it shows the signed-in user's name and course, a menu whose
 * entries depend on the subscription type, and a logout button. The host activity must implement
 * NavigationDrawerCallbacks and call setUp with its DrawerLayout. After that, item taps close the
 * drawer and report position and title to the host. Opening the drawer rebuilds the menu with the
 * latest referral count from preferences. Logout asks for confirmation, sends a logout request
 * when online, closes the course database, records an analytics event, sets a logout flag and
 * restarts the launcher activity in a fresh task.
 */
package com.quanenia.mtrobomateplus;

import com.quanenia.robomateplus.RoboLauncherActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.listners.OnAlertYesNoListner;
import com.quanenia.mtdatabase.Controller.DatabaseController;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.HashMap;

/**
 * The fragment acts as its own yes/no listener for the logout alert, its own click listener for
 * the logout button and user panel, and its own service listener for the logout request, whose
 * result it does not act on.
 */
public class NavigationDrawerFragment extends Fragment implements OnAlertYesNoListner, View.OnClickListener, IServiceResponseListener {


    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    private Button mBtnLogout;

    /**
     * Index of the last tapped menu row. It is kept across recreation through the saved-instance
     * bundle and reset to 0 otherwise.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    private RelativeLayout mUserInfoContainer;
    private TextView mUserImageIcon;

    private TextView mTvUsername;

    private TextView mTvCoursename;


    /**
     * Only restores the selected position here; the views are not built until onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }


    }

    /**
     * Runs after onCreateView, so the views found in initView already exist when the user text,
     * fonts, adapter and listeners are applied.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        String strFirstName = Utility.getFirstName(getActivity());
        String strLastName = Utility.getLastName(getActivity());
        String courseName = Utility.getProductName(getActivity());
        String userName = TextUtils.isEmpty(strFirstName)?"":strFirstName;

        // FullName only decides whether anything is shown; a blank result (both names empty)
        // leaves the layout's default username text in place.
        String FullName = userName + " " + (TextUtils.isEmpty(strLastName) ? "" : strLastName);

        if (!TextUtils.isEmpty(FullName.trim())) {
            mTvUsername.setText(strFirstName + " " + strLastName );
        }
        if (!TextUtils.isEmpty(courseName)) {
            mTvCoursename.setText(courseName);
        }
        // Draws the user icon as a glyph from the icon typeface in white rather than as an image.
        Utility.applyRoboTypface(getActivity(), mUserImageIcon, "q", Color.WHITE, 0, -1);
        Utility.applyOpenSansTypface(getActivity(), mTvUsername, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mTvCoursename, getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(getActivity(), mBtnLogout, getString(R.string.opensans_regular_2));
        String strRefCount = MTPreferenceUtils.getString("pref_key_referal_count", "0", getActivity());
        // An empty stored count is turned into "0" so the badge never shows blank.
        strRefCount = strRefCount.isEmpty() ? "0" : strRefCount;
        setAdapter(strRefCount);
        setListners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container);
        return view;
    }


    /**
     * Rebuilds the drawer menu from scratch each time it is called, with the referral count
     * captured for the badge. Premium subscriptions get five entries; others get six, adding
     * content settings at index 3.
     */
    private void setAdapter(String refferalCount) {
        final String[] listItem;

        if (Utility.getProductSubscriptionType(getActivity()).equalsIgnoreCase(MTConstants.SubScriptionType.PRIMIUM.toString())) {
            listItem = new String[]{getString(R.string.title_section_sync), getString(R.string.title_section_course), getString(R.string.title_section_share), getString(R.string.title_section_referals), getString(R.string.title_section_about)};
        } else {
            listItem = new String[]{getString(R.string.title_section_sync), getString(R.string.title_section_course), getString(R.string.title_section_share), getString(R.string.title_section_content_setting), getString(R.string.title_section_referals), getString(R.string.title_section_about)};
        }
        final String[] finalListItem = listItem;
        mDrawerListView.setBackgroundColor(Color.WHITE);

        // The anonymous adapter reads finalListItem and refferalCount from the enclosing call, so
        // a new count shows only after setAdapter runs again.
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.navigation_drawer_list_item, finalListItem) {
            class ViewHolder {
                private TextView mTitle, mIcon, mTvCount;
                View mDottedLine;
                LinearLayout mContaainer;

                private ViewHolder(View view) {
                    mTitle = (TextView) view.findViewById(R.id.txtMenuText);
                    mIcon = (TextView) view.findViewById(R.id.txtMenuIcon);
                    mTvCount = (TextView) view.findViewById(R.id.count);
                    // The badge is hidden by default, and each position below sets its visibility
                    // again, because recycled rows may still show it.
                    mTvCount.setVisibility(View.GONE);
                    mDottedLine = view.findViewById(R.id.dottedline);
                    mContaainer = (LinearLayout) view.findViewById(R.id.navigation_item_container);
                }

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;

                // Rows are inflated once and the holder is stored in the tag; later calls for
                // recycled views reuse the cached children.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_drawer_list_item, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Premium subscriptions have no content-setting entry, so the referral item sits one slot earlier
                if (finalListItem.length == 5) {

                    // Each position gets its own icon glyph, and only the referral row shows the
                    // count badge. Premium lists place referrals at index 3 and about at index 4.
                    if (position == 0) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "S", Color.BLACK, 0, -1);

                    } else if (position == 1) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "đ", Color.BLACK, 0, -1);

                    } else if (position == 2) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "@", Color.BLACK, 0, -1);

                    } else if (position == 3) {
                        holder.mTvCount.setVisibility(View.VISIBLE);
                        holder.mTvCount.setText(refferalCount);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "ř", Color.BLACK, 0, -1);

                    } else if (position == 4) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "ÿ", Color.BLACK, 0, -1);

                    }
                } else {

                    // Six-entry list: index 3 is content settings, referrals move to 4 and about
                    // to 5, so the badge appears at position 4.
                    if (position == 0) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "S", Color.BLACK, 0, -1);

                    } else if (position == 1) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "đ", Color.BLACK, 0, -1);

                    } else if (position == 2) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "@", Color.BLACK, 0, -1);

                    } else if (position == 3) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "â", Color.BLACK, 0, -1);

                    } else if (position == 4) {
                        holder.mTvCount.setVisibility(View.VISIBLE);
                        holder.mTvCount.setText(refferalCount);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "ř", Color.BLACK, 0, -1);

                    } else if (position == 5) {
                        holder.mTvCount.setVisibility(View.GONE);
                        Utility.applyRoboTypface(getActivity(), holder.mIcon, "ÿ", Color.BLACK, 0, -1);

                    }
                }

                // The title text comes from the same array that decided the length, so position
                // and label always match.
                holder.mTitle.setText(finalListItem[position]);
                Utility.applyOpenSansTypface(getActivity(), holder.mTitle, getString(R.string.opensans_regular_2));
                holder.mTitle.setTextColor(Color.parseColor("#666666"));
                return convertView;
            }
        });
        // Clears the checked state of the remembered row, so no entry appears selected after a
        // rebuild.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, false);
    }

    @Override
    public void requestCompleted(IServiceResponse response) {

    }

    /**
     * Closes the course database only when a database name is stored. It then logs the action,
     * marks the user as logged out in preferences and restarts at the launcher.
     */
    private void performLogoutActivity() {

        String dbName = Utility.getProductDatabaseName(getActivity());
        if (!dbName.isEmpty()) {
            DatabaseController.getInstance(getActivity()).getCourseDBManager(dbName,false).closeCurrentDatabase();
        }

        HashMap<String, Object> cleverTapObj = new HashMap<>();
        cleverTapObj.put("Action_performed", "log_out");
        Utility.sendCleverTapEvents(getActivity(), cleverTapObj, "General_Action");
        MTPreferenceUtils.putBoolean("pref_key_user_logout", true, getActivity());
        // NEW_TASK with CLEAR_TASK removes every existing activity so the launcher becomes the
        // only one. NO_HISTORY keeps the launcher itself out of the back stack once the user
        // leaves it.
        Intent i = new Intent(getActivity(), RoboLauncherActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("isLogOut", true);
        startActivity(i);
        // Finishing the host as well ensures nothing from the logged-in session stays running.
        getActivity().finish();

    }

    @Override
    public void requestErrorOccured(IServiceResponse error) {

    }

    /**
     * Mobile screens use a separate drawer layout. Both layouts must supply every id looked up
     * here, with the right view types for the casts.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view;
        if (Utility.IsScreenTypeMobile(getActivity())) {
            view = inflater.inflate(
                    R.layout.fragment_navigation_drawer_mobile, container, false);
        } else {
            view = inflater.inflate(
                    R.layout.fragment_navigation_drawer, container, false);
        }

        mDrawerListView = (ListView) view.findViewById(R.id.drawerlistview);
        mDrawerListView.setBackgroundColor(Color.WHITE);
        mBtnLogout = (Button) view.findViewById(R.id.btn_log_out);
        mUserInfoContainer = (RelativeLayout) view.findViewById(R.id.bottomBarSidePanelUserInfo);
        mUserImageIcon = (TextView) view.findViewById(R.id.tvuserimageIcon);
        mTvUsername = (TextView) view.findViewById(R.id.tvusername);
        mTvCoursename = (TextView) view.findViewById(R.id.tvcoursename);
        return view;
    }


    private void setListners() {
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu label passed on is the adapter's string at that position, the same text
                // shown in the row.
                selectItem(position, parent.getAdapter().getItem(position).toString());
            }
        });

        mBtnLogout.setOnClickListener(this);
        mUserInfoContainer.setOnClickListener(this);
    }

    /**
     * Returns false until setUp has provided a DrawerLayout.
     */
    public boolean isDrawerOpen() {

        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Must be called by the host after the fragment's view exists. It wires the action bar home
     * button and the drawer toggle, and requires the activity to be an AppCompatActivity with a
     * support action bar.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment is detached, when getActivity()
                // would be null, so they return early.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (!isAdded()) {
                    return;
                }
                // Reading the count on every open lets a referral total changed elsewhere appear
                // without restarting the screen.
                String strRefCount = MTPreferenceUtils.getString("pref_key_referal_count", "0", getActivity());
                strRefCount = strRefCount.isEmpty() ? "0" : strRefCount;
                setAdapter(strRefCount);
                getActivity().supportInvalidateOptionsMenu();
            }
        };


        // syncState is posted so it runs after the DrawerLayout has restored its open or closed
        // state and the indicator matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Records the position, checks the row, closes the drawer and then notifies the host; each
     * step is skipped if its target is not set.
     */
    private void selectItem(int position, String menuname) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position, menuname);
        }
    }

    /**
     * Fails fast with a clear message if the hosting activity does not implement the callback
     * interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * Dropping the callback prevents item taps from reaching an activity that is no longer
     * attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the toggle created in setUp, so setUp must have run before any configuration change
        // reaches the fragment.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the home button to open or close the drawer before normal menu
        // handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The host activity receives the row index and its visible label for each menu selection.
     */
    public static interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position, String menuname);
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * The server logout request is sent only when online, and the local logout continues at once
     * without waiting for a reply. The callbacks for that request do nothing, so failures do not
     * stop the logout.
     */
    @Override
    public void onPositiveButtonClick(Object obj) {
        if (Utility.isNetworkConnectionAvailable(getActivity())) {
            ServiceContoller.getInstance(getActivity()).getServiceFactory().sendUserLogoutRequest(MTConstants.SERVICETYPES.USER_LOG_OUT, this);
        }
        performLogoutActivity();
    }

    @Override
    public void onNegativeButtonClick(Object obj) {
        // Declining the logout alert just closes the drawer, if setUp has supplied one.
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(mFragmentContainerView);
    }


    @Override
    public void onClick(View v) {
        // Logout asks for confirmation first and passes this fragment as the listener, so the
        // result comes back through the positive and negative handlers above.
        if (v == mBtnLogout) {
            Utility.showYesNoAlert(v, getActivity(), getResources().getString(R.string.alert_logout_title), getResources().getString(R.string.alert_logout_text), this);
        } else if (v == mUserInfoContainer) {
            Intent i = new Intent(getActivity(), UserInfoActivity.class);
            startActivity(i);
        }
    }
}
