/*
 * Builds and drives the app's side navigation drawer: the header shows the stored user name,
 * course name and profile photo, and the list shows a menu whose entries depend on the
 * environment, the subscription plan and several per-user, per-product preference flags. The host
 * activity must implement NavigationDrawerCallbacks, which onAttach enforces, and must call setUp
 * once the fragment's view exists so that the DrawerLayout and the action bar toggle are wired. A
 * tap on an item records its position, closes the drawer and forwards the position and title to
 * the activity. The menu is rebuilt on every drawer open, so badge counts and flags stay current.
 * Logout goes through a yes/no dialog. onConfirm then fires the logout service if the device is
 * online and always runs the local logout, which clears stored state and relaunches the app in a
 * fresh task.
 */
package com.quanenia.robomateplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quanenia.mtrobomateplus.R;

import app.api.RequestInfo;
import app.api.ResultListener;
import callbacks.YesNoCallback;
import app.data.DatabaseController;
import app.data.ServiceController;
import app.util.ApiEndpoint;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import app.util.UserPlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorritra.lorritra.CustomCircularImageView;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements YesNoCallback,
        View.OnClickListener, ResultListener {

   /**
    * Remember the position of the selected item.
    */
   private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

   private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

   /**
    * A pointer to the current callbacks instance (the Activity).
    */
   private NavigationDrawerCallbacks mCallbacks;

   /**
    * Helper component that ties the action bar to the navigation drawer.
    */
   private ActionBarDrawerToggle mDrawerToggle;

   /**
    * Null until setUp runs; closeDrawer checks mDrawerLayout so it does nothing before then.
    */
   private DrawerLayout mDrawerLayout;
   private ListView mDrawerListView;
   private View mFragmentContainerView;
   private TextView mBtnLogout;
   private RelativeLayout mUserInfoContainer;
   private TextView mTvUsername, mTvCoursename;
   private CustomCircularImageView mUserImage;

   /**
    * Starts at 0 and survives recreation: onSaveInstanceState writes it under
    * STATE_SELECTED_POSITION and onCreate reads it back.
    */
   private int mCurrentSelectedPosition = 0;

   /**
    * Resets each stored profile field to an empty string, or false for the UAT flag, rather than
    * removing the key. The empty profile image makes the TextUtils.isEmpty checks in
    * onActivityCreated and onResume skip decoding.
    */
   private void clearUserPreferences() {
      PreferenceHelper.putString("pref_uservo_usercode", "", getActivity());
      PreferenceHelper.putString("pref_key_user_spicode", "", getActivity());
      PreferenceHelper.putString("pref_uservo_firstname", "", getActivity());
      PreferenceHelper.putString("pref_uservo_lastname", "", getActivity());
      PreferenceHelper.putString("pref_uservo_doa", "", getActivity());
      PreferenceHelper.putString("pref_uservo_contact1", "", getActivity());
      PreferenceHelper.putString("pref_uservo_contact2", "", getActivity());
      PreferenceHelper.putString("pref_uservo_emailid", "", getActivity());
      PreferenceHelper.putString("pref_uservo_address", "", getActivity());
      PreferenceHelper.putString("pref_uservo_pincode", "", getActivity());
      PreferenceHelper.putString("pref_uservo_country", "", getActivity());
      PreferenceHelper.putBoolean("pref_uservo_isuat", false, getActivity());
      PreferenceHelper.putString("pref_key_profile_image", "", getActivity());
   }

   /**
    * The host must be an AppCompatActivity, or the cast throws ClassCastException. setUp calls
    * methods on the result directly, so the host also needs a support action bar.
    */
   private ActionBar getActionBarCompat() {
      return ((AppCompatActivity) getActivity()).getSupportActionBar();
   }

   /**
    * Inflates the mobile layout when AppUtils.isMobileUserAgent is true, and the default one
    * otherwise. Both layouts must define every id looked up below, because the resulting fields
    * are used later without null checks.
    */
   private View createDrawerView(final LayoutInflater inflater, final ViewGroup container) {

      int layoutId = R.layout.fragment_navigation_drawer;
      View view = inflater.inflate(AppUtils.isMobileUserAgent(getActivity()) ? R.layout.fragment_navigation_drawer_mobile : layoutId, container, false);

      TextView tvPrivacy = (TextView) view.findViewById(R.id.tvprivacy);

      // The privacy link opens PrivacyPolicyActivity directly and is not routed through onClick.
      tvPrivacy.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
         }
      });

      // Cached here because populateDrawerMenu and setUpListeners use these views later, from
      // onActivityCreated, which runs after onCreateView.
      mDrawerListView = (ListView) view.findViewById(R.id.drawerlistview);
      mBtnLogout = (TextView) view.findViewById(R.id.btn_log_out);

      mUserInfoContainer = (RelativeLayout) view.findViewById(R.id.bottomBarSidePanelUserInfo);

      mTvUsername = (TextView) view.findViewById(R.id.tvusername);
      mTvCoursename = (TextView) view.findViewById(R.id.tvcoursename);

      mUserImage = (CustomCircularImageView) view.findViewById(R.id.userimage);
      return view;
   }

   /**
    * Logout order: close the product database, reset the stored process id, send analytics, mark
    * the user as logged out, clear the profile preferences, then relaunch. The relaunch comes last
    * so the new task starts with the cleared state.
    */
   private void logOut() {
      String dbName = AppUtils.getDbName(getActivity());
      // The product database step is skipped when no database name is stored.
      if (!dbName.isEmpty()) {
         DatabaseController.getInstance(getActivity()).getDatabase(dbName, false).clear();
      }
      // Process id goes back to 0 as part of the logged-out state.
      PreferenceHelper.putInt("pref_app_process_id", 0, getActivity());
      // Analytics events record the logout before any user data is cleared.
      Bundle params = new Bundle();
      params.putString("Action_performed", "log_out");
      AppUtils.sendFirebaseEvent(getActivity(), params, "General_Action");
      Bundle afparams = new Bundle();
      AppUtils.sendAppsFlyerEvent(getActivity(), afparams, "logout");

      // The logout flag is written before the profile fields are cleared, so it is already set
      // when the relaunched task starts.
      PreferenceHelper.putBoolean("pref_key_user_logout", true, getActivity());

      clearUserPreferences();

      // NEW_TASK together with CLEAR_TASK discards every existing activity in the task before the
      // launch activity starts. The isLogOut extra lets that activity tell a relaunch after logout
      // apart from a normal start.
      Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
      mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      mStartActivity.putExtra("isLogOut", true);
      startActivity(mStartActivity);

      // The current activity finishes even though CLEAR_TASK already removes it, so nothing of it
      // stays behind the new task.
      getActivity().finish();

   }

   /**
    * Selection order: store the position, mark the row checked, close the drawer, then notify the
    * activity. Entries are matched by title, not position. My profile is the first entry in every
    * menu variant and the filters below never remove it, so tapping row 0 also triggers the header
    * click and opens UserInfoActivity with the shared-element transition.
    */
   private void onDrawerItemSelected(int position, String selectedItemText) {

      mCurrentSelectedPosition = position;
      if (mDrawerListView != null) {
         mDrawerListView.setItemChecked(position, true);
      }
      closeDrawer();
      if (mCallbacks != null) {
         mCallbacks.onDrawerItemSelected(position, selectedItemText);
      }
      if (selectedItemText.equalsIgnoreCase(getResources().getString(R.string.title_section_myprofile))) {
         mUserInfoContainer.performClick();
      }
   }

   /**
    * Picks one of eight fixed arrays from three booleans (UAT, premium, referral), then drops
    * entries whose feature flags are off. Example: not UAT, premium and referral on gives 10
    * entries: profile, courses, test, books, sync, referrals, db version, messages, testomania,
    * about. With messages disabled this becomes 9.
    */
   private void populateDrawerMenu(final String referralUserCount) {
      String[] items = null;
      boolean isReferralEnable = false;
      // When the course code equals the product code, the app-level config flag decides. Otherwise
      // a key scoped to "<usercode>_<productcode>" decides. Both fall back to the is_referal_show
      // resource.
      if (AppUtils.getCourseCode(getActivity()).equalsIgnoreCase(AppUtils.getProductCode(getActivity()))) {
         isReferralEnable = PreferenceHelper.getBoolean("pref_config_is_referal_show", getResources().getBoolean(R.bool.is_referal_show), getActivity());
      } else {
         isReferralEnable = PreferenceHelper.getBoolean(String.format("%1$s_%2$s_pref_is_referral_show_product_wise", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), getResources().getBoolean(R.bool.is_referal_show), getActivity());
      }
      // Only the non-UAT lists contain the database version entry. The UAT lists never show it.
      if (!AppUtils.isUat(getContext())) {
         // Premium is detected by comparing the stored subscription type, ignoring case, with
         // UserPlan.PRIMIUM.toString().
         if (AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(UserPlan.PRIMIUM.toString())) {
            if (isReferralEnable) {
               // Premium, not UAT, referral on: referrals takes the place where share sits in the
               // other lists, and there is no content setting entry.
               items = new String[]{
                       getString(R.string.title_section_myprofile),
                       getString(R.string.title_section_courses),
                       getString(R.string.title_section_test),
                       getString(R.string.title_section_books),
                       getString(R.string.title_section_sync),
                       getString(R.string.title_section_referals),
                       String.format(getResources().getString(R.string.dbVersion), (TextUtils.isEmpty(AppUtils.getProductDbVersion(getContext()))) ? "1.0" : AppUtils.getProductDbVersion(getContext())),
                       getString(R.string.title_section_messages),
                       getString(R.string.title_section_testomania),
                       getString(R.string.title_section_about),};
            } else {
               // Premium, not UAT, referral off: share instead of referrals, still no content
               // setting.
               items = new String[]{
                       getString(R.string.title_section_myprofile),
                       getString(R.string.title_section_courses),
                       getString(R.string.title_section_test),
                       getString(R.string.title_section_books),
                       getString(R.string.title_section_sync),
                       getString(R.string.title_section_share),
                       String.format(getResources().getString(R.string.dbVersion), (TextUtils.isEmpty(AppUtils.getProductDbVersion(getContext()))) ? "1.0" : AppUtils.getProductDbVersion(getContext())),
                       getString(R.string.title_section_messages),
                       getString(R.string.title_section_testomania),
                       getString(R.string.title_section_about),};
            }
         } else {
            // Non-premium lists add the content setting entry after share.
            if (isReferralEnable) {
               items = new String[]{
                       getString(R.string.title_section_myprofile),
                       getString(R.string.title_section_courses),
                       getString(R.string.title_section_test),
                       getString(R.string.title_section_books),
                       getString(R.string.title_section_sync),
                       getString(R.string.title_section_share),
                       getString(R.string.title_section_content_setting),
                       getString(R.string.title_section_referals),
                       String.format(getResources().getString(R.string.dbVersion), (TextUtils.isEmpty(AppUtils.getProductDbVersion(getContext()))) ? "1.0" : AppUtils.getProductDbVersion(getContext())),
                       getString(R.string.title_section_messages),
                       getString(R.string.title_section_testomania),
                       getString(R.string.title_section_about)
               };
            } else {
               items = new String[]{
                       getString(R.string.title_section_myprofile),
                       getString(R.string.title_section_courses),
                       getString(R.string.title_section_test),
                       getString(R.string.title_section_books),
                       getString(R.string.title_section_sync),
                       getString(R.string.title_section_share),
                       getString(R.string.title_section_content_setting),
                       String.format(getResources().getString(R.string.dbVersion), (TextUtils.isEmpty(AppUtils.getProductDbVersion(getContext()))) ? "1.0" : AppUtils.getProductDbVersion(getContext())),
                       getString(R.string.title_section_messages),
                       getString(R.string.title_section_testomania),
                       getString(R.string.title_section_about)
               };
            }
         }
      } else {
         if (AppUtils.getSubscriptionType(getActivity()).equalsIgnoreCase(UserPlan.PRIMIUM.toString())) {
            if (isReferralEnable) {
               // UAT, premium, referral on: subscribed courses replaces sync, and both share and
               // referrals appear.
               items = new String[]{
                       getString(R.string.title_section_myprofile),
                       getString(R.string.title_section_courses),
                       getString(R.string.title_section_test),
                       getString(R.string.title_section_books),
                       getString(R.string.title_section_subscribed_courses),
                       getString(R.string.title_section_share),
                       getString(R.string.title_section_referals),
                       getString(R.string.title_section_messages),
                       getString(R.string.title_section_testomania),
                       getString(R.string.title_section_about)
               };
            } else {
               // UAT, premium, referral off: sync returns and subscribed courses is absent.
               items = new String[]{
                       getString(R.string.title_section_myprofile),
                       getString(R.string.title_section_courses),
                       getString(R.string.title_section_test),
                       getString(R.string.title_section_books),
                       getString(R.string.title_section_sync),
                       getString(R.string.title_section_share),
                       getString(R.string.title_section_messages),
                       getString(R.string.title_section_testomania),
                       getString(R.string.title_section_about)
               };
            }
         } else {
            if (isReferralEnable) {
               // UAT, non-premium: same shape as the non-UAT non-premium lists, minus the database
               // version entry.
               items = new String[]{
                       getString(R.string.title_section_myprofile),
                       getString(R.string.title_section_courses),
                       getString(R.string.title_section_test),
                       getString(R.string.title_section_books),
                       getString(R.string.title_section_sync),
                       getString(R.string.title_section_share),
                       getString(R.string.title_section_content_setting),
                       getString(R.string.title_section_referals),
                       getString(R.string.title_section_messages),
                       getString(R.string.title_section_testomania),
                       getString(R.string.title_section_about)
               };
            } else {
               items = new String[]{
                       getString(R.string.title_section_myprofile),
                       getString(R.string.title_section_courses),
                       getString(R.string.title_section_test),
                       getString(R.string.title_section_books),
                       getString(R.string.title_section_sync),
                       getString(R.string.title_section_share),
                       getString(R.string.title_section_content_setting),
                       getString(R.string.title_section_messages),
                       getString(R.string.title_section_testomania),
                       getString(R.string.title_section_about)
               };
            }
         }
      }
      // Messages flag is stored per user and product, defaulting to the is_message_enable
      // resource.
      boolean isMessage = PreferenceHelper.getBoolean(String.format("%1$s_%2$s_pref_is_message_enabled", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), getResources().getBoolean(R.bool.is_message_enable), getActivity());

      if (!isMessage) {
         // Arrays.asList returns a fixed-size view, so the entries are copied into an ArrayList
         // before removal. remove(Object) deletes the first equal title and does nothing if the
         // title is absent.
         List<String> mList = new ArrayList<String>(Arrays.asList(items));
         mList.remove(getString(R.string.title_section_messages));
         items = mList.toArray(new String[0]);
      }

      // Same per-user, per-product pattern for testomania, defaulting to is_testomania_enable.
      boolean isTestomania = PreferenceHelper.getBoolean(String.format("%1$s_%2$s_pref_is_testomania_enabled", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), getResources().getBoolean(R.bool.is_testomania_enable), getActivity());

      if (!isTestomania) {
         List<String> mList = new ArrayList<String>(Arrays.asList(items));
         mList.remove(getString(R.string.title_section_testomania));
         items = mList.toArray(new String[0]);
      }
      // Share is dropped when AppUtils.isShareShown is false. For lists that never held share,
      // such as premium non-UAT with referral, this is a no-op.
      if (!AppUtils.isShareShown(getActivity(), AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity()))) {
         List<String> mList = new ArrayList<String>(Arrays.asList(items));
         mList.remove(getString(R.string.title_section_share));
         items = mList.toArray(new String[0]);
      }
      // Final copy so the anonymous adapter below can read the filtered titles.
      final String[] a = items;
      mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
              R.layout.navigation_drawer_list_item,
              a) {

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
            // View holder pattern: a new row gets a MenuItemHolder stored in its tag, and a
            // recycled row reuses the holder from its tag instead of repeating the findViewById
            // lookups.
            MenuItemHolder holder = null;
            if (convertView == null) {
               convertView = LayoutInflater.from(
                       getContext()).inflate(
                       R.layout.navigation_drawer_list_item, null);
               holder = new MenuItemHolder(convertView);
               convertView.setTag(holder);
            } else {
               holder = (MenuItemHolder) convertView.getTag();

            }
            // Only the iteration where i equals position does anything, so this styles
            // a[position]. The icon and badge are chosen by comparing the title with string
            // resources.
            for (int i = 0; i < a.length; i++) {
               if (i == position) {
                  String menuItem = a[i];
                  // Each menu entry gets its glyph from the icon font
                  if (menuItem.equals(getString(R.string.title_section_courses)) || menuItem.equals(getString(R.string.title_section_course))) {
                     // The count badge is hidden for every entry except referrals, and messages
                     // when there are new ones. A recycled row must be reset here, because the
                     // holder may have shown a badge before.
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "Ć", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_sync))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "S", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_share))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "@", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_content_setting))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "â", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_referals))) {
                     // Shows the referral count that was passed into populateDrawerMenu, already
                     // normalised to "0" when empty.
                     holder.mTvCount.setVisibility(View.VISIBLE);
                     holder.mTvCount.setText(referralUserCount);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "ř", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(String.format(getResources().getString(R.string.dbVersion), (TextUtils.isEmpty(AppUtils.getProductDbVersion(getContext()))) ? "1.0" : AppUtils.getProductDbVersion(getContext())))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "ņ", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_about))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "ÿ", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_messages))) {
                     // A stored difference above 0 shows a "new" badge. The default of 0, or any
                     // negative value, hides it.
                     int msgDiff = PreferenceHelper.getInt(String.format("%1$s_%2$s_pref_key_message_download_diff", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());
                     if (msgDiff > 0) {
                        holder.mTvCount.setVisibility(View.VISIBLE);
                        holder.mTvCount.setText("new");
                     } else {
                        holder.mTvCount.setVisibility(View.GONE);
                     }
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "Ŕ", Color.BLACK, Color.TRANSPARENT, -1);


                  } else if (menuItem.equals(getString(R.string.title_section_testomania))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "ņ", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_revision))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "ż", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_test))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "ņ", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_save_lecture))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "Ō", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_books))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "Ů", Color.BLACK, Color.TRANSPARENT, -1);
                  } else if (menuItem.equals(getString(R.string.title_section_subscribed_courses))) {
                     holder.mTvCount.setVisibility(View.GONE);
                     AppUtils.styleTextView(getActivity(), holder.mIcon, "\\", Color.BLACK, Color.TRANSPARENT, -1);
                  }
               }
            }
            // a[position] is the same string the click listener later reads back through
            // getAdapter().getItem(position).
            holder.mTitle.setText(a[position]);
            AppUtils.applyTypeface(getActivity(), holder.mTitle, getString(R.string
                    .opensans_regular_2));
            // Every title uses the same gray; selection state is shown only through the pressable
            // background below.
            holder.mTitle.setTextColor(Color.parseColor("#666666"));

            // Pressed rows show all_selection_color; the normal and other states stay transparent.
            AppUtils.setPressableBackground(getActivity(), holder.itemContainer, 0, R.color.transparent_bg, R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

            return convertView;
         }
      });
      // Passing false clears the check on the restored position instead of marking it.
      mDrawerListView.setItemChecked(mCurrentSelectedPosition, false);
   }

   /**
    * Must run after populateDrawerMenu and after the views are cached. The clicked row's title
    * comes from the adapter, so it matches the filtered list exactly.
    */
   private void setUpListeners() {
      mDrawerListView
              .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onDrawerItemSelected(position, parent.getAdapter().getItem(position).toString());
                 }
              });

      // Logout and the user info header both go through this fragment's onClick, which tells them
      // apart by comparing the view with each field.
      mBtnLogout.setOnClickListener(this);

      mUserInfoContainer.setOnClickListener(this);
   }

   /**
    * Users of this fragment must call this method to set up the navigation drawer interactions.
    *
    * @param fragmentId   The android:id of this fragment in its activity's layout.
    * @param drawerLayout The DrawerLayout containing this fragment's UI.
    */
   public void setUp(int fragmentId, DrawerLayout drawerLayout) {
      // Precondition: call after the activity's layout is set, because both the container lookup
      // and the action bar must already exist.
      mFragmentContainerView = getActivity().findViewById(fragmentId);
      mDrawerLayout = drawerLayout;

      // ActionBarDrawerToggle ties together the the proper interactions
      // between the navigation drawer and the action bar app icon.
      ActionBar actionCompat = getActionBarCompat();
      actionCompat.setDisplayHomeAsUpEnabled(true);
      actionCompat.setHomeButtonEnabled(true);
      // The open and close strings are passed to the toggle for accessibility announcements.
      mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
              R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

         @Override
         public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // Drawer events can arrive while the fragment is not attached. The guard prevents
            // getActivity() from returning null and resource lookups from failing.
            if (getActivity() != null && isAdded()) {
               String referralUserCount = PreferenceHelper.getString("pref_key_referal_count", "0", getActivity());
               // An empty stored count is shown as "0", the same as a missing key.
               if (referralUserCount.isEmpty()) referralUserCount = "0";
               // Rebuilding on each open picks up the latest referral count, message state and
               // feature flags.
               populateDrawerMenu(referralUserCount);
               getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

         }

         @Override
         public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            if (getActivity() != null && isAdded()) {
               getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
         }
      };


      // Defer code dependent on restoration of previous instance state.
      mDrawerLayout.post(new Runnable() {
         @Override
         public void run() {
            // Posted to the layout's queue so syncState runs after the DrawerLayout has restored
            // its open or closed state, and the indicator matches it.
            mDrawerToggle.syncState();
         }
      });

      // Without this listener the overridden open and close callbacks above would never fire.
      mDrawerLayout.setDrawerListener(mDrawerToggle);
   }


   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      // Runs after onCreateView, so the cached header and list views already exist here.
      super.onActivityCreated(savedInstanceState);
      // Indicate that this fragment would like to influence the set of actions in the action bar.
      setHasOptionsMenu(true);
      String firstName = AppUtils.getFirstName(getActivity());
      String lastName = AppUtils.getLastName(getActivity());
      String courseName = AppUtils.getProductName(getActivity());
      // The name is written only when a first name is stored, leaving the layout's default text
      // otherwise. Last name is appended after a space even if it is empty.
      if (!TextUtils.isEmpty(firstName)) {
         mTvUsername.setText(firstName + " " + lastName);
      }
      if (!TextUtils.isEmpty(courseName)) {
         // Underscores in the product name become spaces, e.g. "Class_10_Maths" shows as "Class 10
         // Maths".
         String replacedCoursename = courseName.replace("_", " ");
         mTvCoursename.setText(replacedCoursename);
      }
      String encodedImage = PreferenceHelper.getString("pref_key_profile_image", "", getActivity());

      if (!TextUtils.isEmpty(encodedImage)) {
         // The profile photo is stored as Base64 text in preferences. Glide loads the decoded
         // bytes with disk caching disabled, so no copy is written to Glide's disk cache.
         byte[] imgArray = Base64.decode(encodedImage, Base64.DEFAULT);

         Glide.with(this).load(imgArray).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(mUserImage);

      }
      // Builds the initial menu with the same count handling as onDrawerOpened, before listeners
      // are attached to the list.
      String referralUserCount = PreferenceHelper.getString("pref_key_referal_count", "0", getActivity());
      if (referralUserCount.isEmpty()) referralUserCount = "0";
      populateDrawerMenu(referralUserCount);
      setUpListeners();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Fails fast with a clearer message when the host activity does not implement
      // NavigationDrawerCallbacks.
      try {
         mCallbacks = (NavigationDrawerCallbacks) activity;
      } catch (ClassCastException e) {
         throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
      }
   }

   @Override
   public void onClick(View v) {

      // The dialog reports back through this fragment's YesNoCallback: Yes leads to onConfirm, and
      // cancel leads to onCancel, which only closes the drawer.
      if (v == mBtnLogout) {
         AppUtils.showYesNoDialog(v, getActivity(), getResources().getString(R.string.alert_logout_title), getResources().getString(R.string.alert_logout_text), this);
      } else if (v == mUserInfoContainer) {
         Intent intent = new Intent(getActivity(), UserInfoActivity.class);

         // These transition names must match the ones declared on UserInfoActivity's views for the
         // image and name to animate between screens.
         Pair<View, String> pair = Pair.create(mUserImage, "profileimagetransition");
         Pair<View, String> pair2 = Pair.create(mTvUsername, "profilenametransition");
         ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair, pair2);
         startActivity(intent, options.toBundle());

      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Forward the new configuration the drawer toggle component.
      mDrawerToggle.onConfigurationChanged(newConfig);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      PreferenceManager.getDefaultSharedPreferences(getActivity());

      // Only the selected position is restored here. The menu itself is rebuilt later, in
      // onActivityCreated.
      if (savedInstanceState != null) {
         mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
      }
   }

   @Override
   public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                            final Bundle savedInstanceState) {

      return createDrawerView(inflater, container);
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Cleared so that a selection arriving after detach skips the activity callback, thanks to
      // the null check in onDrawerItemSelected.
      mCallbacks = null;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The toggle consumes taps on the home icon to open or close the drawer. Other items fall
      // through to the default handling.
      if (mDrawerToggle.onOptionsItemSelected(item)) {
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Reloads the photo on each resume, so any image stored while another screen was in front
      // shows on return.
      String encodedImage = PreferenceHelper.getString("pref_key_profile_image", "", getActivity());

      if (!TextUtils.isEmpty(encodedImage)) {
         byte[] imgArray = Base64.decode(encodedImage, Base64.DEFAULT);

         Glide.with(this).load(imgArray).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(mUserImage);

      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Pairs with the read in onCreate.
      outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
   }

   @Override
   public void onCancel(Object param) {
      // Declining the logout dialog only closes the drawer, and all stored state stays as it was.
      closeDrawer();
   }

   /**
    * Public so the host activity can close the drawer. Does nothing until setUp has supplied the
    * layout.
    */
   public void closeDrawer() {
      if (mDrawerLayout != null) {
         mDrawerLayout.closeDrawer(mFragmentContainerView);
      }
   }

   @Override
   public void onConfirm(Object param) {
      // The server logout call is made only when online. Local logout runs either way, without
      // waiting for the service to respond.
      if (AppUtils.isNetworkConnected(getActivity())) {
         ServiceController.getInstance(getActivity()).createService().callService(ApiEndpoint.USER_LOG_OUT, this);
      }
      logOut();
   }


   /**
    * The service result is not used, because logOut has already started the relaunch.
    */
   @Override
   public void onSuccess(RequestInfo requestInfo) {

   }

   @Override
   public void onFailure(RequestInfo requestInfo) {

   }

   /**
    * Callbacks interface that all activities using this fragment must implement.
    */
   public static interface NavigationDrawerCallbacks {
      /**
       * Called when an item in the navigation drawer is selected.
       */
      void onDrawerItemSelected(int position, String navMenuText);
   }

   /**
    * Holds the row views looked up once per inflated row and reused through the view tag.
    */
   private class MenuItemHolder {
      private TextView mTitle, mIcon, mTvCount;
      View dottedLine;
      LinearLayout itemContainer;

      private MenuItemHolder(View view) {
         mTitle = (TextView) view.findViewById(R.id.txtMenuText);
         mIcon = (TextView) view.findViewById(R.id.txtMenuIcon);
         mTvCount = (TextView) view.findViewById(R.id.count);
         // The badge starts hidden. getView shows it only for referrals, or for messages when new
         // ones are pending.
         mTvCount.setVisibility(View.GONE);
         dottedLine = view.findViewById(R.id.dottedline);
         itemContainer = (LinearLayout) view.findViewById(R.id.navigation_item_container);
      }
   }
}
