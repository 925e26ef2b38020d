/*
 * Shows one book's detail screen (cover, blurred backdrop, title, page count, reading progress and
 * table of contents) and lets the user download the book or open it in the reader. The Book comes
 * in as a fragment argument. bindBookDetails fills the views, starts TocLoadTask to read the
 * contents from TocDao, and routes taps on the cover, the action button and the contents rows to
 * openOrDownloadBook. That method does one of three things: shows the expired-subscription dialog,
 * runs DownloadBookTask (fetch a zip, extract it under .Books/<bookWebId>, then SaveCoverTask
 * stores the cover as a PNG), or builds the reader intent from the extracted files. A
 * ContentObserver registered in onResume and removed in onStop reloads the contents when the
 * provider signals this book's TOC URI. NetworkChecker's shared downloading flag gates new
 * downloads and late progress updates.
 */
package app.performance;

import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookreader.MTEBookReader;

import com.bumptech.glide.Glide;
import com.quanenia.selsarex.provider.BookContract;
import com.quanenia.selsarex.service.BookTocService;
import com.quanenia.selsarex.view.CustomTextView;

import app.library.adapter.OnRecyclerItemClickListener;
import app.library.adapter.TocAdapter;

import book.Book;
import book.TocEntry;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import selsarex.data.BookDao;
import selsarex.data.TocDao;

import res.BoolRes;
import res.ColorRes;
import res.DimenIds;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import network.NetworkChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lorritra.WebViewActivity;
import lorritra.helpscreen.HelpScreenCallback;
import lorritra.lorritra.HoloCircularProgressBar;

/**
 * Implements View.OnClickListener for the action button. Implements HelpScreenCallback so the help
 * overlay can write the user's show and skip choices back to preferences.
 */
public class BookDetailFragment extends Fragment implements View.OnClickListener, HelpScreenCallback {
    private static String TAG = BookDetailFragment.class.getSimpleName();
    private Book mBookDetail;
    private ImageView mBookCoverView;
    private TextView mBookTitleView;
    private TextView mBookTotalPages;
    private String mStrBookFolderLocation;
    private ProgressBar mProgressBar;
    CustomTextView actionButton;
    RelativeLayout downloadContainer;
    RelativeLayout containerLayout;
    CustomTextView progressText;
    HoloCircularProgressBar circularProgress;
    private TextView mTvDownloadIndicator;
    private RecyclerView mBookTocRecyclerView;
    /**
     * This same list instance is handed to TocAdapter in bindBookDetails. TocLoadTask therefore
     * refreshes the rows by clearing and refilling it in place and then notifying the adapter;
     * assigning a new list here without a new adapter would leave the adapter showing the old one.
     */
    private ArrayList<TocEntry> mBookTocList;
    private TocAdapter mBookTocAdapter;
    /**
     * Created once in onResume on the main looper. It is unregistered in onStop and re-registered
     * on every resume.
     */
    private TocContentObserver mBookTocObserver;
    /**
     * Points at the latest contents load so onStop, or the observer starting a newer load, can
     * cancel it.
     */
    private TocLoadTask mGetBookTocListTask;

    ProgressBar progressBar;
    TextView progressPercent, pagesLabel;

    private boolean mIsShowHelp = false;
    /**
     * Replaced by each tap that starts a download and cancelled in onDestroy while it is still
     * running.
     */
    DownloadBookTask downloadTask = null;
    SaveCoverTask saveCoverTask = null;
    boolean isSubscriptionExpired;
    private ImageView mBookBackDropView;
    /**
     * Set when the reader intent is sent and cleared only in onResume, which is when the fragment
     * is back in front after the reader activity.
     */
    boolean isOpeningBook = false;
    /**
     * Holds the int from getBookOrder unchanged. bindBookDetails applies it as the SRC_IN color
     * filter on the reading progress drawable.
     */
    private int mProgressColor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both refresh flags start false when the screen is created. SaveCoverTask sets the book
        // list flag to true after a download. The mobile detail flag gates the reload in onResume.
        PreferenceHelper.putBoolean2("pref_key_is_book_list_refresh", false, getActivity());
        PreferenceHelper.putBoolean2("pref_key_is_book_detail_mobile_refresh", false, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tablet layout is used only when the device is in portrait and the user agent is not
        // mobile. Portrait on a mobile user agent, or any landscape case, gets the standard
        // layout.
        return inflater.inflate(AppUtils.isPortraitMode(getActivity()) &&
                !AppUtils.isMobileUserAgent(getActivity()) ? LayoutRes.book_detail_tablet_layout : LayoutRes.book_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mBookCoverView = (ImageView) view.findViewById(IdRes.bookCoverImage);
        mBookBackDropView = (ImageView) view.findViewById(IdRes.bookBackdropImage);
        mBookTitleView = (TextView) view.findViewById(IdRes.bookTitleText);
        mBookTotalPages = (TextView) view.findViewById(IdRes.totalPagesText);
        mProgressBar = (ProgressBar) view.findViewById(IdRes.pagesProgressBar);

        actionButton = (CustomTextView) view.findViewById(IdRes.actionButtonView);
        circularProgress = (HoloCircularProgressBar) view.findViewById(IdRes.circularProgressView);
        progressText = (CustomTextView) view.findViewById(IdRes.progressTextView);
        mTvDownloadIndicator = (TextView) view.findViewById(IdRes.downloadIndicatorText);
        downloadContainer = (RelativeLayout) view.findViewById(IdRes.downloadContainerView);
        mBookTocRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);

        progressBar = (ProgressBar) view.findViewById(IdRes.progressBarView);
        progressPercent = (TextView) view.findViewById(IdRes.progressPercentText);
        pagesLabel = (TextView) view.findViewById(IdRes.pagesLabelText);

        // The arguments must carry a Book parcelable under "book_detail"; the next line
        // dereferences it with no null check.
        mBookDetail = getArguments().getParcelable("book_detail");
        mProgressColor = mBookDetail.getBookOrder();
        containerLayout = (RelativeLayout) view.findViewById(IdRes.containerLayoutView);
        bindBookDetails();
    }

    private void bindBookDetails() {
        mIsShowHelp = getArguments().getBoolean("book_showhelp");
        isSubscriptionExpired = getArguments().getBoolean("book_is_subscription_expired");
        // When the dummy-ebook preference is on (its default comes from a boolean resource), the
        // book is marked downloaded whatever its stored state. This switches the block below to
        // the open state.
        if (PreferenceHelper.getBoolean2("pref_is_dummy_ebook_enable", getResources().getBoolean(BoolRes.dummyEbookEnabled), getActivity()))
            mBookDetail.setDownloaded(true);

        if (actionButton != null)
            actionButton.setOnClickListener(this);

        // Downloaded books show ">" and hide the download progress block. Other books show "D" and
        // keep the block visible so DownloadBookTask can report into it.
        if (mBookDetail.isDownloaded()) {

            if (actionButton != null)
                actionButton.setText(">");
            downloadContainer.setVisibility(View.GONE);

        } else {
            if (actionButton != null)
                actionButton.setText("D");
            downloadContainer.setVisibility(View.VISIBLE);
        }
        mBookTitleView.setText(mBookDetail.getBookDisplayName());

        mBookTotalPages.setText("Pages " + mBookDetail.getTotalPages());
        // Total time spent is stored in seconds and formatted by AppUtils.formatSeconds before
        // being placed into the string resource's format.
        pagesLabel.setText(String.format(getResources().getString(StringRes.timeSpentFormat), AppUtils.formatSeconds(mBookDetail.getTotalTimeSpent())));

        // The same URL (base URL plus thumbnail path) is loaded twice. Here it goes plainly into
        // the cover. Below it is center-cropped and blurred with BlurTransformation(25, 3) into
        // the backdrop. Both requests use DiskCacheStrategy.ALL.
        Glide
                .with(getActivity())
                .load(mBookDetail.getBaseUrl() + mBookDetail.getThumbnail())
                .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(mBookCoverView);

        Glide
                .with(getActivity())
                .load(mBookDetail.getBaseUrl() + mBookDetail.getThumbnail())
                .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).centerCrop())
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)))
                .into(mBookBackDropView);

        // On mobile or in portrait, help appears while the stored "show help" preference is true
        // (default true, turned off by the help callbacks below). In landscape on a non-mobile
        // agent, only the caller's "book_showhelp" argument decides.
        if (AppUtils.isMobileUserAgent(getActivity()) || AppUtils.isPortraitMode(getActivity())) {
            if (PreferenceHelper.getBoolean2("pref_key_is_help_show_ebook", true, getActivity())) {
                showHelpDialog();
            }
        } else {
            if (mIsShowHelp) {
                showHelpDialog();
            }

        }

        progressBar.getProgressDrawable().setColorFilter(mProgressColor, PorterDuff.Mode.SRC_IN);
        // The completion status is passed both as the bar's target and as the float shown in the
        // percent text.
        AppUtils.animateProgressFloat(progressBar, mBookDetail.getBookCompleteStatus(), progressPercent, (float) mBookDetail.getBookCompleteStatus());
        // Rebuilt on every bind, so a rebind from onResume starts with a fresh adapter and an
        // empty list until TocLoadTask fills it.
        mBookTocList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mBookTocAdapter = new TocAdapter(mBookTocList);
        mBookTocRecyclerView.setLayoutManager(layoutManager);
        mBookTocRecyclerView.setAdapter(mBookTocAdapter);
        mBookTocAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(int position, ImageView btnToc) {
                if (mBookDetail.isDownloaded()) {
                    // For a downloaded book, the tapped entry's start page is saved before
                    // opening. The key combines user code and book web id; for example, user "U1"
                    // and book "B7" give "U1_B7_key_lastpageid". For a book not yet downloaded,
                    // the tap only starts the download path.
                    int pageNo = mBookTocList.get(position).getStartPage().getPageNo();
                    String key = String.format("%1$s_%2$s_key_lastpageid", AppUtils.getUserCode(getActivity()), mBookDetail.getBookWebId());
                    PreferenceHelper.putInt2(key, pageNo, getActivity());
                }
                openOrDownloadBook(false);
            }
        });
        // Mode 1 marks the initial load. If it finds no entries, the loading spinner stays visible
        // and no toast is shown.
        mGetBookTocListTask = new TocLoadTask(1);
        mGetBookTocListTask.execute();

        mBookCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrDownloadBook(true);
            }
        });
    }

    /**
     * Runs after every contents load. It requires network access and a stored row for this book
     * and the current user, then compares now with getTocLastUpdateTime in milliseconds. For
     * example, an update 90 minutes ago gives 5,400,000 ms, which exceeds 3,600,000, so
     * BookTocService starts; after 30 minutes (1,800,000 ms) nothing happens.
     */
    private void refreshTocIfStale() {
        Book book;
        if (AppUtils.isNetworkConnected(getActivity())) {
            if ((book = BookDao.getBookById(getActivity(), mBookDetail.getId(), AppUtils.getUserCode(getActivity()))) != null) {
                {
                    // refresh the table of contents when it is older than one hour
                    if ((new Date().getTime() - book.getTocLastUpdateTime()) > 3600000L) {
                        // The service gets both the local id and the web id of the book.
                        Intent intent = new Intent(getActivity(), BookTocService.class);
                        intent.putExtra("id", mBookDetail.getId());
                        intent.putExtra("bookWebId", mBookDetail.getBookWebId());
                        getActivity().startService(intent);
                    }
                }
            }
        }
    }

    /**
     * Checks happen in this order: expired subscription first, then the opening guard, then
     * download state. The isThumbClicked argument does not change any branch here.
     */
    private void openOrDownloadBook(boolean isThumbClicked) {
        if (isSubscriptionExpired) {
            showExpiredDialog();
        } else {
            if (!isOpeningBook) {

                if (!mBookDetail.isDownloaded()) {
                    if (AppUtils.isNetworkConnected(getActivity())) {
                        // A still-running earlier download from this fragment is cancelled before
                        // anything else, and the field is cleared either way.
                        if (downloadTask != null && downloadTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                            downloadTask.cancel(true);
                        }
                        downloadTask = null;
                        // NetworkChecker's flag is shared state. If it reports a download in
                        // progress, this tap starts nothing. Instead it resets the circular
                        // progress to "D" at zero, styles the text large on mobile and small
                        // otherwise, clears the shared flag and hides the status indicator.
                        if (!NetworkChecker.getInstance().isDownloading()) {
                            downloadTask = new DownloadBookTask();
                            downloadTask.execute(mBookDetail.getBaseUrl() + mBookDetail.getDBUrl());
                        } else {
                            progressText.setText("D");
                            circularProgress.setProgress(0);
                            if (AppUtils.isMobileUserAgent(getActivity())) {
                                AppUtils.styleTextView(getActivity(), progressText, "D", getResources().getColor(ColorRes.downloadTextColor), Color.TRANSPARENT, getResources().getDimension(DimenIds.largeTextSize));
                            } else {
                                AppUtils.styleTextView(getActivity(), progressText, "D", getResources().getColor(ColorRes.downloadTextColor), Color.TRANSPARENT, getResources().getDimension(DimenIds.smallTextSize));
                            }
                            NetworkChecker.getInstance().setDownloading(false);
                            mTvDownloadIndicator.setVisibility(View.GONE);
                        }
                    } else {
                        // Without network nothing is started; only a centered long toast is shown.
                        AppUtils.showToast(getActivity(), getString(StringRes.noInternetMessage), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                } else {
//To avoid opening the reader twice on repeated taps
                    isOpeningBook = true;

                    Intent reader = new Intent(getContext(), MTEBookReader.class);
                    reader.setAction(Intent.ACTION_VIEW);
                    String password = "";

                    // This branch follows the boolean resource, not the preference checked in
                    // bindBookDetails. It opens a fixed book folder under the SD-card location
                    // stored in preferences.
                    if (getResources().getBoolean(BoolRes.dummyEbookEnabled)) {
                        mStrBookFolderLocation = PreferenceHelper.getString2("pref_key_sdcard_location", "", getActivity()) + File.separator + ".Books" + File.separator + "book5";
                        Uri uri = Uri.parse(mStrBookFolderLocation + "/pdf" + File.separator + "Dim.pdf");
                        reader.setData(uri);
                        reader.putExtra("BookFolderPath", mStrBookFolderLocation);
                        reader.putExtra("dbPath", mStrBookFolderLocation + File.separator + "book5" + ".db");
                        reader.putExtra("thumbnail", getActivity().getExternalFilesDir(null) + File.separator + ".Books" + File.separator + "book5/coverpage/image/sci_cover.jpg");
                        password = "Scien" + "CLN";
                    } else {
                        // The folder is first looked up under the app's external files ".Books"
                        // directory. If <webId>.db is not found there, it falls back to
                        // "Books"/<webId> under the SD-card location preference (default empty
                        // string).
                        mStrBookFolderLocation = getActivity().getExternalFilesDir(null) + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId();
                        if (!new File(mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".db").exists()) {
                            mStrBookFolderLocation = PreferenceHelper.getString2("pref_key_sdcard_location", "", getActivity()) + File.separator + "Books" + File.separator + mBookDetail.getBookWebId();
                        }

                        // The PDF is expected at <folder>/pdf/<book name>.pdf; a book named
                        // "Algebra" resolves to <folder>/pdf/Algebra.pdf. The database path uses
                        // the web id instead of the name.
                        Uri uri = Uri.parse(mStrBookFolderLocation + "/pdf" + File.separator + mBookDetail.getName() + ".pdf");
                        reader.setData(uri);
                        reader.putExtra("BookFolderPath", mStrBookFolderLocation);
                        reader.putExtra("dbPath", mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".db");
                        // When no <webId>.PNG exists inside the book folder, the extra points at
                        // the PNG that SaveCoverTask writes next to the folder. When one does
                        // exist, an empty string is passed.
                        if (!new File(mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".PNG").exists())
                            reader.putExtra("thumbnail", getActivity().getExternalFilesDir(null) + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId() + ".PNG");
                        else
                            reader.putExtra("thumbnail", "");

//reading first 5 char for Book name
                        password = mBookDetail.getName().replaceAll("\\s", "");
                        // Whitespace is stripped first. Only strings of 6 or more characters are
                        // cut to 5, so a 5-character or shorter name passes unchanged. For
                        // example, "My Book" becomes "MyBook" (6 characters) and then "MyBoo".
                        if (password.length() >= 6)
                            password = password.substring(0, 5);

//reading first 5 char for ISBN
                        String strISBN = mBookDetail.getISBN().replaceAll("\\s", "");
                        if (strISBN.length() >= 6)
                            strISBN = strISBN.substring(0, 5);

                        // The two parts are concatenated. For example, ISBN "978 0123" becomes
                        // "9780123" and then "97801", giving "MyBoo97801" for the example name
                        // above.
                        password += strISBN;
                    }

                    reader.putExtra("password", password);
                    reader.putExtra("book_detail", mBookDetail);

                    // The cover's visible bounds in window coordinates are passed as four int
                    // extras. If the cover is off screen, the rect keeps whatever
                    // getGlobalVisibleRect left in it.
                    Rect rect = new Rect();
                    mBookCoverView.getGlobalVisibleRect(rect);
                    reader.putExtra(".left", rect.left);
                    reader.putExtra(".top", rect.top);
                    reader.putExtra(".width", rect.width());
                    reader.putExtra(".height", rect.height());

                    startActivity(reader);
                }
            }
        }
    }

    /**
     * Builds a dialog with a transparent window background and no dismissal on outside touch. The
     * close label closes it, and the renew button routes to the purchase screen or the store
     * before closing it.
     */
    private void showExpiredDialog() {
        final Dialog dialog = new Dialog(getActivity(), StyleRes.expiredDialogStyle);
        dialog.setContentView(LayoutRes.expired_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        LinearLayout dialogContainer = (LinearLayout) dialog.findViewById(IdRes.dialogContainer);
        TextView dialogTitleView = (TextView) dialog.findViewById(IdRes.dialogTitleView);
        TextView dialogCloseView = (TextView) dialog.findViewById(IdRes.dialogCloseView);
        TextView dialogMessageView = (TextView) dialog.findViewById(IdRes.dialogMessageView);
        TextView dialogExtraView = (TextView) dialog.findViewById(IdRes.dialogExtraView);
        TextView dialogSubscribedOnView = (TextView) dialog.findViewById(IdRes.dialogSubscribedOnView);
        dialogSubscribedOnView.setVisibility(View.GONE);
        Button dialogRenewButton = (Button) dialog.findViewById(IdRes.dialogRenewButton);

        dialogContainer.setBackground(AppUtils.createRoundedDrawable(Color.WHITE, new float[]{4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f}, 2, Color.TRANSPARENT));
        AppUtils.styleTextView(getActivity(), dialogCloseView, "x", Color.BLACK, Color.TRANSPARENT, getResources().getDimension(DimenIds.dialogTitleTextSize));

        AppUtils.applyTypeface(getActivity(), dialogTitleView, getString(StringRes.renewLabel));
        AppUtils.applyTypeface(getActivity(), dialogMessageView, getString(StringRes.renewLabel));
        AppUtils.applyTypeface(getActivity(), dialogExtraView, getString(StringRes.renewLabel));
        AppUtils.applyTypeface(getActivity(), dialogSubscribedOnView, getString(StringRes.renewLabel));
        AppUtils.applyTypeface(getActivity(), dialogRenewButton, getString(StringRes.renewLabel));
        AppUtils.setPressableBackground(getActivity(), dialogRenewButton, Color.TRANSPARENT, ColorRes.buttonNormalColor, ColorRes.buttonPressedColor, ColorRes.buttonTextColor, ColorRes.buttonTextColor);

        // A validity filter of "D" (also the default) builds the message from stored start and end
        // dates. Any other filter value uses the generic expired string resource.
        if (PreferenceHelper.getString2("validityfilter", "D", getActivity()).equalsIgnoreCase("D")) {
            SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date1 = null;
            Date date2 = null;
            // Both dates must be non-empty. They are parsed as yyyy-MM-dd and shown as day, full
            // English month name and year. If parsing fails, the message keeps whatever text the
            // layout gave it.
            if (!TextUtils.isEmpty(PreferenceHelper.getString2("productstartdate", "", getActivity())) && !TextUtils.isEmpty(PreferenceHelper.getString2("productenddate", "", getActivity()))) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                try {
                    date1 = dbDateFormat.parse(PreferenceHelper.getString2("productstartdate", "", getActivity()));
                    date2 = dbDateFormat.parse(PreferenceHelper.getString2("productenddate", "", getActivity()));
                    dialogMessageView.setText("Your current subscription has expired on " + sdf.format(date2) + ".");
                    dialogSubscribedOnView.setText("Subscribed on: " + sdf.format(date1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                dialogMessageView.setText("Your current subscription has expired.");
                dialogSubscribedOnView.setVisibility(View.GONE);
            }
        } else {
            dialogMessageView.setText(getResources().getString(StringRes.subscriptionExpiredMessage));
            dialogSubscribedOnView.setVisibility(View.GONE);
        }

        dialogRenewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty product code opens the purchase screen; any other code opens the store.
                if (AppUtils.getProductCode(getActivity()).isEmpty()) {
                    openPurchaseScreen();
                } else {
                    openStore();
                }
                dialog.dismiss();
            }
        });
        dialogCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Private helping methods
    private void openStore() {
        // With the native store preference (default true), only an analytics event is sent and no
        // screen is opened.
        boolean isNativeStore = PreferenceHelper.getBoolean2("pref_estore_native", true, getActivity());
        if (isNativeStore) {
            Bundle bundle = new Bundle();
            bundle.putString("Action_performed", "native_store");
            AppUtils.sendFirebaseEvent(getActivity(), bundle, "General_Action");
        } else {
            {
                Bundle bundle = new Bundle();
                bundle.putString("Action_performed", "online_store");
                AppUtils.sendFirebaseEvent(getActivity(), bundle, "General_Action");
                Intent intentStore = new Intent(getActivity(), WebViewActivity.class);
                String userToken = PreferenceHelper.getString2("pref_key_user_token", "", getActivity());
                // The URL is a format template taking the user token and the course code, in that
                // order. A stored preference template overrides the string resource.
                final String storeURL = String.format(PreferenceHelper.getString2("pref_store_url", getResources().getString(StringRes.storeUrl), getActivity()), userToken, AppUtils.getCourseCode(getActivity()));
                intentStore.putExtra("url", storeURL);
                intentStore.putExtra("isbackEnabled", false);
                intentStore.putExtra("statusbartype", "ST");
                intentStore.putExtra("showLoader", true);
                intentStore.putExtra("showHeader", "");
                startActivity(intentStore);
                // In debug builds the logged URL has the token replaced by "***". When the token
                // is empty, replace would have no target, so the URL is logged as is.
                if (getResources().getBoolean(BoolRes.debugLogEnabled))
                    Log.d("StoreUrl", userToken.isEmpty() ? storeURL : storeURL.replace(userToken, "***"));
            }
        }
    }

    private void openPurchaseScreen() {
        Intent packageIntent = new Intent(getActivity(), PerformanceActivity2.class);
        startActivity(packageIntent);
    }

    @Override
    public void onHelpFinished() {
        // Finishing the help overlay turns off automatic help on later visits.
        PreferenceHelper.putBoolean2("pref_key_is_help_show_ebook", false, getActivity());
    }

    @Override
    public void onHelpNext(boolean isChecked) {
        // With the box checked, the skip flag is stored and automatic help is switched off. An
        // unchecked box changes nothing.
        if (isChecked) {
            PreferenceHelper.putBoolean2("pref_key_is_help_skip_show_ebook", true, getActivity());
            if (PreferenceHelper.getBoolean2("pref_key_is_help_show_ebook", true, getActivity())) {
                PreferenceHelper.putBoolean2("pref_key_is_help_show_ebook", false, getActivity());
            }
        }
    }

    @Override
    public void onHelpShowChanged(boolean isChecked) {
        // The stored preference is the inverse of the checkbox, so checking it turns automatic
        // help off.
        PreferenceHelper.putBoolean2("pref_key_is_help_show_ebook", !isChecked, getActivity());
    }

    public void showHelpDialog() {

        String helpTitle = getResources().getString(StringRes.helpTitle);
        String helpMessage = getResources().getString(StringRes.helpMessage);
        String helpButtonText = getResources().getString(StringRes.helpButtonText);
        // The overlay is anchored on the cover view. The stored skip flag is passed so the overlay
        // can reflect it.
        AppUtils.showHelpScreen(getActivity(), mBookCoverView, helpTitle,
                helpButtonText,
                helpMessage, true, false, 0, this, PreferenceHelper.getBoolean2("pref_key_is_help_skip_show_ebook", false, getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The main-looper handler makes onChange run on the main thread, where it can start an
        // AsyncTask and touch views.
        if (mBookTocObserver == null) {
            mBookTocObserver = new TocContentObserver(new Handler(Looper.getMainLooper()));
        }
        // Unregistering first keeps repeated resumes from registering the same observer more than
        // once. It only watches the exact TOC URI for this book (notifyForDescendants false).
        getActivity().getContentResolver().unregisterContentObserver(mBookTocObserver);
        getActivity().getContentResolver().registerContentObserver(BookContract.BookTocContract.buildTocUri(mBookDetail.getId()), false, mBookTocObserver);
        isOpeningBook = false;
        // In mobile or portrait mode, a true refresh flag reloads the book from BookDao and
        // rebinds everything. The flag is cleared first so the reload happens once per request.
        // The in-memory downloaded state is kept across the reload.
        if (AppUtils.isMobileUserAgent(getActivity()) || AppUtils.isPortraitMode(getActivity())) {
            boolean isRefresh = PreferenceHelper.getBoolean2("pref_key_is_book_detail_mobile_refresh", true, getActivity());
            if (isRefresh) {
                PreferenceHelper.putBoolean2("pref_key_is_book_detail_mobile_refresh", false, getActivity());

                boolean isBookDownloaded = mBookDetail.isDownloaded();
                mBookDetail = BookDao.getBookById(getActivity(), mBookDetail.getId(), AppUtils.getUserCode(getActivity()));
                mBookDetail.setDownloaded(isBookDownloaded);
                bindBookDetails();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels any contents load and stops observing, so no reload starts while the
        // fragment is in the background.
        if (mGetBookTocListTask != null) {
            mGetBookTocListTask.cancel(true);
        }

        if (mBookTocObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mBookTocObserver);
        }
    }

    @Override
    public void onDestroy() {
        // Only running tasks are cancelled. In both cases the shared downloading flag is released
        // so other screens can start a download.
        if (downloadTask != null) {
            if (downloadTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                downloadTask.cancel(true);
                circularProgress.setProgress(0);
                NetworkChecker.getInstance().setDownloading(false);
            }
            downloadTask = null;
        }
        if (saveCoverTask != null) {
            if (saveCoverTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
                saveCoverTask.cancel(true);
                NetworkChecker.getInstance().setDownloading(false);
            }
            saveCoverTask = null;
        }
        super.onDestroy();
    }

    /**
     * Blocking network read that returns null on any failure. It is called from SaveCoverTask's
     * background thread, so it never runs on the main thread here.
     */
    private Bitmap downloadBitmap(String picUrl) {
        Bitmap bm = null;
        InputStream bis = null;
        try {
            URL aURL = new URL(picUrl);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            bis = new BufferedInputStream(conn.getInputStream(), 8192);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null)
                    bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            openOrDownloadBook(true);
        }
    }

    /**
     * The parameter is the full zip URL. Progress values are pairs of a percent string and a
     * status label. The result tells onPostExecute whether download and extraction both completed.
     */
    class DownloadBookTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(params[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                // The zip is written into a "temp" folder under the app's external files
                // directory. The file name is the last URL segment; for example,
                // ".../files/book42.zip" gives "book42.zip". Any leftover file of that name is
                // deleted first.
                String filePath = getActivity().getExternalFilesDir(null) + File.separator + "temp" + File.separator;
                AppUtils.ensureDirectory(filePath);

                File apkFile = null;
                String destinationFile = params[0].substring(params[0].lastIndexOf("/") + 1);

                File rootFile = new File(filePath);
                File file1 = new File(rootFile, destinationFile);

                if (file1.exists()) {
                    AppUtils.deleteRecursive(file1);
                }

                apkFile = new File(rootFile, destinationFile);
                output = new FileOutputStream(apkFile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Percent is computed in long arithmetic as total*100/length. With a
                // 2,000,000-byte file and 500,000 bytes read, it publishes "25". When the server
                // gives no length (-1), it publishes "0" throughout. A cancel breaks out before
                // the current chunk is written.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    if (isCancelled()) {
                        break;
                    }
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (lenghtOfFile > 0 ? (total * 100) / lenghtOfFile : 0), "Downloading...");
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // Refers to the same temp file just written. It is opened with zip4j and deleted
                // after extraction, or on an extraction error.
                File zipFile = new File(new File(filePath), destinationFile);
                String newFilePath = getActivity().getExternalFilesDir(null) + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId();

                File tempDirectory = new File(newFilePath);
                try {
                    net.lingala.zip4j.core.ZipFile zipFileExtractor = new net.lingala.zip4j.core.ZipFile(zipFile);
                    List<net.lingala.zip4j.model.FileHeader> fileTOC = zipFileExtractor.getFileHeaders();

                    // Any existing book folder is removed before extraction so no files from an
                    // earlier copy remain beside the new ones.
                    if (tempDirectory.exists())
                        AppUtils.deleteRecursive(tempDirectory);

                    if (!tempDirectory.exists())
                        AppUtils.ensureDirectory(newFilePath);
                    // Progress is reported after each entry as i*100/size. With 4 entries it
                    // publishes 0, 25, 50 and 75.
                    for (int i = 0; i < fileTOC.size(); i++) {
                        zipFileExtractor.extractFile(fileTOC.get(i), tempDirectory.getAbsolutePath());
                        if (isCancelled()) {
                            break;
                        }
                        publishProgress(i * 100 / fileTOC.size() + "", "Unzipping...");
                    }
                    zipFile.delete();

                } catch (Exception ex) {
                    zipFile.delete();
                    tempDirectory.delete();
                    ex.printStackTrace();
                    return false;
                }
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                // The streams were already closed in the happy path. These closes cover the
                // exception paths, and a second close on the happy path is harmless.
                try {
                    if (output != null)
                        output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null)
                        input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the book is marked downloaded in memory and the UI switches to the open
            // state. The database row is then updated. The cover is fetched only if that update
            // returns true, and the shared flag stays set until SaveCoverTask finishes.
            if (result) {
                downloadContainer.setVisibility(View.GONE);
                mBookDetail.setDownloaded(true);

                if (actionButton != null)
                    actionButton.setText(">");
                if (BookDao.markBookDownloaded(getActivity(), mBookDetail.getUserID(), mBookDetail.getBookWebId(), mBookDetail.getCourseID())) {
                    saveCoverTask = new SaveCoverTask();
                    saveCoverTask.execute(mBookDetail.getBaseUrl() + mBookDetail.getThumbnail());
                }
            } else {
                AppUtils.showToast(getActivity(), "Error in Downloading eBook.", Toast.LENGTH_LONG, Gravity.CENTER);
                NetworkChecker.getInstance().setDownloading(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressText.setTypeface(null);
            progressText.setText("0%");
            progressText.setTextSize(20);
            mTvDownloadIndicator.setVisibility(View.VISIBLE);
            NetworkChecker.getInstance().setDownloading(true);
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            // Each update is posted to the circular progress view and applied only while the
            // shared flag is still set. This means updates arriving after a reset elsewhere are
            // dropped. The percent string becomes a fraction, for example "25" becomes 0.25.
            circularProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetworkChecker.getInstance().isDownloading()) {
                        progressText.setText(values[0] + "%");
                        circularProgress.setProgress(Integer.parseInt(values[0]) / 100f);
                        mTvDownloadIndicator.setText(values[1]);
                    }
                }
            }, 0);
        }
    }

    /**
     * Reads this book's contents from TocDao off the main thread and then swaps them into the
     * adapter's list. loadMode 1 is the first load from bindBookDetails; loadMode 2 is a reload
     * triggered by the observer.
     */
    private class TocLoadTask extends AsyncTask<Void, Void, Void> {
        int loadMode;
        ArrayList<TocEntry> tocList;

        TocLoadTask(int mode) {
            loadMode = mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts with an empty list, so a load cancelled before doInBackground queries still
            // has a list that onPostExecute can read.
            tocList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!isCancelled()) {
                tocList = TocDao.getTocByBookId(getActivity(), mBookDetail.getId(), mBookDetail.getBookWebId());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A non-empty result replaces the rows and shows the list. An empty result on a reload
            // (mode 2) also shows the list and a short failure toast. An empty result on the first
            // load changes nothing.
            if (tocList.size() > 0) {
                mBookTocList.clear();
                mBookTocList.addAll(tocList);
                mBookTocAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
                mBookTocRecyclerView.setVisibility(View.VISIBLE);
            } else if (loadMode == 2) {
                mProgressBar.setVisibility(View.GONE);
                mBookTocRecyclerView.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Failed to load book table of content", Toast.LENGTH_SHORT).show();
            }

            // Every completed load may start the TOC service. When that service's updates reach
            // the watched URI, the observer reloads in mode 2.
            refreshTocIfStale();
        }
    }

    private class TocContentObserver extends ContentObserver {
        public TocContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true means notifications sent through this app's own resolver also reach
            // this observer.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The single-argument form passes a null URI, which the two-argument form ignores.
            // Only notifications that carry a URI can trigger a reload.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null) {
                // The last path segment must be the numeric book id, or parseInt throws. Only a
                // match with the shown book cancels the current load and starts a mode 2 reload.
                int bookId = Integer.parseInt(uri.getLastPathSegment());
                if (bookId == mBookDetail.getId()) {
                    if (mGetBookTocListTask != null) {
                        mGetBookTocListTask.cancel(true);
                        mGetBookTocListTask = null;
                    }

                    mGetBookTocListTask = new TocLoadTask(2);
                    mGetBookTocListTask.execute();
                }
            }
        }
    }

    /**
     * Runs after a successful download and database update. It saves the cover as <webId>.PNG
     * under the ".Books" directory, then reports success and releases the shared downloading flag.
     */
    private class SaveCoverTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            Bitmap bm = downloadBitmap(params[0]);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(getActivity().getExternalFilesDir(null) + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId() + ".PNG");
                // If downloadBitmap returned null, compress throws. The catch below logs it and no
                // cover is saved.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                // PNG is a lossless format, the compression factor (100) is ignored
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs whether or not the cover was saved. It tells the book list to refresh and frees
            // the shared flag so another download can start.
            AppUtils.showToast(getActivity(), "Book has been Downloaded succesfully.", Toast.LENGTH_LONG, Gravity.CENTER);
            PreferenceHelper.putBoolean2("pref_key_is_book_list_refresh", true, getActivity());
            NetworkChecker.getInstance().setDownloading(false);
        }
    }
}
