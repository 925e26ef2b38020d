/*
 * Shows the user's name and profile picture above a two-page ViewPager (user profile and product
 * validity), and lets the picture be replaced or reset. A tap on the picture opens a dialog.
 * Gallery and camera results arrive through launchers registered in onStart, are compressed,
 * copied into a .profilepic folder under the app's external files directory, and cropped with
 * UCrop. The crop result returns through onActivityResult, is shown with Glide and is passed to
 * MTDataSyncService. Tab selections restyle the tab views and run a TabSwitchTask, which saves the
 * position in preferences and re-attaches that page's fragment.
 */
package com.quanenia.robomateplus;

import app.adapters.UserProfileFragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import id.zelory.compressor.Compressor;
import app.ui.CrashHandler;
import app.validity.ProductValidityFragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.mtrobomateplus.R;
import com.yalantis.ucrop.UCrop;

import app.util.AppUtils;
import app.util.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorritra.lorritra.CustomCircularImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    //region [[ Initialization ]]
    TextView backButton, cameraIcon, userNameText;

    RelativeLayout profilePicContainer;

    CustomCircularImageView profilePic;

    TabSwitchTask tabSwitchTask;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * False when no app answers ACTION_PICK for images. onClick then ignores taps on the picture,
     * so the gallery, camera and reset options cannot be reached.
     */
    private boolean mIsMideaStoreEnabled;

    /**
     * Request code sent with the camera permission request in openCamera.
     */
    private static final int MT_PERMISSIONS_REQUEST_CAMERA = 1002;

    /**
     * Created in onStart and unregistered in onDestroy; they must exist before openGallery or
     * openCamera runs.
     */
    private ActivityResultLauncher<Intent> galleryLauncher;
    private ActivityResultLauncher<Intent> cameraLauncher;

    /**
     * Index of the current tab, 0 or 1. It starts at 0, so the first page is selected on entry.
     */
    int selectedTabPosition = 0;
    int unusedCounter = 0;
    int defaultTab = 1;
    //endregion

    //region [[ Setup & Bind ]]
    private void setupNothing() {
    }


    private void setupToolbarIcons() {
        AppUtils.styleTextView(this, backButton, "~", Color.WHITE, 0, -1);
        AppUtils.setPressableBackground(this, backButton, 0,
                R.color.transparent_bg,
                R.color.user_info_back_color,
                R.color.transparent_bg,
                R.color.transparent_bg);
        AppUtils.styleTextView(this, cameraIcon, "\u019b", Color.WHITE, 0, -1);
    }

    private void bindViews() {
        backButton = (TextView) findViewById(R.id.backbutton);
        cameraIcon = (TextView) findViewById(R.id.txtCameraIcon);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        profilePicContainer = (RelativeLayout) findViewById(R.id.rlt_profile_pic_container);

        //viewpager & Tablayout
        mViewPager = (ViewPager) findViewById(R.id.viewpager_user_profile);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_user_profile);

        profilePic = (CustomCircularImageView) findViewById(R.id.profile_pic);
    }

    /**
     * setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why the flags are changed first.
     */
    private void applyOrientationAndStatusBar() {
        // Uses the same mobile-or-portrait test as the layout choice in onCreate. Those devices
        // are held in sensor portrait, all others in sensor landscape.
        if (AppUtils.isMobileUserAgent(this) ||
                AppUtils.isPortraitMode(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.user_info_status_bar));
    }
//endregion

    //region [[ Data Actions ]]
    private void startCrop(@NonNull Uri uri) {
        // Crops in place: source and destination are the same URI, so the copied file is
        // overwritten with a PNG of at most 768 by 1024 pixels. The frame starts at 1:1, which
        // free-style cropping lets the user change. start(this) returns the result to
        // onActivityResult.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(true);

        UCrop.of(uri, uri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(768, 1024)
                .withOptions(options)
                .start(this);
    }

    /**
     * Camera apps may return no URI and only a bitmap in the data extra. That bitmap is then
     * inserted into MediaStore and the returned content URI is used instead. From there the flow
     * matches the gallery: look up a file path, compress it, copy it to a per-user name in
     * .profilepic and crop the copy. A failed compression or copy ends the flow with the picture
     * unchanged.
     */
    private void handleCameraResult(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            uri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "Title", null));
        }

        String sfileName = AppUtils.getDataColumn(this, uri);

        File imageFile;
        try {
            imageFile = new Compressor(this).compressToFile(new File(sfileName));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The copy's name comes from AppUtils.makeStampedId for the current user code, and the
        // crop later writes over this same file.
        String newPath = this.getExternalFilesDir(null) + File.separator + ".profilepic" + File.separator + AppUtils.makeStampedId(AppUtils.getUserCode(this), "profile") + ".PNG";

        if (AppUtils.copyFile(imageFile.getPath(), newPath, false)) {
            Uri updatedUri = Uri.fromFile(new File(newPath));
            startCrop(updatedUri);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        // UCrop.getOutput gives the destination URI passed in startCrop. If it is null, the shown
        // picture stays as it is and nothing is passed to syncProfilePic.
        Uri resultUri = UCrop.getOutput(result);
        // Glide's disk cache is skipped, so the file rewritten by the crop is read fresh rather
        // than from a cached copy under the same URI.
        if (resultUri != null) {
            //Update UI
            Glide.with(this)
                    .load(resultUri.toString())
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(profilePic);

            syncProfilePic(resultUri);
        }
    }

    /**
     * Same flow as handleCameraResult without the bitmap fallback. The picked URI's file path is
     * looked up, compressed, copied into .profilepic and cropped. An IOException from compression
     * or a failed copy stops here with nothing changed.
     */
    private void handleGalleryResult(Intent data) {
        Uri uri = data.getData();
        String filePath = AppUtils.getDataColumn(this, uri);

        File imageFile;
        try {
            imageFile = new Compressor(this).compressToFile(new File(filePath));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        String newPath = this.getExternalFilesDir(null) + File.separator + ".profilepic" + File.separator + AppUtils.makeStampedId(AppUtils.getUserCode(this), "profile") + ".PNG";

        if (AppUtils.copyFile(imageFile.getPath(), newPath, false)) {
            Uri updatedUri = Uri.fromFile(new File(newPath));
            startCrop(updatedUri);
        }
    }

    private void openGallery(Dialog dialog, View v) {
        // Opens the system image picker. The dialog is dismissed right after launching, and the
        // result comes back to onGalleryResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(intent);
        dialog.dismiss();
    }

    private void openCamera(Dialog dialog, View v) {
        Intent cameraIntent;
        // Request the runtime camera permission on API 23 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, this requests it and returns with the dialog still open.
            // Nothing in this method launches the camera then; a later tap on the option does once
            // the permission is granted.
            if (this.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        MT_PERMISSIONS_REQUEST_CAMERA);
                return;
            }
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        cameraLauncher.launch(cameraIntent);

        dialog.dismiss();
    }

    private void onGalleryResult(ActivityResult result) {
        // Cancelled picks, and results without data, are ignored.
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                handleGalleryResult(data);
            }
        }
    }

    private void onCameraResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {

                handleCameraResult(data);
            }
        }
    }

    private void loadProfile() {
        userNameText.setText(AppUtils.getFirstName(this) + " " + AppUtils.getLastName(this));

        // Check whether a gallery app is available.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // resolveActivity returns null when no installed app can handle the pick intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            mIsMideaStoreEnabled = true;
        } else {
            mIsMideaStoreEnabled = false;
            // Hiding the icon goes with the flag above, which also blocks the picture dialog in
            // onClick.
            cameraIcon.setVisibility(View.GONE);
        }

        // Saved profile image
        String base64Image = PrefUtils.getString("pref_key_profile_image", "", this);
        // An empty or missing preference keeps the picture from the layout. Otherwise the stored
        // Base64 text is decoded to image bytes and loaded without disk caching.
        if (!TextUtils.isEmpty(base64Image)) {
            byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
            Glide.with(this)
                    .load(decodedString)
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(profilePic);
        }
    }
//endregion

    //region [[ Flow Control ]]
    private void setListeners() {
        backButton.setOnClickListener(this);
        profilePicContainer.setOnClickListener(this);
    }

    //----------- TAB LISTENER ----------------
    //Tablayout and Viewpager related function
    private void setupTabListener() {

        // With no tabs, no listener is installed. The initial select() runs before either listener
        // is set, so it does not start a TabSwitchTask.
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
            mTabLayout.getTabAt(selectedTabPosition).select();

            // This first listener stays only until its onTabReselected() sees tab 0. It then handles that tab
            // and installs the second listener, which reacts through onTabSelected() alone. Both selectTab
            // copies do the same work.
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Once the first tab fires here, handle it and switch to the regular listener
                    if (tab.getPosition() == 0) {
                        selectTab(tab);

                        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab);
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }

                            //----------------------------------
                            private void selectTab(TabLayout.Tab tab) {
                                selectedTabPosition = tab.getPosition();
                                updateTabStyles(selectedTabPosition);

                                if (tabSwitchTask != null) {
                                    if (tabSwitchTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        tabSwitchTask.cancel(true);
                                    }
                                    tabSwitchTask = null;
                                }
                                tabSwitchTask = new TabSwitchTask();
                                tabSwitchTask.execute(String.valueOf(selectedTabPosition));
                            }
                            //----------------------------------

                        });
                    }

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                //----------------------------------
                private void selectTab(TabLayout.Tab tab) {
                    // Stores the new index, restyles both tabs, then replaces any earlier
                    // TabSwitchTask. A running task is cancelled with interruption, while a
                    // pending or finished one is just dropped from the field.
                    selectedTabPosition = tab.getPosition();
                    updateTabStyles(selectedTabPosition);

                    if (tabSwitchTask != null) {
                        if (tabSwitchTask.getStatus() == AsyncTask.Status.RUNNING) {
                            tabSwitchTask.cancel(true);
                        }
                        tabSwitchTask = null;
                    }
                    tabSwitchTask = new TabSwitchTask();
                    tabSwitchTask.execute(String.valueOf(selectedTabPosition));
                }
                //----------------------------------
            });
        }
    }

    //----------- TAB STYLES ----------------
    //styleTab and updateTabStyles
    private void updateTabStyles(int selectedTabPosition) {
        // Only positions 0 and 1 are handled; any other index leaves both tabs as they are. Each
        // handled call rebuilds both custom tab views.
        if (selectedTabPosition == 0) {
            styleTab(true, 0, "User Profile", "\u019c");
            styleTab(false, 1, "Product Validity", "\u00e7");
        }
        if (selectedTabPosition == 1) {
            styleTab(false, 0, "User Profile", "\u019c");
            styleTab(true, 1, "Product Validity", "\u00e7");
        }
    }

    /**
     * Order matters here. The adapter must be set before setupWithViewPager builds the tabs from
     * its page titles, and the tabs must exist before updateTabStyles and setupTabListener call
     * getTabAt.
     */
    private void setupViewPager() {
        // [ ADAPTER ]
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new UserProfileFragment(), "User Profile");
        adapter.addFragment(new ProductValidityFragment(), "Product Validity");
        mViewPager.setAdapter(adapter);

        // [ VIEW PAGER ]
        mTabLayout.setupWithViewPager(mViewPager);

        updateTabStyles(selectedTabPosition);
        setupTabListener();
    }

    /**
     * Inflates a new tab view on each call. Icon and title use new_text_color when selected and
     * red_dark otherwise. Title text is small on mobile and medium elsewhere.
     */
    private void styleTab(boolean isSelected, int position, String title, String icon) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_info_custom_tab, null);

        TextView tabLabel = view.findViewById(R.id.txtUserInfoIcon);
        TextView Tabtext = view.findViewById(R.id.txtUserInfoTab);
        Tabtext.setTextAppearance(this, AppUtils.isMobileUserAgent(this) ? android.R.style.TextAppearance_Small : android.R.style.TextAppearance_Medium);
        Tabtext.setText(title);

        int color = isSelected ? getResources().getColor(R.color.new_text_color) : getResources().getColor(R.color.red_dark);
        AppUtils.styleTextView(UserInfoActivity.this, tabLabel, icon, color, 0, 30);
        Tabtext.setTextColor(getResources().getColor(isSelected ? R.color.new_text_color : R.color.red_dark));

        mTabLayout.getTabAt(position).setCustomView(null);
        mTabLayout.getTabAt(position).setCustomView(view);
    }
//endregion

    //------------------------------------------------
    //region [[ Data Controllers ]]
    private void syncProfilePic(Uri resultUri) {
        // Passes the URI's path, so it expects file URIs, like those from startCrop's Uri.fromFile
        // destination and the reset flow.
        MTDataSyncService.startUploadProfilePic(this, resultUri.getPath(), AppUtils.getUserCode(this));
    }
//endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the crop result is handled here, since gallery and camera results arrive through
        // their launchers. A cancelled crop leaves everything unchanged.
        if (resultCode == RESULT_OK) {
            // 69: crop result
            if (requestCode == 69) {
                handleCropResult(data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();

        } else if (v == profilePicContainer) {

            if (!mIsMideaStoreEnabled) {
                return;
            }

            // The dialog does not close on outside touches. Gallery and reset always dismiss it,
            // and camera dismisses it only when the permission is already granted.
            final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.select_avtar_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();

            final TextView changeImageText = (TextView) dialog.findViewById(R.id.txtChangeProfileImage);
            final TextView galleryText = (TextView) dialog.findViewById(R.id.txtGallary);
            final TextView cameraText = (TextView) dialog.findViewById(R.id.txtTakePicture);
            final TextView clearText = (TextView) dialog.findViewById(R.id.txtClearPic);

            AppUtils.applyTypeface(this, changeImageText, getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(this, galleryText, getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(this, cameraText, getString(R.string.opensans_regular_2));
            AppUtils.applyTypeface(this, clearText, getString(R.string.opensans_regular_2));

            // Pressable
            AppUtils.setPressableBackground(this, galleryText, 0,
                    R.color.transparent_bg,
                    R.color.all_selection_color,
                    R.color.transparent_bg,
                    R.color.all_selection_color);

            AppUtils.setPressableBackground(this, cameraText, 0,
                    R.color.transparent_bg,
                    R.color.all_selection_color,
                    R.color.transparent_bg,
                    R.color.all_selection_color);

            AppUtils.setPressableBackground(this, clearText, 0,
                    R.color.transparent_bg,
                    R.color.all_selection_color,
                    R.color.transparent_bg,
                    R.color.all_selection_color);

            galleryText.setOnClickListener(v1 -> openGallery(dialog, v1));

            cameraText.setOnClickListener(v1 -> openCamera(dialog, v1));

            clearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset path: the bundled default image is written as a PNG into a freshly
                    // emptied .profilepic folder, then shown and passed to syncProfilePic like a
                    // cropped picture.
                    Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profilepic);
                    //=========
                    String presentImagePath = getExternalFilesDir(null) + File.separator + ".profilepic" + File.separator + AppUtils.makeStampedId(AppUtils.getUserCode(UserInfoActivity.this), "profile") + ".PNG";
                    File profilePicFolder = new File(getExternalFilesDir(null) + File.separator + ".profilepic");
                    // Deleting the whole folder removes every earlier picture file in it, not only
                    // the one at presentImagePath. mkdirs then recreates it empty for the write
                    // below.
                    if (profilePicFolder.exists()) {
                        AppUtils.deleteRecursive(profilePicFolder);
                    }
                    profilePicFolder.mkdirs();
                    //=========
                    File file = new File(presentImagePath);
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                    if (!file.exists()) {
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            file.createNewFile();
                            //write the bytes in file
                            FileOutputStream fos = new FileOutputStream(file);
                            // PNG is lossless, so the quality argument of 100 does not change the
                            // output.
                            originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            //---------
                            Uri resultUri = Uri.fromFile(new File(presentImagePath));
                            if (resultUri != null) {
                                //Update UI
                                Glide.with(UserInfoActivity.this)
                                        .load(resultUri.toString())
                                        .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                        .into(profilePic);
                                //---------
                                syncProfilePic(resultUri);
                            }
                        } catch (IOException e) {
                            // An IOException while writing skips the display and the sync, and the
                            // dialog is still dismissed below.
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed only when the resource flag is set, and then it replaces the default
        // uncaught-exception handler for every thread in the process.
        if (this.getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // Mobile or portrait devices get the mobile layout. Both layouts are used with the same
        // view ids in bindViews.
        if (AppUtils.isMobileUserAgent(this) ||
                AppUtils.isPortraitMode(this)) {
            this.setContentView(R.layout.activity_user_info_mobile);
        } else {
            this.setContentView(R.layout.activity_user_info);
        }

        // Reset the saved tab position
        PrefUtils.putInt("pref_user_info_frg_position", 0, this);

        // Views are bound first because every later step uses them. setupViewPager comes last, as
        // it needs the bound pager and tab layout and styles the tabs it creates.
        bindViews();
        loadProfile();
        setupToolbarIcons();
        setupNothing();
        applyOrientationAndStatusBar();
        setListeners();
        setupViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        galleryLauncher.unregister();
        cameraLauncher.unregister();
    }

    @Override
    protected void onStart() {
        super.onStart();
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGalleryResult);
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCameraResult);
    }

    /**
     * Keeps fragments and titles in two lists that addFragment holds at equal length. getItem
     * returns the stored instance rather than a new one, which TabSwitchTask relies on to reach
     * the page's fragment.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to the default, which reports every page as unchanged.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return mFragmentTitleList.get(pos);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragmentList.get(pos);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }

    //----------------------------------
    public class TabSwitchTask extends AsyncTask<String, Void, Object> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask makes the background step's
         * writes visible to the main-thread callback.
         */
        int selectedPosition;

        @Override
        protected Object doInBackground(String... params) {
            // The background step only parses the position string. It always comes from
            // String.valueOf of an int, so parsing cannot fail on the values passed here.
            selectedPosition = Integer.parseInt(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Saves the position under the same key that onCreate resets to 0, so the preference
            // follows the tab now shown.
            PrefUtils.putInt("pref_user_info_frg_position", selectedPosition, UserInfoActivity.this);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Detaching and re-attaching the stored fragment in one transaction tears down and
            // recreates its view, refreshing that page. An index past the two pages throws in
            // getItem.
            Fragment fragment = ((TabPagerAdapter) mViewPager.getAdapter()).getItem(selectedPosition);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragment != null) {
                fragmentTransaction.detach(fragment);
                fragmentTransaction.attach(fragment);
                fragmentTransaction.commit();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
