/*
 * Keeps one book's table of contents in the local content provider in step with the server,
 * fetching at most once an hour. startTocSync checks the book's stored update time and either
 * finishes at once or issues a BOOK_TOC request with this object as its listener. A successful
 * response is parsed on a background task into TocEntry objects. Those become one batch of row
 * updates, inserts and deletes plus a new update time, applied together. Each completion path
 * (skip, error or processed response) ends in taskFinished, which sends a change notification only
 * after a processed response and then calls the finish listener.
 */
package com.quanenia.selsarex.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.quanenia.selsarex.db.BookDBHelper;
import com.quanenia.selsarex.db.BookTocDbHelper;
import com.quanenia.selsarex.model.BookDetail;
import book.TocEntry;
import com.quanenia.selsarex.provider.MTEBookContract;
import app.imagecache.RequestManager;
import com.quanenia.mtservicelib.controller.ServiceContoller;
import com.quanenia.mtservicelib.interfaces.IServiceResponse;
import com.quanenia.mtservicelib.interfaces.IServiceResponseListener;
import com.quanenia.lorritra.MTConstants;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

public class BookTocServiceHandler implements IServiceResponseListener {

    /**
     * Used by the database helpers, the content resolver and the request queue, and held for the
     * handler's lifetime, including while the background task runs.
     */
    Context mContext;

    /**
     * Local book id: the key for the BookDBHelper and BookTocDbHelper lookups and for both content
     * URIs that are written and notified.
     */
    int id;
    String bookWebId;
    String requestTag;

    /**
     * May be null; taskFinished checks before calling it.
     */
    BookTocFinishListener mBookTocFinishListener;

    public BookTocServiceHandler(Context context, int id, String webId, BookTocFinishListener bookTocFinishListener) {
        mContext = context;
        this.id = id;
        bookWebId = webId;
        // cancelTocSync cancels requests by this tag, the service type that the TOC request is
        // queued under.
        requestTag = MTConstants.SERVICETYPES.BOOK_TOC.toString();
        mBookTocFinishListener = bookTocFinishListener;
    }

    /**
     * A missing book or a TOC refreshed within the last hour finishes immediately as cancelled, so
     * no change notification is sent; otherwise the request is issued and completion arrives later
     * through requestCompleted or requestErrorOccured.
     */
    public void startTocSync() {
        BookDetail bookDetail = BookDBHelper.getBooksDetail(mContext, id);
        if (bookDetail != null) {
            Date currentDate = new Date();
            // Holds the age of the stored TOC in milliseconds: a stored 1,000,000 with now at
            // 4,700,000 gives 3,700,000, above the one-hour limit of 3,600,000, so a fetch
            // follows; a stored time later than now gives a negative age and no fetch.
            long lastTocUpdateTime = currentDate.getTime() - bookDetail.getTocLastUpdateTime();

            Log.e("getTocLastUpdateTime", "" + bookDetail.getTocLastUpdateTime());
            Log.e("TIME", lastTocUpdateTime + " : 3600000");

            // Toc older than one hour, get details from server
            if (lastTocUpdateTime > 3600000L) {

                // The server is queried with the web id taken from the stored book detail, and
                // this handler receives the response.
                ServiceContoller.getInstance(mContext).getServiceFactory().getBookTOCList("" + bookDetail.getBookWebId(), MTConstants.SERVICETYPES.BOOK_TOC, BookTocServiceHandler.this);
            } else {
                // Already have the latest toc data
                taskFinished(true);
            }
        } else {
            taskFinished(true);
        }
    }

    /**
     * The tag is the same service type for every instance, so this cancel is not limited to this
     * book's request.
     */
    public void cancelTocSync() {
        RequestManager.getInstance(mContext).getRequestQueue().cancelAll(requestTag);
    }

    /**
     * Update Toc to db
     *
     * @param response Toc as String
     */
    private void processBookTocUpdate(final String response) {
        // Parsing and the batch write run off the main thread; onPostExecute runs only after
        // doInBackground returns, so the notification and listener fire once the batch has been
        // applied or has failed.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                JsonReader reader = new JsonReader(new StringReader(response));

                ArrayList<TocEntry> bookTocs = new ArrayList<>();
                try {
                    // An IOException partway through discards the entries parsed so far, so
                    // nothing is written.
                    parseBookTocJson(reader, null, bookTocs);
                } catch (IOException e) {
                    e.printStackTrace();
                    bookTocs.clear();
                }

                // When nothing was parsed, neither the rows nor the book's update time change, so
                // the next startTocSync fetches again; the finish below still reports a
                // non-cancelled result.
                if (bookTocs.size() > 0) {
                    // update db and metadata
                    updateBookTocDb(bookTocs);
                }
                Log.e("After Parsing", new Gson().toJson(bookTocs));

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                taskFinished(false);
            }
        }.execute();

    }

    /**
     * isCanceled true means nothing was written (book missing, TOC still fresh, or request error):
     * the listener is told but observers of the TOC URI are not notified.
     */
    private void taskFinished(boolean isCanceled) {
        if (!isCanceled) {
            mContext.getContentResolver().notifyChange(MTEBookContract.BookToc.buildBookTocId(id), null);
        }

        if (mBookTocFinishListener != null) {
            mBookTocFinishListener.onFinish();
        }
    }

    /**
     * Builds the whole change as one list so the TOC rows and the update time go through a single
     * applyBatch call; failures are only printed, so the caller still reports completion.
     */
    private void updateBookTocDb(ArrayList<TocEntry> bookTocs) {
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();

        // TOC row operations are queued first and the book's update time last, matching the order
        // in which the batch applies them.
        getBookTocBatchOperation(batchOperations, bookTocs);
        getBookTocUpdateTimeBatch(batchOperations);

        if (batchOperations.size() > 0) {
            try {
                mContext.getContentResolver().applyBatch("com.quanenia.robomate.plus.provider", batchOperations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stamps the current time into the book row; startTocSync compares against this value to skip
     * fetches for the next hour.
     */
    private void getBookTocUpdateTimeBatch(ArrayList<ContentProviderOperation> batchOperations) {
        batchOperations.add(ContentProviderOperation.newUpdate(MTEBookContract.Book.buildBookId(id))
                .withValue("toc_last_update_time", new Date().getTime())
                .build());
    }

    /**
     * Reconciles by position, not by toc_id: the i-th remote entry overwrites the i-th local row.
     * With 5 local rows and 3 remote entries, rows 0 to 2 are updated and rows 3 to 4 deleted;
     * with 2 local and 4 remote, rows 0 to 1 are updated and 2 rows inserted.
     */
    private void getBookTocBatchOperation(ArrayList<ContentProviderOperation> batchOperations, ArrayList<TocEntry> bookTocs) {

        // The order of this list decides which local row each remote entry replaces.
        ArrayList<TocEntry> localBookTocs = BookTocDbHelper.getBookToc(mContext, id);
        int index = 0;
        int newTocLength = bookTocs.size();
        int oldTocLength = localBookTocs.size();

        for (index = 0; index < newTocLength; index++) {
            final TocEntry remoteBookToc = bookTocs.get(index);

            if (index < oldTocLength) {
                // Reuse an existing row
                batchOperations.add(ContentProviderOperation.newUpdate(MTEBookContract.BookToc.buildBookTocId(localBookTocs.get(index).getId()))
                        .withValue("book_id", id)
                        .withValue("pdf", remoteBookToc.getPdf())
                        .withValue("toc_id", remoteBookToc.getTocId())
                        .withValue("title", remoteBookToc.getTitle())
                        .withValue("start_page_no", remoteBookToc.getStartPage().getPageNo())
                        .withValue("start_page_display", remoteBookToc.getStartPage().getDisplay())
                        .withValue("end_page_no", remoteBookToc.getEndPage().getPageNo())
                        .withValue("end_page_display", remoteBookToc.getEndPage().getDisplay())
                        .build());
            } else {
                batchOperations.add(ContentProviderOperation.newInsert(MTEBookContract.BookToc.CONTENT_URI)
                        .withValue("book_id", id)
                        .withValue("pdf", remoteBookToc.getPdf())
                        .withValue("toc_id", remoteBookToc.getTocId())
                        .withValue("title", remoteBookToc.getTitle())
                        .withValue("start_page_no", remoteBookToc.getStartPage().getPageNo())
                        .withValue("start_page_display", remoteBookToc.getStartPage().getDisplay())
                        .withValue("end_page_no", remoteBookToc.getEndPage().getPageNo())
                        .withValue("end_page_display", remoteBookToc.getEndPage().getDisplay())
                        .build());
            }
        }

        if (oldTocLength > newTocLength) {
            // Delete the rows left over beyond the new toc
            int start = newTocLength;
            for (index = start; index < oldTocLength; index++) {
                batchOperations.add(ContentProviderOperation.newDelete(MTEBookContract.BookToc.buildBookTocId(localBookTocs.get(index).getId())).build());
            }
        }
    }


    /**
     * Parse Book Toc JSON from server
     *
     * @param reader       JsonReader of Content
     * @param Key          Current JSON Key
     * @param bookTocList  ArrayList
     * @throws IOException
     */
    private void parseBookTocJson(JsonReader reader, String Key, ArrayList<TocEntry> bookTocList) throws IOException {
        // Walks the token stream generically, remembering the latest property name; only an array
        // whose preceding name is "tocitem" is read as TocEntry objects. For
        // {"data":{"tocitem":[{..},{..}]}} the walk opens two objects, reads both entries with
        // Gson after the name tocitem, then closes the objects until END_DOCUMENT.
        String currentKey = Key;
        while (reader.peek() != JsonToken.END_DOCUMENT) {

            JsonToken token = reader.peek();

            switch (token) {
                case BEGIN_ARRAY:
                    Log.e("Gson", "BEGIN_ARRAY");
                    reader.beginArray();

                    // Other arrays are only opened here; later iterations visit their elements and
                    // the END_ARRAY case closes them.
                    if ("tocitem".equals(currentKey)) {
                        while (reader.hasNext()) {
                            Log.e("Gson", "Inside tocitem");
                            // Gson consumes one whole array element from the shared reader,
                            // leaving it at the next element or at the array end.
                            TocEntry bookToc = new Gson().fromJson(reader, TocEntry.class);
                            Log.e("Gson", "TocEntry Parsed");

                            // A JSON null element yields null and is dropped.
                            if (bookToc != null) {
                                bookTocList.add(bookToc);
                                Log.e("Gson", "TocEntry : " + new Gson().toJson(bookToc));
                            }
                        }
                        reader.endArray();
                        Log.e("Gson", "End bookToc Array");
                    }
                    break;
                case END_ARRAY:
                    Log.e("Gson", "END_ARRAY");
                    reader.endArray();
                    break;
                case BEGIN_OBJECT:
                    Log.e("Gson", "BEGIN_OBJECT");
                    reader.beginObject();
                    break;
                case END_OBJECT:
                    Log.e("Gson", "END_OBJECT");
                    reader.endObject();
                    break;
                case NAME:
                    Log.e("Gson", "NAME");
                    currentKey = reader.nextName();
                    Log.e("Gson", "key : " + currentKey);
                    break;
                default:
                    // Primitive values and nulls carry nothing needed here and are skipped.
                    reader.skipValue();
                    break;
            }
        }
        Log.e("Gson", "parseBookTocJson Ended");
    }

    @Override
    public void requestCompleted(IServiceResponse iServiceResponse) {
        // The response body goes to the background parse; taskFinished(false) follows when that
        // task completes.
        processBookTocUpdate(iServiceResponse.getMessage());
    }

    @Override
    public void requestErrorOccured(IServiceResponse iServiceResponse) {
        // A failed request writes nothing, so it finishes as cancelled.
        taskFinished(true);
    }

    /**
     * onFinish is called from taskFinished, which every completion path reaches, whether the TOC
     * was processed, left as is or the request failed.
     */
    interface BookTocFinishListener {
        public void onFinish();
    }
}
