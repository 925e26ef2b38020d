/*
 * Shows one book's detail screen: its cover, a blurred backdrop, its title and page count, and its
 * table of contents. It also downloads and unpacks the book, or opens it in MTEBookReader once it
 * is on the device. The table of contents is read from the local database by GetBookTocListTask.
 * That task then calls syncData, which starts BookTocService when the stored contents are over an
 * hour old. BookTocObserver watches this book's table-of-contents URI between onResume and onStop
 * and reloads the list when a change for this book id arrives. DownloadFileFromURL fetches and
 * extracts the book archive and marks the book as downloaded; ImageDownloader then saves the cover
 * as a PNG next to the book folder.
 */
package com.quanenia.selsarex.ui;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bookreader.MTEBookReader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.selsarex.R;
import com.quanenia.selsarex.adapter.BookTocAdapter;
import com.quanenia.selsarex.adapter.OnRecyclerItemClickListener;
import com.quanenia.selsarex.db.BookDBHelper;
import com.quanenia.selsarex.db.BookTocDbHelper;
import com.quanenia.selsarex.model.BookDetail;
import book.TocEntry;
import com.quanenia.selsarex.provider.MTEBookContract;
import com.quanenia.selsarex.service.BookTocService;
import com.quanenia.selsarex.view.CustomTextView;
import com.quanenia.lorritra.HoloCircularProgressBar;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class BookDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag taken from the class's simple name; used by the table-of-contents task when it logs
     * the first loaded entry.
     */
    private static String TAG = BookDetailFragment.class.getSimpleName();

    /**
     * The same key serves two uses: reading the BookDetail parcelable out of the fragment
     * arguments, and passing the book to the reader activity as an intent extra.
     */
    public static final String ARG_BOOK_DETAIL = "book_detail";
    public static final String ARG_BOOK_POSITION = "position";


    //view
    private ImageView mBookCoverView;
    private ImageView mBookBackDropView;
    private RecyclerView mBookTocRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mBookTitleView;
    private TextView mBookTotalPages;
    //data
    private BookDetail mBookDetail;
    /**
     * One list instance is handed to BookTocAdapter in setUI and later refilled in place, so the
     * adapter sees new rows after notifyDataSetChanged without being rebuilt.
     */
    private ArrayList<TocEntry> mBookTocList;
    /**
     * The load currently in flight. onStop cancels it, and the observer replaces it with a type-2
     * reload when this book's contents change.
     */
    private GetBookTocListTask mGetBookTocListTask;
    /**
     * Created once, on the first onResume, then unregistered and registered again on each resume
     * so the resolver never holds it twice.
     */
    private BookTocObserver mBookTocObserver;
    private BookTocAdapter mBookTocAdapter;
    /**
     * Recomputed on every reader launch: the hidden .Books folder on external storage if the
     * book's .db file is there, otherwise the Books folder under the SD-card location preference.
     */
    private String mStrBookFolderLocation;
    /**
     * Null checks guard mTvDownload everywhere, so the layout may leave out the tvdownload view.
     */
    CustomTextView mTvDownload, mTvDownloadCover;
    RelativeLayout mDownloadContainer;
    private TextView mTvDownloadIndicator;
    HoloCircularProgressBar mDownloadProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view hierarchy exists, because setUI looks up every child view
        // and reads the fragment arguments.
        setUI(view);
    }

    /**
     * Binds the views, reads the book from the arguments, and sets the download and open
     * affordances from the downloaded flag. It starts the image loads, wires the list and cover
     * clicks, and starts the first table-of-contents load.
     */
    private void setUI(View view) {
        mBookCoverView = (ImageView) view.findViewById(R.id.book_cover);
        mBookBackDropView = (ImageView) view.findViewById(R.id.backdrop);
        mBookTitleView = (TextView) view.findViewById(R.id.book_title);
        mBookTotalPages = (TextView) view.findViewById(R.id.book_total_pages);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mTvDownload = (CustomTextView) view.findViewById(R.id.tvdownload);
        // The fragment needs this argument; every later step reads mBookDetail without a null
        // check.
        mBookDetail = getArguments().getParcelable(ARG_BOOK_DETAIL);
        // When the dummy-ebook resource flag is on, the book is treated as downloaded, so the
        // cover click opens the fixed sample book instead of downloading.
        if (getResources().getBoolean(R.bool.is_dummy_ebook_enable)) {
            mBookDetail.setIsDownloaded(true);
        }
        mDownloadProgressBar = (HoloCircularProgressBar) view.findViewById(R.id.pg_download_status);
        mTvDownloadCover = (CustomTextView) view.findViewById(R.id.tv_download_cover);

        if (mTvDownload != null) {
            mTvDownload.setOnClickListener(this);
        }

        mTvDownloadIndicator = (TextView) view.findViewById(R.id.tv_download_indicator);
        mDownloadContainer = (RelativeLayout) view.findViewById(R.id.download_container);
        // A downloaded book shows ">" and hides the progress container. Otherwise it shows "D" and
        // keeps the container visible for the download progress.
        if (mBookDetail.IsDownloaded()) {
            if (mTvDownload != null)
                mTvDownload.setText(">");
            mDownloadContainer.setVisibility(View.GONE);
        } else {
            if (mTvDownload != null)
                mTvDownload.setText("D");
            mDownloadContainer.setVisibility(View.VISIBLE);
        }

        mBookTitleView.setText(mBookDetail.getBookDisplayName());
        mBookTotalPages.setText("Pages " + mBookDetail.getTotalPages());
        // Cover and backdrop load the same URL (base URL plus thumbnail path); the backdrop
        // differs only by the blur transformation. Both cache every variant on disk.
        Glide.with(getActivity()).load(mBookDetail.getBaseUrl() + mBookDetail.getThumbnail()).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(mBookCoverView);

        Glide.with(getActivity()).load(mBookDetail.getBaseUrl() + mBookDetail.getThumbnail()).centerCrop().crossFade().bitmapTransform(new BlurTransformation(getActivity())).diskCacheStrategy(DiskCacheStrategy.ALL).into(mBookBackDropView);
        mBookTocRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        // Starts empty; the recycler is left for GetBookTocListTask to fill and reveal.
        mBookTocList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mBookTocAdapter = new BookTocAdapter(mBookTocList);
        mBookTocRecyclerView.setLayoutManager(linearLayoutManager);
        mBookTocRecyclerView.setAdapter(mBookTocAdapter);

        // A tapped entry opens the reader at that entry's start page, but only when the book is on
        // the device; otherwise a "not available" toast is shown.
        mBookTocAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClicked(int position) {

                if (!mBookDetail.IsDownloaded()) {
                    Utility.showToast(getActivity(), getString(R.string.al_book_not_avl), Toast.LENGTH_LONG, Gravity.CENTER);
                } else {
                    // The reader is not given the page directly; the page number is stored in
                    // preferences before the reader starts.
                    int pageId=mBookTocList.get(position).getStartPage().getPageNo();
                    // Key format is user code, book web id, then a fixed suffix: user code U1 and
                    // web id 42 give "U1_42_key_lastpageid".
                    MTPreferenceUtils.putInt(String.format("%1$s_%2$s_key_lastpageid", Utility.getUserCode(getActivity()), mBookDetail.getBookWebId()), pageId, getActivity());

                    Intent intent = new Intent(getContext(), MTEBookReader.class);
                    intent.setAction(Intent.ACTION_VIEW);

                    // Folder choice: with web id 42, if <external>/.Books/42/42.db exists that
                    // folder is used, otherwise <sdcard pref>/Books/42.
                    mStrBookFolderLocation = Environment.getExternalStorageDirectory() + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId();
                    if (!(new File(mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".db").exists())) {
                        mStrBookFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", getActivity()) + File.separator + "Books" + File.separator + mBookDetail.getBookWebId();
                    }

                    // The PDF is expected at <folder>/pdf/<book name>.pdf, passed as the intent
                    // data URI.
                    Uri uri = Uri.parse(mStrBookFolderLocation + "/pdf" + File.separator + mBookDetail.getName() + ".pdf");
                    intent.setData(uri);
                    intent.putExtra("BookFolderPath", mStrBookFolderLocation);
                    intent.putExtra("dbPath", mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".db");
                    // When <folder>/<webId>.PNG is absent the extra gets
                    // <external>/.Books/<webId>.PNG, which is where ImageDownloader writes the
                    // cover; otherwise the extra is empty.
                    if (!(new File(mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".PNG").exists())) {
                        intent.putExtra("thumbnail", Environment.getExternalStorageDirectory() + File.separator + ".Books"
                                + File.separator + mBookDetail.getBookWebId() + ".PNG");
                    } else {
                        intent.putExtra("thumbnail", "");
                    }

                    // Password part one is the name with all whitespace removed, cut to at most
                    // five characters: "My Book Title" becomes "MyBookTitle", then "MyBoo". A name
                    // of six or more characters gives its first five, and a shorter one is kept
                    // whole.
                    String strPasswordFirstPart = mBookDetail.getName().replaceAll("\\s", "");
                    String passwordFirstPartFinal;
                    if (strPasswordFirstPart.length() < 6)
                        passwordFirstPartFinal = strPasswordFirstPart;
                    else
                        passwordFirstPartFinal = strPasswordFirstPart.substring(0, 5);

                    // Part two applies the same rule to the ISBN: "978 0 13" becomes "978013" (six
                    // characters), then "97801". The two parts are joined into the password extra.
                    String strPasswordSecondPart = mBookDetail.getmISBN().replaceAll("\\s", "");
                    intent.putExtra("password", passwordFirstPartFinal + (strPasswordSecondPart.length() < 6 ? strPasswordSecondPart : strPasswordSecondPart.substring(0, 5)));
                    intent.putExtra(ARG_BOOK_DETAIL, mBookDetail);

                    // Passes the cover's on-screen bounds in window coordinates as four int
                    // extras.
                    Rect r = new Rect();
                    mBookCoverView.getGlobalVisibleRect(r);
                    intent.putExtra(".left", r.left);
                    intent.putExtra(".top", r.top);
                    intent.putExtra(".width", r.width());
                    intent.putExtra(".height", r.height());

                    startActivity(intent);
                }

            }
        });

        // Load type 1 is the first load. If the database has no rows yet it leaves the spinner up
        // and shows no error.
        mGetBookTocListTask = new GetBookTocListTask(1);
        mGetBookTocListTask.execute();
        // Cover tap: starts the archive download if the book is not on the device, otherwise opens
        // the reader with the same extras as the list tap.
        mBookCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBookDetail.IsDownloaded()) {
                    new DownloadFileFromURL()
                            .execute(mBookDetail.getBaseUrl() + mBookDetail.getDBUrl());
                } else {

                    Intent intent = new Intent(getContext(), MTEBookReader.class);
                    intent.setAction(Intent.ACTION_VIEW);

                    mStrBookFolderLocation = Environment.getExternalStorageDirectory() + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId();
                    if (!(new File(mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".db").exists())) {
                        mStrBookFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", getActivity()) + File.separator + "Books" + File.separator + mBookDetail.getBookWebId();
                    }

                    Uri uri = Uri.parse(mStrBookFolderLocation + "/pdf" + File.separator + mBookDetail.getName() + ".pdf");

                    intent.putExtra("dbPath", mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".db");

                    if (!(new File(mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".PNG").exists())) {
                        intent.putExtra("thumbnail", Environment.getExternalStorageDirectory() + File.separator + ".Books"
                                + File.separator + mBookDetail.getBookWebId() + ".PNG");
                    } else {
                        intent.putExtra("thumbnail", "");
                    }

                    String strPasswordFirstPart = mBookDetail.getName().replaceAll("\\s", "");
                    String passwordFirstPartFinal;
                    if (strPasswordFirstPart.length() < 6)
                        passwordFirstPartFinal = strPasswordFirstPart;
                    else
                        passwordFirstPartFinal = strPasswordFirstPart.substring(0, 5);

                    String strPasswordSecondPart = mBookDetail.getmISBN().replaceAll("\\s", "");
                    String passwordSecondPartFinal = strPasswordSecondPart.length() < 6 ? strPasswordSecondPart : strPasswordSecondPart.substring(0, 5);
                    // With the dummy flag on, the computed folder, PDF URI, db path and both
                    // password parts are replaced by the fixed sample book's values before the
                    // intent is filled.
                    if (getResources().getBoolean(R.bool.is_dummy_ebook_enable)) {
                        mStrBookFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", getActivity()) + File.separator + "Books" + File.separator + "book5";
                        uri = Uri.parse(mStrBookFolderLocation + "/pdf" + File.separator + "Dim.pdf");
                        intent.putExtra("dbPath", mStrBookFolderLocation + File.separator + "book5" + ".db");
                        passwordFirstPartFinal = "Scien";
                        passwordSecondPartFinal = "CLN";
                    }
                    intent.setData(uri);
                    intent.putExtra("BookFolderPath", mStrBookFolderLocation);
                    intent.putExtra("password", passwordFirstPartFinal + passwordSecondPartFinal);
                    intent.putExtra(ARG_BOOK_DETAIL, mBookDetail);

                    Rect r = new Rect();
                    mBookCoverView.getGlobalVisibleRect(r);
                    intent.putExtra(".left", r.left);
                    intent.putExtra(".top", r.top);
                    intent.putExtra(".width", r.width());
                    intent.putExtra(".height", r.height());

                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Reloads this book's row from BookDBHelper and, if the stored table-of-contents timestamp is
     * stale, asks BookTocService to refresh it using the local id and the web id. Nothing happens
     * when the row is missing.
     */
    private void syncData() {
        BookDetail bookDetail = BookDBHelper.getBooksDetail(getActivity(), mBookDetail.getId());
        if (bookDetail != null) {
            Date date = new Date();
            long timeDifference = (date.getTime() - bookDetail.getTocLastUpdateTime());
            Log.e("getTocLastUpdateTime", "BookDetailFragment : " + bookDetail.getTocLastUpdateTime() + "");
            Log.e("TIME", "BookDetailFragment : " + timeDifference + " : 3600000");
            // refresh the table of content at most once an hour
            if (timeDifference > 3600000L) {
                Intent intent = new Intent(getActivity(), BookTocService.class);
                intent.putExtra("id", mBookDetail.getId());
                intent.putExtra("bookWebId", mBookDetail.getBookWebId());
                getActivity().startService(intent);

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer's handler runs on the main looper, so onChange can start an AsyncTask and
        // touch views.
        if (mBookTocObserver == null) {
            mBookTocObserver = new BookTocObserver(new Handler(Looper.getMainLooper()));
        }
        // Unregistering first keeps repeated resumes from stacking duplicate registrations of the
        // same observer.
        getActivity().getContentResolver().unregisterContentObserver(mBookTocObserver);
        // Watches only this book's table-of-contents URI; false means changes to URIs below it are
        // not reported.
        getActivity().getContentResolver().registerContentObserver(MTEBookContract.BookToc.buildBookTocId(mBookDetail.getId()), false, mBookTocObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops the pending UI update, because a cancelled AsyncTask does not run
        // onPostExecute. The observer is removed so no reload starts while the fragment is
        // stopped.
        if (mGetBookTocListTask != null) {
            mGetBookTocListTask.cancel(true);
        }

        if (mBookTocObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mBookTocObserver);
        }
    }

    /**
     * Reads the stored table of contents off the main thread and, on the main thread, copies it
     * into the adapter's list. It then checks freshness through syncData.
     */
    private class GetBookTocListTask extends AsyncTask<Void, Void, Void> {
        ArrayList<TocEntry> bookTocList;
        int loadType;

        /**
         * 1 marks the first load, 2 a reload caused by a content change. Only type 2 treats an
         * empty result as a failure.
         */
        GetBookTocListTask(int dataLoadType) {
            loadType = dataLoadType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bookTocList = new ArrayList<TocEntry>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A task cancelled before it starts running skips the database read, leaving the empty
            // list from onPreExecute.
            if (!isCancelled()) {
                bookTocList = BookTocDbHelper.getBookToc(getActivity(), mBookDetail.getId());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any rows replace the shown list, then the spinner is hidden and the list shown.
            if (bookTocList.size() > 0) {
                mBookTocList.clear();
                mBookTocList.addAll(bookTocList);
                Log.i(TAG, "Book List Pdf = " + mBookTocList.get(0).getId());
                mBookTocAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
                mBookTocRecyclerView.setVisibility(View.VISIBLE);
            } else {
                // An empty result after a change notification means the refresh produced nothing,
                // so the spinner stops and a failure toast appears. On a type-1 load the spinner
                // keeps waiting.
                if (loadType == 2) {
                    mProgressBar.setVisibility(View.GONE);
                    mBookTocRecyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Failed to load book table of content", Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after every finished load, whatever its result, so a stale or empty table of
            // contents can start BookTocService.
            syncData();
        }
    }

    /**
     * Reacts to change notifications on this book's table-of-contents URI by restarting the load
     * as type 2.
     */
    private class BookTocObserver extends ContentObserver {

        public BookTocObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The URI-less callback passes a null URI, which the two-argument form only logs and
            // does not reload.
            onChange(selfChange, null);

        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {

            if (uri != null) {
                // Expects the URI's last path segment to be the numeric local book id; a
                // notification for a different id is ignored.
                int _id = Integer.parseInt(uri.getLastPathSegment());
                if (_id == mBookDetail.getId()) {

                    if (mGetBookTocListTask != null) {
                        mGetBookTocListTask.cancel(true);
                        mGetBookTocListTask = null;
                    }
                    // Any running load is cancelled first so an older result cannot overwrite the
                    // newer one.
                    mGetBookTocListTask = new GetBookTocListTask(2);
                    mGetBookTocListTask.execute();
                }
            }
            Log.e("\u00d6bserver", "Content Changed");


        }
    }

    @Override
    public void onClick(View v) {
        // Same behaviour as the cover tap, except that the book is not added as an extra and the
        // dummy-ebook substitution is not applied.
        if (v == mTvDownload) {

            if (!mBookDetail.IsDownloaded()) {
                new DownloadFileFromURL()
                        .execute(mBookDetail.getBaseUrl() + mBookDetail.getDBUrl());
            } else {

                Intent intent = new Intent(getContext(), MTEBookReader.class);
                intent.setAction(Intent.ACTION_VIEW);

                // Same folder choice as in setUI: the .Books folder if its .db file exists, else
                // the SD-card preference folder.
                mStrBookFolderLocation = Environment.getExternalStorageDirectory() + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId();
                if (!(new File(mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".db").exists())) {
                    mStrBookFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", getActivity()) + File.separator + "Books" + File.separator + mBookDetail.getBookWebId();
                }

                if (!(new File(mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".PNG").exists())) {
                    intent.putExtra("thumbnail", Environment.getExternalStorageDirectory() + File.separator + ".Books"
                            + File.separator + mBookDetail.getBookWebId() + ".PNG");
                } else {
                    intent.putExtra("thumbnail", "");
                }
                Uri uri = Uri.parse(mStrBookFolderLocation + "/pdf" + File.separator + mBookDetail.getName() + ".pdf");
                intent.setData(uri);
                intent.putExtra("BookFolderPath", mStrBookFolderLocation);
                intent.putExtra("dbPath", mStrBookFolderLocation + File.separator + mBookDetail.getBookWebId() + ".db");

                String strPasswordFirstPart = mBookDetail.getName().replaceAll("\\s", "");
                String passwordFirstPartFinal;
                if (strPasswordFirstPart.length() < 6)
                    passwordFirstPartFinal = strPasswordFirstPart;
                else
                    passwordFirstPartFinal = strPasswordFirstPart.substring(0, 5);

                String strPasswordSecondPart = mBookDetail.getmISBN().replaceAll("\\s", "");
                intent.putExtra("password", passwordFirstPartFinal + (strPasswordSecondPart.length() < 6 ? strPasswordSecondPart : strPasswordSecondPart.substring(0, 5)));

                Rect r = new Rect();
                mBookCoverView.getGlobalVisibleRect(r);
                intent.putExtra(".left", r.left);
                intent.putExtra(".top", r.top);
                intent.putExtra(".width", r.width());
                intent.putExtra(".height", r.height());
                startActivity(intent);
            }

        }
    }

    /**
     * Downloads the book archive to <external>/temp, extracts every entry into
     * <external>/.Books/<webId>, then deletes the archive. It reports percent and a stage label to
     * the UI and returns true only if both stages finish.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, Boolean> {

        private Context mAppContext;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The application context is taken on the main thread before the work starts, and
            // onPostExecute uses it for the database update and the error toast.
            mAppContext = getActivity().getApplicationContext();
            // Resets the overlay to "0%" and shows the stage label before the first progress
            // update arrives.
            mTvDownloadCover.setTypeface(null);
            mTvDownloadCover.setText("0%");
            mTvDownloadCover.setTextSize(20);
            mTvDownloadIndicator.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... f_url) {
            int count;
            Boolean b = false;
            InputStream input = null;
            OutputStream output = null;

            try {
                // f_url[0] is the base URL plus the database URL of the book; only the first
                // argument is used.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                String path = Environment.getExternalStorageDirectory() + File.separator + "temp" + File.separator;
                // The temp folder is created before the output file is opened in it.
                Boolean.valueOf(Utility.createDirIfNotExists(path));

                // The local file name is the text after the last slash: a URL ending in
                // /files/book42.zip saves as book42.zip.
                String fileName = f_url[0].substring(f_url[0].lastIndexOf("/") + 1);
                File f = new File(new File(path), fileName);
                // A leftover file of the same name from an earlier attempt is removed, so the new
                // download starts from an empty file.
                if (f.exists()) {
                    Utility.deleteDir(f);

                }
                File outputFile = new File(new File(path), fileName);
                output = new FileOutputStream(outputFile);

                // Data is copied in 1024-byte chunks; count is the number of bytes each read
                // actually returned.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {

                    // Progress is total*100/length: with a 2048-byte length, 512 bytes read gives
                    // 25. When the server reports no length (-1) the progress stays 0.
                    total += count;

                    // publishing the progress....
                    publishProgress("" + (lenghtOfFile > 0 ? (total * 100) / lenghtOfFile : 0), "Downloading...");

                    // writing data to file
                    output.write(data, 0, count);


                }
                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Reopens the finished archive by the same path for extraction.
                File zipfile = new File(new File(path), fileName);
                // Extraction target is the hidden .Books folder named by web id, the first place
                // the reader-launch code looks for the .db file.
                String directory = Environment.getExternalStorageDirectory() + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId();
                File destnZipFile = new File(directory);
                try {

                    ZipFile tmpZip = new ZipFile(zipfile);
                    List<FileHeader> fh = tmpZip.getFileHeaders();
                    // Any earlier copy of the book folder is deleted and the folder is created
                    // again, so the extracted files do not mix with old ones.
                    if (destnZipFile.exists()) {
                        Utility.deleteDir(destnZipFile);
                    }
                    if (!destnZipFile.exists()) {
                        Utility.createDirIfNotExists(directory);
                    }
                    // Unzip progress is i*100/entries, reported after each entry: with 4 entries
                    // it posts 0, 25, 50 and 75.
                    for (int i = 0; i < fh.size(); i++) {
                        tmpZip.extractFile(fh.get(i), destnZipFile.getAbsolutePath());
                        publishProgress("" + (int) ((i * 100) / fh.size()), "Unzipping...");
                    }
                    // The archive is deleted only after every entry has been extracted.
                    zipfile.delete();

                } catch (Exception e) {
                    // On an extraction error both the archive and the target folder are deleted,
                    // and false is returned at once.
                    zipfile.delete();
                    destnZipFile.delete();
                    e.printStackTrace();
                    return false;
                }
                // Reached only after the download and the extraction have both completed.
                b = true;

            } catch (Exception e) {
                // Errors in the connection or copy are logged and leave b false, so onPostExecute
                // shows the error toast.
                Log.e("Error: ", e.getMessage());
            } finally {
                // Closes both streams even on error; a second close after the normal close inside
                // the try is harmless for these streams.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return b;
        }

        @Override
        protected void onProgressUpdate(final String... progress) {
            // Posting with zero delay queues the view update on the progress bar's message queue,
            // which runs on the main thread.
            mDownloadProgressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTvDownloadCover.setText(progress[0] + "%");
                    // progress[0] is a whole percent string and the bar takes a fraction: "25"
                    // gives 0.25. progress[1] is the stage label.
                    mDownloadProgressBar.setProgress(Integer.parseInt(progress[0]) / 100.0f);
                    mTvDownloadIndicator.setText(progress[1]);
                }
            }, 0);


        }


        @Override
        protected void onPostExecute(Boolean isResponse) {
            // On success the progress area is hidden, the in-memory book is marked downloaded and
            // the open arrow is shown before the database flag is written.
            if (isResponse) {
                mDownloadContainer.setVisibility(View.GONE);
                mBookDetail.setIsDownloaded(true);
                if (mTvDownload != null) {
                    mTvDownload.setText(">");
                }

                // The stored download status is updated by user id, web id and course id. Only
                // when that succeeds is the cover image fetched for offline use.
                boolean isDownloadStatusUpdated = BookDBHelper.updateBookDownloadStatus(mAppContext, mBookDetail.getmUserID(), mBookDetail.getBookWebId(), mBookDetail.getmCourseID());

                if (isDownloadStatusUpdated) {
                    new ImageDownloader().execute(mBookDetail.getBaseUrl() + mBookDetail.getThumbnail());
                }
            } else {
                // A false result covers both a failed download and a failed extraction.
                Utility.showToast(mAppContext, "Error in Downloading eBook.", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }

    }

    /**
     * Fetches an image over the connection and decodes it, returning null when an exception occurs
     * or the stream cannot be decoded.
     */
    private Bitmap downloadBitmap(String strUrl) {
        Bitmap bitmap = null;
        try {

            URL url = new URL(strUrl);
            URLConnection conection = url.openConnection();
            conection.connect();

            // input stream to read file - with 8k buffer
            InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
            if (inputStream != null) {
                //Read byte to bitmap
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Saves the book's cover as <external>/.Books/<webId>.PNG after a download and then shows the
     * success toast.
     */
    private class ImageDownloader extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... param) {
            Bitmap bmp = downloadBitmap(param[0]);
            FileOutputStream out = null;
            try {
                // The file sits beside the book folder, not inside it; this is the path the
                // reader-launch code passes as the thumbnail extra.
                String directory = Environment.getExternalStorageDirectory() + File.separator + ".Books" + File.separator + mBookDetail.getBookWebId() + ".PNG";
                out = new FileOutputStream(directory);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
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
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {

            // The success toast appears once the cover save has been attempted, whether or not
            // that save worked.
            Utility.showToast(getActivity(), "Book has been Downloaded succesfully.", Toast.LENGTH_LONG, Gravity.CENTER);

        }
    }


}
