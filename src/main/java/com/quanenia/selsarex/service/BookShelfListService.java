/*
 * Downloads the book shelf for one course and user, then mirrors it into the local content
 * provider. onHandleIntent stores the codes and requests the data. On success, the response text
 * is parsed as JSON and saved on an AsyncTask. The caller's ResultReceiver gets code 1000 on
 * success and on failure. Saving runs in a fixed order: the category batch, then reading stored
 * category ids back into the parsed objects, then the book batch that uses those ids, then reading
 * book ids back, then the author batch. A timestamp preference is written and the book URI is
 * notified at the end.
 */
package com.quanenia.selsarex.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import app.api.RequestInfo;
import app.api.ResultListener;

import app.data.ServiceController;

import app.util.ApiEndpoint;

import com.google.gson.Gson;

import com.quanenia.selsarex.provider.BookContract;
import com.quanenia.selsarex.provider.BookContract.AuthorTable;
import com.quanenia.selsarex.provider.BookContract.BookContractTable;
import com.quanenia.selsarex.provider.BookContract.CategoryContract;

import book.Book;
import book.BookCategory;
import book.BookInfo;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import selsarex.data.BookAuthorDao;
import selsarex.data.BookDao;
import selsarex.data.CategoryDao;

import res.StringRes;

import prefs.PreferenceUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookShelfListService extends IntentService {

    /**
     * Returned from onBind. BookShelfBinder declares no members, so a bound client gets no methods
     * through it.
     */
    private final IBinder mBinder = new BookShelfBinder();


    /**
     * Overwritten from each non-null intent, so a missing extra sets its field to null and the
     * fetch is skipped. Only a null intent leaves the values from the previous intent in place.
     */
    private String mCourseCode;
    private String mUserCode;

    public BookShelfListService() {
        // The string names the worker thread that IntentService runs onHandleIntent on.
        super("RoboBookShelfService");

    }

    public class BookShelfBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Service", "Stopped");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            mCourseCode = intent.getStringExtra("courseCode");
            mUserCode = intent.getStringExtra("userCode");
        }
        // Both codes are required, because the request uses the course code and the save step
        // filters stored rows by course and user.
        if (mCourseCode != null && mUserCode != null) {
            fetchBookDetails(intent);
        }
    }

    /**
     * The callback re-reads "courseCode" and "userCode" from the intent instead of the fields, so
     * a later intent overwriting the fields cannot change which course this response is saved
     * under. The intent must carry a ResultReceiver under the class-name key, or the send call
     * throws.
     */
    private void fetchBookDetails(final Intent intent) {
        ServiceController.getInstance(getBaseContext()).createService().requestData(mCourseCode, ApiEndpoint.BOOK_DETAILS, new ResultListener() {
                    @Override
                    public void onSuccess(RequestInfo info) {
                        // Nothing is parsed when the response text is null or the literal word
                        // "null". The receiver is still notified.
                        if (info.getUrl() != null && !info.getUrl().equalsIgnoreCase("null"))
                            try {
                                parseResponse(info.getUrl(), intent.getStringExtra("courseCode"), intent.getStringExtra("userCode"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        ((ResultReceiver) intent.getParcelableExtra("com.quanenia.selsarex.service.BookShelfListService")).send(1000, null);
                    }

                    @Override
                    public void onFailure(RequestInfo info) {
                        ((ResultReceiver) intent.getParcelableExtra("com.quanenia.selsarex.service.BookShelfListService")).send(1000, null);
                    }
                }
        );
    }

    private void parseResponse(final String resposne, final String courseCode, final String userCode) {
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                // Parsing and saving run in doInBackground. An IOException stops parsing, and
                // nothing is saved.
                JsonReader reader = new JsonReader(new StringReader(resposne));
                // The list is filled by parseSubjects and then read by every save step, which also
                // write the database ids back into its items.
                CopyOnWriteArrayList<BookCategory> subjects = new CopyOnWriteArrayList<BookCategory>();
                try {
                    parseSubjects(reader, null, subjects);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                // An empty result saves nothing, so the timestamp preference and the book URI
                // notification are skipped too.
                if (subjects.size() > 0)
                    saveSubjects(subjects, courseCode, userCode);
                Log.e("After Parsing", new Gson().toJson(subjects));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * key holds the most recent NAME token. It is a parameter, so names seen inside a recursive
     * call never change the caller's key. Recursion happens only for objects named "Add". Only
     * arrays named "subject" are turned into BookCategory items; other named objects are skipped
     * whole, and other arrays are walked by this same loop.
     */
    private void parseSubjects(JsonReader reader, String key, CopyOnWriteArrayList<BookCategory> subjects) throws IOException {
        while (reader.hasNext()) {
            JsonToken jsonToken = reader.peek();
            switch (jsonToken) {
                case NAME:
                    String name = reader.nextName();
                    key = name;
                    // The value after "ludt" is consumed right away, so it never reaches the
                    // switch.
                    if ("ludt".equals(name)) {
                        reader.skipValue();
                    }
                    break;
                case BEGIN_OBJECT:
                    // At the root the key is still null, so the root object is opened and its
                    // members are walked by this loop. For {"Add":{"subject":[...]}}, the name
                    // "Add" sets the key, and the next object is entered and handed to the
                    // recursive call, which reads the "subject" array.
                    if (key != null && !"Add".equals(key)) {
                        reader.skipValue();
                        break;
                    }
                    reader.beginObject();
                    if ("Add".equals(key)) {
                        while (reader.hasNext()) {
                            parseSubjects(reader, key, subjects);
                        }
                        reader.endObject();
                    }
                    break;
                case END_OBJECT:
                    reader.endObject();
                    break;
                case BEGIN_ARRAY:
                    reader.beginArray();
                    if ("subject".equals(key)) {
                        while (reader.hasNext()) {
                            // Gson reads exactly one array element per call and advances the
                            // reader past it. A JSON null element comes back as null and is
                            // dropped.
                            BookCategory subject = new Gson().fromJson(reader, BookCategory.class);
                            if (subject != null)
                                subjects.add(subject);
                        }
                        reader.endArray();
                    }
                    break;
                case END_ARRAY:
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }


    }

    /***
     *
     * @param subjects
     * 01. Applying Category Updates
     * 02. Updating Category IDs and inFlating in object
     * 03. Book Updates
     * 04. Updating Book IDs and inFlating in Object
     * 05. Authors Updates
     */
    private void saveSubjects(CopyOnWriteArrayList<BookCategory> subjects, String courseCode, String userCode) {

        /***
         * Applying Part for Category
         */

        ArrayList<ContentProviderOperation> cpo = new ArrayList<>();
        // Categories are written first, so that their rows and ids exist before the book batch
        // sets category_id from them.
        buildCategoryOperations(cpo, subjects, courseCode, userCode);
        if (cpo.size() > 0) {
            try {
                // A failed batch only prints its exception. The following id lookups and batches
                // still run against whatever the database holds.
                getContentResolver().applyBatch
                        (getResources().getString(StringRes.authority), cpo);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }

        /**
         * Updating Category Ids
         */
        updateCategoryIds(subjects, courseCode, userCode);

        Log.e("Updating Category ID", new Gson().toJson(subjects));

        /***
         * Applying Part for Book
         */

        ArrayList<ContentProviderOperation> Bookcpo = new ArrayList<>();
        // buildBookOperations reads category_id from the parsed categories. updateCategoryIds
        // fills those ids by matching codes against the stored rows, so newly inserted categories
        // get their ids only through that call.
        buildBookOperations(Bookcpo, subjects, courseCode, userCode);
        if (Bookcpo.size() > 0) {
            try {
                getContentResolver().applyBatch
                        (getResources().getString(StringRes.authority), Bookcpo);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }


        /**
         * Updating Book Ids
         */
        updateBookIds(subjects, courseCode, userCode);


        Log.e("Updating BOOK ID", new Gson().toJson(subjects));

        /*
         * Applying Part for Author
         */

        ArrayList<ContentProviderOperation> authorcpo = new ArrayList<>();
        // Author rows carry book_id from the parsed books, which updateBookIds has just matched to
        // stored rows by web id. The batch therefore has to follow the book batch and that lookup.
        buildAuthorOperations(authorcpo, subjects, courseCode, userCode);
        Log.e("AuthorOperation", "" + authorcpo.size());
        if (authorcpo.size() > 0) {
            try {
                getContentResolver().applyBatch
                        (getResources().getString(StringRes.authority), authorcpo);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }


        Date date = new Date();
        // Written after all three batches, even if one of them failed.
        PreferenceUtils.saveLong(this, "book_shelf_update_time", date.getTime());
        // Only the book content URI is notified, with syncToNetwork false. Cursors registered on
        // the category or author URIs are not told by this call.
        getContentResolver().notifyChange(BookContractTable.CONTENT_URI, null, false);
    }

    /***
     *
     * @param operations
     * @param subjects
     *
     *
     * 01. Deleting the authors of this course's stored books.
     * 02. Inserting the authors of each book.
     */


    private void buildAuthorOperations(ArrayList<ContentProviderOperation> operations,
                                       CopyOnWriteArrayList<BookCategory> subjects, String courseCode, String userCode) {

        // The authors of every stored book of this course and user are deleted, and then each
        // parsed book's authors are inserted. Both steps go in one batch, so authors are fully
        // replaced, not merged.
        CopyOnWriteArrayList<Book> books = BookDao.getBooksByCourse(this, courseCode, userCode);
        int authorListSize = books.size();
        for (int i = 0; i < authorListSize; i++) {
            // One delete per stored book, selected by book_id. A book with no stored authors gives
            // a delete that removes nothing.
            operations.add(ContentProviderOperation.newDelete(AuthorTable.CONTENT_URI)
                            .withSelection("book_id=?", new String[]{String.valueOf(books.get(i).getId())})
                            .build()
            );
        }


        int subjectListSize = subjects.size();
        for (int categoriesPosition = 0; categoriesPosition < subjectListSize; categoriesPosition++) {
            int categorySize = subjects.get(categoriesPosition).getBookDetails().size();

            for (int bookPositionFordeletionChek = 0; bookPositionFordeletionChek < categorySize; bookPositionFordeletionChek++) {

                int authorListSizeForNewBooks = subjects.get(categoriesPosition).getBookDetails().get(bookPositionFordeletionChek).getBookAuthors().size();

                // Each author row stores the parsed book's id. For example, a book with id 15 and
                // two authors adds two inserts with book_id 15.
                for (int j = 0; j < authorListSizeForNewBooks; j++) {
                    BookInfo info = subjects.get(categoriesPosition).getBookDetails().get(bookPositionFordeletionChek).getBookAuthors().get(j);
                    operations.add(ContentProviderOperation
                            .newInsert(AuthorTable.CONTENT_URI)
                            .withValue("book_id", subjects.get(categoriesPosition).getBookDetails().get(bookPositionFordeletionChek).getId())
                            .withValue("name", info.getName())
                            .withValue("description", info.getDescription())
                            .build()
                    );
                }
            }

        }
    }

    /**
     * Matches parsed books to stored rows by book web id and copies the local row id. A parsed
     * book with no match keeps the id it had after parsing. If two stored books share a web id,
     * the later one in the list wins.
     */
    private void updateBookIds(CopyOnWriteArrayList<BookCategory> subjects, String courseCode, String userCode) {
        CopyOnWriteArrayList<Book> dbBooks = BookDao.getBooksByCourse(this, courseCode, userCode);
        HashMap<String, Book> dbBooksMap = new HashMap<>();
        int size = dbBooks.size();
        for (int i = 0; i < size; i++) {
            dbBooksMap.put(dbBooks.get(i).getBookWebId(), dbBooks.get(i));
        }


        int CategorySize = subjects.size();
        for (int category = 0; category < CategorySize; category++) {
            int bookSize = subjects.get(category).getBookDetails().size();

            for (int j = 0; j < bookSize; j++) {
                Book newBook = subjects.get(category).getBookDetails().get(j);

                if (dbBooksMap.containsKey(newBook.getBookWebId())) {
                    newBook.setId(dbBooksMap.get(newBook.getBookWebId()).getId());
                }
            }

        }

    }


    /**
     * Copies local category ids onto the parsed categories by matching codes. getCategories takes
     * the user code before the course code, the reverse of getBooksByCourse.
     */
    private void updateCategoryIds(CopyOnWriteArrayList<BookCategory> subjects, String courseCode, String userCode) {
        CopyOnWriteArrayList<BookCategory> dbCategories = CategoryDao.getCategories
                (this, userCode, courseCode);
        HashMap<String, BookCategory> dbCategoriesMap = new HashMap<>();
        int dbCategoriesListSize = dbCategories.size();
        for (int i = 0; i < dbCategoriesListSize; i++) {
            dbCategoriesMap.put(dbCategories.get(i).getCode(), dbCategories.get(i));
        }
        int CategorySize = subjects.size();
        for (int i = 0; i < CategorySize; i++) {
            if (dbCategoriesMap.containsKey(subjects.get(i).getCode())) {
                subjects.get(i).setId(dbCategoriesMap.get(subjects.get(i).getCode()).getId());
            }
        }
    }

    /***
     *
     * @param operations
     * @param subjects
     *
     *
     * 01. Applying Insertion if book doesn't belong in  database.
     * 02. Applying Update if book is already added in database.
     * 03. Applying Deletion if book is removed from server .
     */

    private void buildBookOperations(ArrayList<ContentProviderOperation> operations,
                                     CopyOnWriteArrayList<BookCategory> subjects, String courseCode, String userCode) {
        CopyOnWriteArrayList<Book> dbBooks = BookDao.getBooksByCourse(this, courseCode, userCode);
        // Keyed by book web id. Stored books sharing a web id collapse to the last one read.
        HashMap<String, Book> dbBooksMap = new HashMap<>();
        int size = dbBooks.size();
        for (int i = 0; i < size; i++) {
            dbBooksMap.put(dbBooks.get(i).getBookWebId(), dbBooks.get(i));
        }
        int CategorySize = subjects.size();
        for (int i = 0; i < CategorySize; i++) {
            int bookSize = subjects.get(i).getBookDetails().size();
            for (int j = 0; j < bookSize; j++) {
                Book book = subjects.get(i).getBookDetails().get(j);
                if (dbBooksMap.containsKey(book.getBookWebId())) {
                    Book dbBook = dbBooksMap.get(book.getBookWebId());
                    // The update keeps dlstatus, userid and courseID from the stored row, so the
                    // download state survives a resync. All other columns come from the server
                    // copy. author_count is the size of the parsed author list.
                    operations.add(ContentProviderOperation.newUpdate(BookContractTable.withId(dbBooksMap.get(book.getBookWebId()).getId()))
                            .withValue("category_id", subjects.get(i).getId())
                            .withValue("book_web_id", book.getBookWebId())
                            .withValue("book_name", book.getName())
                            .withValue("author_count", book.getBookAuthors().size())
                            .withValue("metadata", book.getMetaData())
                            .withValue("total_pages", book.getTotalPages())
                            .withValue("base_url", book.getBaseUrl())
                            .withValue("thumbnail", book.getThumbnail())
                            .withValue("dburl", book.getDBUrl())
                            .withValue("dlstatus", dbBook.isDownloaded())
                            .withValue("isbn", book.getISBN())
                            .withValue("type", book.isOnline() ? "true" : "false")
                            .withValue("userid", dbBook.getUserID())
                            .withValue("courseID", dbBook.getCourseID())
                            .withValue("displayname", book.getBookDisplayName())
                            .build());
                    // Removing matched entries leaves only stored books missing from the response.
                    // With stored web ids {A, B} and parsed {B, C}, B is updated, C is inserted
                    // and A is deleted below.
                    dbBooksMap.remove(book.getBookWebId());
                } else {
                    // For a new book, dlstatus is "false" when it is online and "true" otherwise.
                    // userid and courseID come from the request codes.
                    operations.add(ContentProviderOperation.newInsert(BookContractTable.CONTENT_URI)
                            .withValue("category_id", subjects.get(i).getId())
                            .withValue("book_web_id", book.getBookWebId())
                            .withValue("book_name", book.getName())
                            .withValue("author_count", book.getBookAuthors().size())
                            .withValue("metadata", book.getMetaData())
                            .withValue("total_pages", book.getTotalPages())
                            .withValue("base_url", book.getBaseUrl())
                            .withValue("thumbnail", book.getThumbnail())
                            .withValue("dburl", book.getDBUrl())
                            .withValue("dlstatus", book.isOnline() ? "false" : "true")
                            .withValue("isbn", book.getISBN())
                            .withValue("type", book.isOnline() ? "true" : "false")
                            .withValue("userid", userCode)
                            .withValue("courseID", courseCode)
                            .withValue("displayname", book.getBookDisplayName())
                            .build());

                }
            }
        }

        if (dbBooksMap.size() > 0) {
            // Iterates over a copy of the key set, so removing entries inside the loop does not
            // throw ConcurrentModificationException.
            for (String key : new ArrayList<>(dbBooksMap.keySet())) {
                operations.add(ContentProviderOperation.newDelete(BookContractTable.withId(dbBooksMap.get(key).getId())).build());
                dbBooksMap.remove(key);

            }
        }
    }

    /***
     *
     * @param operations
     * @param subjects
     *
     * 01. Applying Insertion if category doesn't belong in database.
     * 02. Applying update if categoty is already added.
     * 03. Applying Deletion if category is removed from server.
     */
    private void buildCategoryOperations(ArrayList<ContentProviderOperation> operations,
                                         CopyOnWriteArrayList<BookCategory> subjects, String courseCode, String userCode) {
        // Any exception ends the build and is only printed. The operations added so far are still
        // applied by saveSubjects.
        try {
            CopyOnWriteArrayList<BookCategory> dbCategories = CategoryDao.getCategories(this, userCode, courseCode);
            HashMap<String, BookCategory> dbCategoriesMap = new HashMap<>();
            int size = dbCategories.size();
            for (int i = 0; i < size; i++) {
                // Keyed by category code. Stored categories with the same code collapse to the
                // last one read.
                dbCategoriesMap.put(dbCategories.get(i).getCode(), dbCategories.get(i));
            }
            int CategorySize = subjects.size();
            for (int i = 0; i < CategorySize; i++) {
                if (dbCategoriesMap.containsKey(subjects.get(i).getCode())) {
                    BookCategory category = subjects.get(i);
                    // The update targets the stored row id found by code. books_count is the
                    // number of books parsed for that category.
                    operations.add(ContentProviderOperation.newUpdate(BookContract.CategoryContract.withId(dbCategoriesMap.get(category.getCode()).getId()))
                            .withValue("name", category.getName())
                            .withValue("code", category.getCode())
                            .withValue("books_count", category.getBookDetails().size())
                            .withValue("CategoryUserId", userCode)
                            .withValue("CategoryCourseID", courseCode)
                            .build());
                    // With stored codes {X, Y} and parsed {Y, Z}, Y is updated, Z is inserted and
                    // X remains in the map to be deleted below.
                    dbCategoriesMap.remove(subjects.get(i).getCode());
                } else {
                    BookCategory category = subjects.get(i);
                    operations.add(ContentProviderOperation.newInsert(BookContract.CategoryContract.CONTENT_URI)
                            .withValue("name", category.getName())
                            .withValue("code", category.getCode())
                            .withValue("books_count", category.getBookDetails().size())
                            .withValue("CategoryUserId", userCode)
                            .withValue("CategoryCourseID", courseCode)
                            .build());

                }
            }
            if (dbCategoriesMap.size() > 0) {
                // Deletes each stored category of this course and user that the response no longer
                // lists. The keys are copied first so that removal during iteration is allowed.
                for (String key : new ArrayList<>(dbCategoriesMap.keySet())) {
                    operations.add(ContentProviderOperation.newDelete(BookContract.CategoryContract.withId(dbCategoriesMap.get(key).getId())).build());
                    dbCategoriesMap.remove(key);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
