/*
 * Keeps a signed-in student's local data in SQLite: the user profile, course products and their
 * batches, messages with their attachments, plus a fixed list of absence reasons. Every public
 * operation goes through one shared database handle that openDatabase and closeDatabase
 * reference-count, so helpers called inside an operation reuse the handle the caller already holds
 * and only the final release closes it. Writes mostly clear rows first or probe with recordExists,
 * then insert or update with conflicts ignored. Reads build model objects column by column from
 * cursors, and product and message reads pull in batch and attachment lists through further nested
 * queries. A block of plainly named methods at the end forwards to the generic ListStore methods.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.ChangeAction;

import app.api.ListStore;

import com.quanenia.mtdatabase.dbhandler.StudentDBHandler;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.model3.BatchContext;
import app.model3.MessageAttachment;
import app.model3.UserMessage;
import app.model3.CourseProduct;
import app.model3.UserProfile;

/**
 * The ListStore methods carry generic names; which table each one touches is set by its body, not
 * its name, for example setFlag deletes products and removeEntry upserts a message.
 */
public class StudentDataManager implements ListStore {

    /**
     * Process-wide instance created by the first getInstance call and returned by every later one.
     */
    private static StudentDataManager mStudentManagerInstance;
    /**
     * Mode codes for openDatabase; they only matter to the caller that opens first, since later
     * callers get whatever handle is already in mDatabase.
     */
    private final int DATABASE_OPEN_MODE_WRITABLE = 1;
    private final int DATABASE_OPEN_MODE_READABLE = 2;
    private StudentDBHandler mStudentDBHandler;
    /**
     * Number of callers currently holding mDatabase; only the 0 to 1 step opens a handle and only
     * the 1 to 0 step closes it.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Shared handle given to every caller; it stays the same object while mOpenCounter is above
     * zero.
     */
    private SQLiteDatabase mDatabase = null;

    /**
     * The handler is bound to this context and user code for the life of the singleton.
     */
    private StudentDataManager(Context context, String userCode) {
        mStudentDBHandler = new StudentDBHandler(context, userCode);
    }

    /**
     * @return StudentDataManager instance
     */
    public synchronized static StudentDataManager getInstance(Context context, String userCode) {

        // Only the first call's context and userCode are used; once created, later calls return
        // the same instance whatever arguments they pass.
        if (mStudentManagerInstance == null) {
            mStudentManagerInstance = new StudentDataManager(context, userCode);
        }

        return mStudentManagerInstance;
    }


    /**
     * Flags go into the integer columns IsReply, IsDeleted, IsSync and IsRead as 1 or 0;
     * intToBoolean reads them back.
     */
    private int booleanToInt(boolean isDeleted) {
        return isDeleted ? 1 : 0;
    }


    /**
     * Deletes the child details of the given parent user
     */
    private void deleteChildDetailsByParent(String userCode) {
        // Failures are swallowed, and the counted close in finally runs even when the delete
        // throws, so the open count stays balanced.
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            db.delete("UserChildDetails", "ParentUserCode = ?", new String[]{userCode});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    /**
     * method is for deleting batch details
     */
    private boolean deleteUserBatchDetails(String userCode) {

        // Stays true unless the delete throws; a delete that matches no rows still counts as
        // success.
        boolean flag = true;

        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            db.delete("UserBatchDetails", "UserCode = ?", new String[]{userCode});
        } catch (Exception e) {

            // Failure is reported through the return value instead of being thrown.
            flag = false;
        } finally {
            closeDatabase();
        }
        return flag;
    }

    /**
     * method is for deleting user details
     */
    private boolean deleteUserDetails(String userCode) {
        // Same contract as deleteUserBatchDetails, for the UserDetails table: true unless the
        // delete throws.
        boolean flag = true;

        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            db.delete("UserDetails", "UserCode = ?", new String[]{userCode});
        } catch (Exception e) {

            flag = false;
        } finally {
            closeDatabase();
        }

        return flag;
    }

    /**
     * Loads every attachment row for one message. When called from listEntries or listPage the
     * outer open keeps the handle alive, so this open and close only move the counter. On an error
     * it prints the trace and returns the rows read so far, possibly none.
     */
    private ArrayList<MessageAttachment> loadMessageAttachments(String messageId) {

        ArrayList<MessageAttachment> messageAttachmentArrayList = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("select * ");
        sb.append("From MessageAttachment");
        sb.append(" where ");
        sb.append("MessageID");
        sb.append(" = ?");
        String query = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(query, new String[]{messageId});

            // moveToFirst is false on an empty result, so the loop is skipped and an empty list is
            // returned.
            if (cursor.moveToFirst()) {
                do {

                    MessageAttachment messageAttachment = new MessageAttachment();

                    messageAttachment.setAttachmentId(cursor.getInt(cursor.getColumnIndex("AttachmentID")));
                    messageAttachment.setMessageId(cursor.getString(cursor.getColumnIndex("MessageID")));
                    messageAttachment.setServerUrl(cursor.getString(cursor.getColumnIndex("ServerUrl")));
                    messageAttachment.setLocalPath(cursor.getString(cursor.getColumnIndex("LocalPath")));
                    messageAttachment.setSize(cursor.getString(cursor.getColumnIndex("Size")));
                    // insertEntry writes DownloadState as 1, which maps to downloaded here; any
                    // other stored value reads as not downloaded.
                    messageAttachment.setDownloaded(intToBoolean(cursor.getInt(cursor.getColumnIndex("DownloadState"))));
                    messageAttachmentArrayList.add(messageAttachment);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is released before the counted close runs.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }

        return messageAttachmentArrayList;
    }

    /**
     * Only exactly 1 maps to true; 0, 2 or -1 all read false.
     */
    private boolean intToBoolean(int isLogged) {

        return (isLogged == 1);
    }

    /**
     * @return SQLiteDatabase for read or write operation
     */
    public synchronized SQLiteDatabase openDatabase(int operation) {

        // Only the caller that moves the count from 0 to 1 fetches a handle. For example saveItems
        // opens writable (count 1), then recordExists asks for readable (count 2) and simply gets
        // the writable handle already held.
        if (mOpenCounter.incrementAndGet() == 1) {

            switch (operation) {
                case DATABASE_OPEN_MODE_WRITABLE:
                    mDatabase = mStudentDBHandler.getWritableDatabase();
                    break;
                case DATABASE_OPEN_MODE_READABLE:
                    mDatabase = mStudentDBHandler.getReadableDatabase();
                    break;
            }
        }

        // Nested callers receive the shared handle and release it with closeDatabase rather than
        // closing it themselves.
        return mDatabase;
    }

    /**
     * Closes the database once the last opened reference is released
     */
    public synchronized void closeDatabase() {

        // The handle closes only when the last holder releases it. In saveItems the outer open
        // keeps the count at 1 between its nested setFlag and recordExists calls; without it each
        // nested close would reach 0 and close the handle saveItems still writes to.
        if (mOpenCounter.decrementAndGet() == 0) {

            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }

    /***
     * @param tableName name of table to check for
     * @param column name of column input to check for
     * @param where condition to be add
     * @return true if entry exists for multiple conditions else false
     */
    public boolean recordExists(String tableName, String column, String where) {
        // With no arguments bound, where must be a complete literal condition with no ?
        // placeholders, as insertEntry builds it.
        return recordExists(tableName, column, where, null);
    }

    /**
     * Builds SELECT COUNT(column) FROM table WHERE where, which yields a single row; COUNT(column)
     * counts only matching rows whose column is not null. The count is read as text and parsed: 2
     * gives true, 0 gives false. A parse failure or any query error returns false, which callers
     * treat as absent and so take their insert path.
     */
    private boolean recordExists(String tableName, String column, String where, String[] whereArgs) {

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT").append("(");
        sb.append(column);
        sb.append(")");
        sb.append(" FROM ");
        sb.append(tableName);
        sb.append(" WHERE ");
        sb.append(where);
        sb.append(";");
        String query = sb.toString();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            // whereArgs may be null when where carries no placeholders.
            cursor = db.rawQuery(query, whereArgs);

            if (cursor.moveToFirst()) {
                do {
                    try {

                        int count = Integer.parseInt(cursor.getString(0));
                        if (count > 0) {
                            return true;
                        }
                    } catch (Exception exe) {
                        return false;
                    }

                } while (cursor.moveToNext());
            }

            // Reached when the cursor has no row.
            return false;

        } catch (Exception e) {
            return false;
        } finally {
            // The returns inside try still pass through here, so the cursor and the counted handle
            // are released on every path.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }
    }

    @Override
    public void saveItems(ArrayList<CourseProduct> products, String usercode) {

        // Held open across the nested setFlag and recordExists calls so their closes do not shut
        // this handle.
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        // Deletes every stored product row for usercode first, so the list passed in replaces the
        // user's products rather than adding to them.
        setFlag(usercode, false);
        try {

            for (CourseProduct product : products) {
                // The key pair comes from each product's own UserCode and ProductCode, not from
                // the usercode argument used by the delete, so after that delete this mainly drops
                // a second copy of the same product within one list.
                if (!recordExists("UserProductDetails",
                        "ProductCode",
                        "UserCode" + " = ?" + " AND " + "ProductCode" + " = ?",
                        new String[]{product.getUserCode(), product.getProductCode()})) {
                    ContentValues values = new ContentValues();

                    values.put("AssignedProductVersionId", product.getAssignedProductVersionId());
                    values.put("ClassProductCode", product.getClassProductCode());
                    values.put("ClassProductName", product.getClassProductName());
                    values.put("CourseCode", product.getCourseCode());
                    values.put("CourseName", product.getCourseName());
                    values.put("CourseDisplayName", product.getCourseDisplayName());
                    values.put("CustomerCode", product.getCustomerCode());
                    values.put("InstallationMedia", product.getInstallationMedia());
                    // Flags are stored as the text "true" or "false"; listItems reads them back
                    // with parseBoolean and equalsIgnoreCase, so both sides must keep this form.
                    values.put("IsAssessment", String.valueOf(product.isAssessment()));
                    values.put("IsOnline", product.isOnline() ? "true" : "false");
                    values.put("IsMonthlySubs", product.isMonthlySubscription() ? "true" : "false");
                    values.put("ProductCode", product.getProductCode());
                    values.put("ProductName", product.getProductName());
                    values.put("SubjectCodes", product.getSubjectLists());
                    values.put("ProductPlatformCode", product.getProductPlatformCode());
                    values.put("UserCode", product.getUserCode());
                    values.put("ValidityEndDate", product.getValidityEndDate());
                    values.put("ValidityStartDate", product.getValidityStartDate());
                    values.put("ValidityEndDateInitial", product.getValidityEndDateInitial());
                    values.put("SubscriptionType", product.getSubscriptionType());
                    values.put("DBVersion", product.getDatabaseVersion());
                    values.put("UserProductCode", product.getUserProductCode());


                    // CONFLICT_IGNORE skips a row that breaks a table constraint instead of
                    // throwing.
                    db.insertWithOnConflict("UserProductDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception ex) {
            // An exception ends the loop, so products after the failing one are not saved, while
            // the delete above has already run.
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void setFlag(String usercode, boolean isBatchSelected) {

        // isBatchSelected is not read; the call deletes every product row for usercode and
        // swallows any failure.
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {

            db.delete("UserProductDetails",
                    "UserCode" + " = ?", new String[]{usercode});
        } catch (Exception ex) {
        } finally {
            closeDatabase();
        }

    }

    /**
     * Reads the user's products, then attaches each one's batch list through listRecords.
     */
    @Override
    public ArrayList<CourseProduct> listItems(String userCode) {

        ArrayList<CourseProduct> productArrayList = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT *");
        sb.append(" FROM ");
        sb.append("UserProductDetails");
        sb.append(" WHERE ");
        sb.append("UserCode");
        sb.append(" = ?;");
        String query = sb.toString();

        Cursor cursor = null;

        try {

            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(query, new String[]{userCode});

            // getCount above zero guards the read, so a user with no rows gets an empty list.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    CourseProduct product = new CourseProduct();
                    product.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    product.setProductName(cursor.getString(cursor.getColumnIndex("ProductName")));
                    product.setCustomerCode(cursor.getString(cursor.getColumnIndex("CustomerCode")));
                    product.setCourseName(cursor.getString(cursor.getColumnIndex("CourseName")));
                    product.setAssessment((Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAssessment")))));
                    // A row whose IsOnline or IsMonthlySubs is null throws here; the catch ends
                    // the read and only the products built before it are returned.
                    product.setOnline((cursor.getString(cursor.getColumnIndex("IsOnline")).equalsIgnoreCase("true") ? true : false));
                    product.setMonthlySubscription(((cursor.getString(cursor.getColumnIndex("IsMonthlySubs")).equalsIgnoreCase("true") ? true : false)));
                    product.setCourseCode(cursor.getString(cursor.getColumnIndex("CourseCode")));
                    product.setCourseDisplayName(cursor.getString(cursor.getColumnIndex("CourseDisplayName")));
                    product.setSubjectLists(cursor.getString(cursor.getColumnIndex("SubjectCodes")));
                    product.setSubscriptionType(cursor.getString(cursor.getColumnIndex("SubscriptionType")));
                    product.setValidityEndDate(cursor.getString(cursor.getColumnIndex("ValidityEndDate")));
                    product.setValidityStartDate(cursor.getString(cursor.getColumnIndex("ValidityStartDate")));
                    product.setDatabaseVersion(cursor.getString(cursor.getColumnIndex("DBVersion")));
                    product.setUserProductCode(cursor.getString(cursor.getColumnIndex("UserProductCode")));

                    productArrayList.add(product);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }

        // Batch lists load after the cursor and handle are released; each listRecords call opens
        // and closes on its own, so n products cost n further queries.
        if (productArrayList.size() > 0)
            for (CourseProduct productContent : productArrayList) {

                // Products without a product code keep whatever batch list they were created with.
                if (productContent != null && productContent.getProductCode() != null)
                    productContent.setUserBatchDetailList(listRecords(userCode, productContent.getProductCode()));
            }

        return productArrayList;

    }

    /**
     * Updates the stored database version of the user's product
     */
    @Override
    public void insertRecord(String learnRemoteVersion, String userCode, String productCode) {

        // Only DBVersion is changed on the row matching both codes; with no matching row nothing
        // is inserted and the call has no effect.
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            ContentValues values = new ContentValues();
            values.put("DBVersion", learnRemoteVersion);
            db.updateWithOnConflict("UserProductDetails", values,
                    "UserCode" + " = ?"
                            + " And " + "ProductCode" + " = ?", new String[]{userCode, productCode}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception exe) {
            exe.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void updateRecord(UserProfile userProfile) {

        // The outer open holds the handle across the two deletes and the recordExists check below.
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);

        // The stored profile row and the child rows under this user are removed first, so the
        // saved profile replaces the old one wholesale.
        deleteUserDetails(userProfile.getUserCode());
        deleteChildDetailsByParent(userProfile.getUserCode());

        try {

            // After the delete above, this check normally finds no row and the insert runs.
            if (!recordExists("UserDetails", "UserCode", "UserCode" + " = ?", new String[]{userProfile.getUserCode()})) {
                ContentValues values = new ContentValues();

                values.put("CountryName", userProfile.getCountryName());
                values.put("UserCode", userProfile.getUserCode());
                values.put("TotalFees", userProfile.getTotalFees());
                values.put("CityName", userProfile.getCityName());
                values.put("CustomerCode", userProfile.getCustomerCode());
                values.put("CityCode", userProfile.getCityCode());
                values.put("LName", userProfile.getLName());
                values.put("StudentCode", userProfile.getStudentCode());
                values.put("LoginId", userProfile.getLoginId());
                values.put("StateCode", userProfile.getStateCode());
                values.put("StateName", userProfile.getStateName());
                values.put("PaymentPending", userProfile.getPaymentPending());
                values.put("MName", userProfile.getMName());
                values.put("DateOfAdmission", userProfile.getDateOfAdmission());
                values.put("FName", userProfile.getFName());
                values.put("SBEntryCode", userProfile.getSBEntryCode());
                values.put("CountryCode", userProfile.getCountryCode());
                values.put("PaymentMade", userProfile.getPaymentMade());
                values.put("Password", userProfile.getPassword());
                values.put("EmailId", userProfile.getEmailId());
                // Saving a profile marks it logged in; findRecord with empty login and password
                // looks up the row with IsLoggedIn = 1.
                values.put("IsLoggedIn", 1);
                values.put("Address", userProfile.getAddress());
                values.put("Pincode", userProfile.getPincode());
                values.put("ContactNo1", userProfile.getContactNo1());
                values.put("ContactNo2", userProfile.getContactNo2());
                // With no URL, ProfilePic is left out; because the old row was deleted above, an
                // earlier picture is not carried over.
                if (!TextUtils.isEmpty(userProfile.getProfilePicUrl()))
                    values.put("ProfilePic", userProfile.getProfilePicUrl());

                db.insertWithOnConflict("UserDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }

    }


    /**
     * Resets the modified time of every message to its original date time
     */
    @Override
    public void clear() {

        try {

            final SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            // No WHERE clause, so every message's ModifiedDateTime becomes its DateTime; listPage
            // filters and sorts on ModifiedDateTime, so this changes which month a message is
            // listed under.
            db.execSQL("UPDATE Message SET ModifiedDateTime = DateTime");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void putValue(String userCode, String contentValues) {
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            // Only an existing profile row is updated; no row is created for an unknown userCode.
            if (recordExists("UserDetails", "UserCode", "UserCode" + " = ?", new String[]{userCode})) {
                ContentValues values = new ContentValues();
                values.put("ProfilePic", contentValues);
                db.updateWithOnConflict("UserDetails", values, "UserCode" + " = ?", new String[]{userCode}, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Sync and store the remote values
     */
    @Override
    public void saveAll(CopyOnWriteArrayList<UserMessage> remoteValues) {

        try {
            // One outer open spans the whole sync, so the many nested recordExists calls only move
            // the counter.
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            for (int i = 0; i < remoteValues.size(); i++) {

                ContentValues values = new ContentValues();
                values.put("MessageID", remoteValues.get(i).getMessageId());
                values.put("ParentMessageId", remoteValues.get(i).getParentMessageId());
                values.put("Title", remoteValues.get(i).getTitle());
                values.put("RollName", remoteValues.get(i).getRoleName());
                values.put("SubTitle", remoteValues.get(i).getSubTitle());
                values.put("Content", remoteValues.get(i).getContent());
                values.put("AttachmentUrl", remoteValues.get(i).getAttachmentUrl());
                values.put("DateTime", remoteValues.get(i).getDate());
                values.put("ModifiedDateTime", remoteValues.get(i).getModifiedDate());
                values.put("UserID", remoteValues.get(i).getUserID());
                values.put("MessageUserId", remoteValues.get(i).getMessageUserId());
                values.put("IsReply", booleanToInt(remoteValues.get(i).isReply()));
                values.put("IsDeleted", booleanToInt(remoteValues.get(i).isDeleted()));
                values.put("IsSync", booleanToInt(remoteValues.get(i).isSync()));
                // IsRead is put on both the insert and the update path, so resyncing a stored
                // message resets it to unread.
                values.put("IsRead", 0);

                String[] messageArgs = new String[]{remoteValues.get(i).getMessageId(), remoteValues.get(i).getUserID()};
                // Messages are keyed by MessageID and UserID together; the same MessageID under
                // another user is a separate row.
                if (!recordExists("Message", "MessageID", "MessageID" + " = ?" + " AND " + "UserID" + " = ?", messageArgs)) {
                    db.insertWithOnConflict("Message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.updateWithOnConflict("Message", values, "MessageID" + " = ?" + " AND " + "UserID" + " = ?", messageArgs, SQLiteDatabase.CONFLICT_IGNORE);
                }

                ArrayList<MessageAttachment> messageAttachments = remoteValues.get(i).getAttachmentList();

                if (messageAttachments != null && messageAttachments.size() > 0) {

                    // One ContentValues is reused for all attachments; each pass overwrites the
                    // same three keys, so no value carries over from one attachment to the next.
                    ContentValues attachmentValues = new ContentValues();

                    for (int j = 0; j < messageAttachments.size(); j++) {

                        // The attachment's own MessageId is stored, not the enclosing message's
                        // id.
                        attachmentValues.put("MessageID", messageAttachments.get(j).getMessageId());
                        attachmentValues.put("ServerUrl", messageAttachments.get(j).getServerUrl());
                        attachmentValues.put("Size", messageAttachments.get(j).getSize());

                        String[] attachmentArgs = new String[]{messageAttachments.get(j).getMessageId(), messageAttachments.get(j).getServerUrl()};
                        // Attachments are keyed by MessageID and ServerUrl, so resending the same
                        // URL updates its Size rather than adding a row.
                        if (!recordExists("MessageAttachment", "MessageID", "MessageID" + " = ?" + " AND " + "ServerUrl" + " = ?", attachmentArgs)) {
                            db.insertWithOnConflict("MessageAttachment", null, attachmentValues, SQLiteDatabase.CONFLICT_IGNORE);
                        } else {
                            db.updateWithOnConflict("MessageAttachment", attachmentValues, "MessageID" + " = ?" + " AND " + "ServerUrl" + " = ?", attachmentArgs, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the whole sync; messages already written stay written, since no
            // transaction wraps the loop.
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
    }


    /**
     * Updates the read state of the message
     */
    @Override
    public void setEnabled(String key, boolean shouldEnable) {

        try {

            final SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            ContentValues values = new ContentValues();
            values.put("IsRead", booleanToInt(shouldEnable));

            // Only an update is done; a message id with no stored row is ignored.
            if (recordExists("Message", "MessageID", "MessageID" + " = ?", new String[]{key})) {
                // The WHERE clause has no UserID, so every row with this MessageID gets the new
                // IsRead, across users.
                db.updateWithOnConflict("Message", values, "MessageID" + " = ?", new String[]{key}, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the messages whose ParentMessageId equals the argument, each with its attachments
     * loaded.
     */
    @Override
    public CopyOnWriteArrayList<UserMessage> listEntries(String parentMessageId) {

        CopyOnWriteArrayList<UserMessage> messageArrayList = new CopyOnWriteArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("select * ");
        sb.append("from ");
        sb.append("Message");
        sb.append(" where ");
        sb.append("ParentMessageId");
        sb.append(" = ? ");
        // No direction is given, so SQLite sorts ascending: oldest first, unlike listPage which
        // sorts newest first.
        sb.append("order by " + "ModifiedDateTime" + " ");

        String query = sb.toString();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(query, new String[]{parentMessageId});

            if (cursor.moveToFirst()) {
                do {

                    UserMessage message = new UserMessage();

                    message.setMessageId(cursor.getString(cursor.getColumnIndex("MessageID")));
                    message.setParentMessageId(cursor.getString(cursor.getColumnIndex("ParentMessageId")));
                    message.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    message.setRoleName(cursor.getString(cursor.getColumnIndex("RollName")));
                    message.setSubTitle(cursor.getString(cursor.getColumnIndex("SubTitle")));
                    message.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    message.setDate(cursor.getString(cursor.getColumnIndex("DateTime")));
                    message.setModifiedDate(cursor.getString(cursor.getColumnIndex("ModifiedDateTime")));
                    message.setAttachmentUrl(cursor.getString(cursor.getColumnIndex("AttachmentUrl")));
                    // This nested read runs while the outer cursor is still open; the shared
                    // counter keeps the handle from closing.
                    message.setAttachmentList(loadMessageAttachments(message.getMessageId()));
                    message.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
                    message.setMessageUserId(cursor.getString(cursor.getColumnIndex("MessageUserId")));
                    message.setReply(intToBoolean(cursor.getInt(cursor.getColumnIndex("IsReply"))));
                    message.setDeleted(intToBoolean(cursor.getInt(cursor.getColumnIndex("IsDeleted"))));
                    message.setSync(intToBoolean(cursor.getInt(cursor.getColumnIndex("IsSync"))));
                    message.setRead(intToBoolean(cursor.getInt(cursor.getColumnIndex("IsRead"))));
                    messageArrayList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On an error the trace is printed and the messages read so far are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }

        return messageArrayList;
    }

    @Override
    public ArrayList<BatchContext> listRecords(String userCode, String productCode) {

        ArrayList<BatchContext> batchContextArrayList = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT *");
        sb.append(" FROM ");
        sb.append("UserBatchDetails");
        sb.append(" WHERE ");
        sb.append("UserCode");
        sb.append(" = ?");
        sb.append(" AND ");
        sb.append("ProductCode");
        sb.append(" = ? ;");
        String query = sb.toString();
        Cursor cursor = null;

        try {

            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(query, new String[]{userCode, productCode});

            // As in listItems, an empty result yields an empty list.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    BatchContext batchContext = new BatchContext();

                    // Only the batch and center columns are read back; ClassProductCode,
                    // ProductCode and UserCode written by saveRecords are not set on the result.
                    batchContext.setUserBatchCode((cursor.getString(cursor.getColumnIndex("BatchCode"))));
                    batchContext.setUserBatchName((cursor.getString(cursor.getColumnIndex("BatchName"))));
                    batchContext.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    batchContext.setCenterName(cursor.getString(cursor.getColumnIndex("CenterName")));

                    batchContextArrayList.add(batchContext);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }
        return batchContextArrayList;

    }

    @Override
    public void insertEntry(MessageAttachment messageAttachment) {

        try {

            final SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            ContentValues values = new ContentValues();
            // DownloadState 1 is what loadMessageAttachments reads as downloaded.
            values.put("LocalPath", messageAttachment.getLocalPath());
            values.put("Size", messageAttachment.getSize());
            values.put("DownloadState", 1);


            // The id is embedded as a quoted literal, so the no-argument recordExists overload is
            // used; the same text forms the update's WHERE clause.
            if (!recordExists("MessageAttachment", "AttachmentID", "AttachmentID" + " = " + "'" + messageAttachment.getAttachmentId() + "'" + " ;")) {
                db.insertWithOnConflict("MessageAttachment", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                db.updateWithOnConflict("MessageAttachment", values, "AttachmentID" + " = " + "'" + messageAttachment.getAttachmentId() + "'" + " ;", null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * @return absence reasons as code and label pairs
     */
    @Override
    public String[][] listColumnNames() {
        // Six code and label pairs: column 0 holds the code, column 1 the text. Row 0 is the
        // "Select" prompt entry and the rest follow in this fixed order.
        String[][] reasons = new String[6][2];

        reasons[0][0] = "11";
        reasons[0][1] = "Select";

        reasons[1][0] = "12";
        reasons[1][1] = "Not well";

        reasons[2][0] = "13";
        reasons[2][1] = "Out of town";

        reasons[3][0] = "14";
        reasons[3][1] = "Attending school/college lecture";

        reasons[4][0] = "15";
        reasons[4][1] = "Personal reason";

        reasons[5][0] = "06";
        reasons[5][1] = "Others";

        return reasons;
    }

    /**
     * Stores the UAT flag of the user; always returns true
     */
    @Override
    public boolean hasEntry(int userApiProcess, String cid) {
        // The value is written as given into IsUAT, and findRecord later reads any nonzero value
        // as true. Only an existing profile is updated, and the method returns true whether or not
        // a row changed.
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
        try {
            if (recordExists("UserDetails", "UserCode", "UserCode" + " = ?", new String[]{cid})) {
                ContentValues values = new ContentValues();
                values.put("IsUAT", userApiProcess);
                long result = db.updateWithOnConflict("UserDetails", values, "UserCode" + " = ?", new String[]{cid}, SQLiteDatabase.CONFLICT_IGNORE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return true;
    }

    /**
     * @param key message id to look for
     * @return true if entry exists else false
     */
    @Override
    public boolean containsKey(String key) {

        // Matches MessageId for any user; the result is true when at least one row exists.
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        sb.append("MessageId");
        sb.append(" from ");
        sb.append("Message");
        sb.append(" where ");
        sb.append("MessageId");
        sb.append(" = ?");
        String query = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(query, new String[]{key});

            // The return inside try still runs the finally, which frees the cursor and the counted
            // handle.
            return cursor.moveToFirst();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }
        return false;
    }

    @Override
    public UserProfile findRecord(String loginId, String password) {
        // Two lookups: normally the row whose LoginId matches loginId, and when both loginId and
        // password are empty, the row marked IsLoggedIn = 1 instead.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT *");
        sb.append(" FROM ");
        sb.append("UserDetails");
        sb.append(" WHERE trim(lower(");
        sb.append("LoginId");
        // trim(lower()) on both sides makes " ABC " and "abc" match.
        sb.append("))= trim(lower(?));");
        String query = sb.toString();
        String[] selectionArgs = new String[]{loginId};

        if (loginId.isEmpty() && password.isEmpty()) {
            sb = new StringBuilder();
            sb.append("SELECT *");
            sb.append(" FROM ");
            sb.append("UserDetails");
            sb.append(" WHERE ");
            sb.append("IsLoggedIn");
            sb.append("  = 1 ;");
            query = sb.toString();
            // The fallback query has no placeholders, so no arguments are bound.
            selectionArgs = null;
        }

        Cursor c = null;
        UserProfile item = null;
        try {

            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            c = db.rawQuery(query, selectionArgs);
            // If several rows match, each pass replaces item, so the last row wins; with no match
            // null is returned.
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    item = new UserProfile();
                    item.setCountryName(c.getString(c.getColumnIndex("CountryName")));
                    item.setUserCode(c.getString(c.getColumnIndex("UserCode")));
                    item.setLName(c.getString(c.getColumnIndex("LName")));
                    item.setStudentCode(c.getString(c.getColumnIndex("StudentCode")));
                    item.setLoginId(c.getString(c.getColumnIndex("LoginId")));
                    item.setPassword(c.getString(c.getColumnIndex("Password")));
                    item.setFName(c.getString(c.getColumnIndex("FName")));
                    item.setMName(c.getString(c.getColumnIndex("MName")));
                    item.setSBEntryCode(c.getString(c.getColumnIndex("SBEntryCode")));
                    item.setCurrentCenter(c.getString(c.getColumnIndex("CurrentCenter")));
                    item.setDateOfAdmission(c.getString(c.getColumnIndex("DateOfAdmission")));
                    item.setEmailId((c.getString(c.getColumnIndex("EmailId"))));
                    item.setAddress((c.getString(c.getColumnIndex("Address"))));
                    item.setContactNo1((c.getString(c.getColumnIndex("ContactNo1"))));
                    item.setPincode((c.getString(c.getColumnIndex("Pincode"))));
                    // Nonzero IsUAT, as stored by hasEntry, reads as true.
                    item.setIsUAT(c.getInt(c.getColumnIndex("IsUAT")) != 0);
                    item.setProfilePicUrl(c.getString(c.getColumnIndex("ProfilePic")));

                } while (c.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            closeDatabase();
        }

        // listItems runs twice here, once to test for products and again to attach them; a user
        // with no products keeps the profile's default product list.
        if (item != null && item.getUserCode() != null && listItems(item.getUserCode()).size() > 0)
            item.setUserProductDetails(listItems(item.getUserCode()));

        return item;

    }

    @Override
    public void saveRecords(ArrayList<BatchContext> batchContexts, String UserCode) {

        // Held across deleteUserBatchDetails and the nested recordExists calls.
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);

        // All batch rows for UserCode are cleared before the loop, so the passed list replaces the
        // stored set; rows in the loop are keyed by each batch's own UserCode.
        deleteUserBatchDetails(UserCode);

        try {

            for (BatchContext batchContext : batchContexts) {

                ContentValues values = new ContentValues();

                values.put("BatchCode", batchContext.getUserBatchCode());
                values.put("BatchName", batchContext.getUserBatchName());
                values.put("CenterCode", batchContext.getCenterCode());
                values.put("CenterName", batchContext.getCenterName());
                values.put("ClassProductCode", batchContext.getClassRoomProductCode());
                values.put("ProductCode", batchContext.getProductCode());
                values.put("UserCode", batchContext.getUserCode());

                String[] batchArgs = new String[]{batchContext.getUserBatchCode(),
                        batchContext.getUserCode(), batchContext.getProductCode()};

                // A batch marked DELETE removes its matching row; since this user's rows were just
                // cleared, it only affects rows under another user code or ones inserted earlier
                // in this same loop.
                if (batchContext.getMode() == ChangeAction.DELETE) {
                    db.delete("UserBatchDetails",
                            "BatchCode" + " = ?" +
                                    " AND " + "UserCode" + " = ?" +
                                    " AND " + "ProductCode" + " = ?", batchArgs);
                } else {
                    // Other batches are upserted on BatchCode, UserCode and ProductCode together.
                    if (!recordExists("UserBatchDetails",
                            "UserCode",
                            "BatchCode" + " = ?" +
                                    " AND " + "UserCode" + " = ?" +
                                    " AND " + "ProductCode" + " = ?", batchArgs)) {

                        db.insertWithOnConflict("UserBatchDetails", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                    } else {
                        db.updateWithOnConflict("UserBatchDetails", values,
                                "BatchCode" + " = ?" +
                                        " AND " + "UserCode" + " = ?" +
                                        " AND " + "ProductCode" + " = ?", batchArgs, SQLiteDatabase.CONFLICT_IGNORE);

                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }

    }

    @Override
    public boolean hasRecord(String userCode, String productCode) {
        SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT *");
        sb.append(" FROM ");
        sb.append("UserBatchDetails");
        sb.append(" WHERE ");
        sb.append("UserCode");
        sb.append(" = ?");
        sb.append(" AND ");
        sb.append("ProductCode");
        sb.append(" = ? ;");
        String query = sb.toString();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{userCode, productCode});

            // True when at least one batch row exists for this user and product; no rows or any
            // error give false.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }
    }


    /**
     * @param pageNumber month to list, as 1 to 12
     * @param year year to list
     * @return top-level messages of the user modified in that month, newest first
     */
    @Override
    public CopyOnWriteArrayList<UserMessage> listPage(String userId, int pageNumber, int year) {

        CopyOnWriteArrayList<UserMessage> messageArrayList = new CopyOnWriteArrayList<>();

        StringBuilder monthPrefix = new StringBuilder();
        // Pads the month to two digits: pageNumber 3 gives "-03" and 11 gives "-11", so the prefix
        // reads year, dash, two-digit month.
        if (pageNumber < 10) {
            monthPrefix.append(String.valueOf(year));
            monthPrefix.append("-0");
            monthPrefix.append(String.valueOf(pageNumber));
        } else {
            monthPrefix.append(String.valueOf(year));
            monthPrefix.append("-");
            monthPrefix.append(String.valueOf(pageNumber));
        }


        StringBuilder sb = new StringBuilder();
        sb.append("select *");
        sb.append(" from ");
        sb.append("Message");
        sb.append(" where ");
        sb.append("UserID");
        sb.append(" = ?");
        sb.append(" and ");
        sb.append("ModifiedDateTime");
        sb.append(" Like ");
        // The prefix comes only from the two int arguments; LIKE prefix% matches any
        // ModifiedDateTime whose text starts with it, so stored values must begin with year and
        // month in that form.
        sb.append("'"+monthPrefix.toString()+"%'");
        // Top-level messages are those with ParentMessageId '0' or null; replies are fetched
        // separately through listEntries.
        sb.append(" and (");
        sb.append("ParentMessageId");
        sb.append(" = "+ "'0'");
        sb.append(" or ");
        sb.append("ParentMessageId");
        sb.append(" is null)");
        sb.append(" order by ");
        sb.append("ModifiedDateTime");
        // DESC sorts the text values, which gives newest first when they are stored year first.
        sb.append(" DESC");


        String query = sb.toString();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_READABLE);
            cursor = db.rawQuery(query, new String[]{userId});

            if (cursor.moveToFirst()) {
                do {

                    UserMessage message = new UserMessage();

                    message.setMessageId(cursor.getString(cursor.getColumnIndex("MessageID")));
                    message.setParentMessageId(cursor.getString(cursor.getColumnIndex("ParentMessageId")));
                    message.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    message.setRoleName(cursor.getString(cursor.getColumnIndex("RollName")));
                    message.setSubTitle(cursor.getString(cursor.getColumnIndex("SubTitle")));
                    message.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    message.setDate(cursor.getString(cursor.getColumnIndex("DateTime")));
                    message.setModifiedDate(cursor.getString(cursor.getColumnIndex("ModifiedDateTime")));
                    message.setAttachmentUrl(cursor.getString(cursor.getColumnIndex("AttachmentUrl")));
                    // Each row loads its attachments through a nested counted open.
                    message.setAttachmentList(loadMessageAttachments(message.getMessageId()));
                    message.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
                    message.setMessageUserId(cursor.getString(cursor.getColumnIndex("MessageUserId")));
                    message.setReply(intToBoolean(cursor.getInt(cursor.getColumnIndex("IsReply"))));
                    message.setDeleted(intToBoolean(cursor.getInt(cursor.getColumnIndex("IsDeleted"))));
                    message.setSync(intToBoolean(cursor.getInt(cursor.getColumnIndex("IsSync"))));
                    message.setRead(intToBoolean(cursor.getInt(cursor.getColumnIndex("IsRead"))));

                    messageArrayList.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }

        return messageArrayList;
    }

    /**
     * Inserts the message or updates it when it is already stored
     */
    @Override
    public void removeEntry(UserMessage instance) {

        // Upserts one message keyed by MessageID and UserID; nothing is deleted despite the method
        // name.
        try {

            final SQLiteDatabase db = openDatabase(DATABASE_OPEN_MODE_WRITABLE);
            ContentValues values = new ContentValues();

            values.put("MessageID", instance.getMessageId());
            values.put("ParentMessageId", instance.getParentMessageId());
            values.put("Title", instance.getTitle());
            values.put("RollName", instance.getRoleName());
            values.put("SubTitle", instance.getSubTitle());
            values.put("Content", instance.getContent());
            values.put("AttachmentUrl", instance.getAttachmentUrl());
            values.put("DateTime", instance.getDate());
            // ModifiedDateTime is set from the message date, so a message saved here pages and
            // sorts by its own date until saveAll writes a separate modified date.
            values.put("ModifiedDateTime", instance.getDate());
            values.put("UserID", instance.getUserID());
            values.put("MessageUserId", instance.getMessageUserId());

            values.put("IsReply", booleanToInt(instance.isReply()));
            values.put("IsDeleted", booleanToInt(instance.isDeleted()));
            values.put("IsSync", booleanToInt(instance.isSync()));
            // IsRead is not put, so an update keeps the stored read state; SendStatus and
            // AttachmentCount are written here but not by saveAll.
            values.put("SendStatus", instance.getSendStatus());
            values.put("AttachmentCount", instance.getAttachmentCount());

            String[] messageArgs = new String[]{instance.getMessageId(), instance.getUserID()};
            if (!recordExists("Message", "MessageID", "MessageID" + " = ?" + " AND " + "UserID" + " = ?", messageArgs)) {
                db.insertWithOnConflict("Message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                db.updateWithOnConflict("Message", values, "MessageID" + " = ?" + " AND " + "UserID" + " = ?", messageArgs, SQLiteDatabase.CONFLICT_IGNORE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /*
     * The names the newer screens call on the student database: each hands on to the method above
     * that does that work.
     */
    public UserProfile getUserProfile(String loginId, String password) {
        // Both arguments go straight to findRecord, including its empty-login fallback to the
        // logged-in row.
        return findRecord(loginId, password);
    }

    public ArrayList<CourseProduct> getUserProducts(String userCode) {
        // getUserProducts and getProductsByUserCode both call listItems and return the same
        // result.
        return listItems(userCode);
    }

    public ArrayList<CourseProduct> getProductsByUserCode(String userCode) {
        return listItems(userCode);
    }

    public void saveProducts(ArrayList<CourseProduct> products, String userCode) {
        // Replaces the user's stored products, since saveItems first deletes them.
        saveItems(products, userCode);
    }

    public void clearProducts(String userCode, boolean isBatchSelected) {
        // Deletes every product row for userCode; isBatchSelected is passed on but setFlag does
        // not read it.
        setFlag(userCode, isBatchSelected);
    }

    public void saveBatches(ArrayList<BatchContext> batches, String userCode) {
        // Replaces the user's batch rows and applies each batch's DELETE mode.
        saveRecords(batches, userCode);
    }

    public void saveUserProfile(UserProfile userProfile) {
        // Deletes and reinserts the profile and clears child rows for that user.
        updateRecord(userProfile);
    }

    public void saveProfileImage(String userCode, String image) {
        // Updates the picture only when a profile row for userCode exists.
        putValue(userCode, image);
    }

    public boolean getProductStatus(String userCode, String productCode) {
        // True when any batch row exists for the user and product.
        return hasRecord(userCode, productCode);
    }

    public String[][] getAbsenceReasons() {
        return listColumnNames();
    }

    public boolean containsMessage(String messageId) {
        // containsMessage and messageExists both ask containsKey, matching the id for any user.
        return containsKey(messageId);
    }

    public boolean messageExists(String messageId) {
        return containsKey(messageId);
    }

    public CopyOnWriteArrayList<UserMessage> getReplies(String parentMessageId) {
        return listEntries(parentMessageId);
    }

    public void insertMessage(UserMessage message) {
        // insertMessage and updateMessage share the same upsert, so either works whether or not
        // the message is stored.
        removeEntry(message);
    }

    public void updateMessage(UserMessage message) {
        removeEntry(message);
    }

    public void saveMessages(CopyOnWriteArrayList<UserMessage> messages) {
        // Full sync of the given messages and their attachments; stored messages come back marked
        // unread.
        saveAll(messages);
    }

    public void setMessageRead(String messageId, boolean isRead) {
        // Updates IsRead on every row with this message id.
        setEnabled(messageId, isRead);
    }

    public void updateAttachment(MessageAttachment attachment) {
        // Marks the attachment downloaded with its local path and size.
        insertEntry(attachment);
    }

    // The name ContentSyncHandler calls: stores the user's profile picture.
    public boolean updateUserRecord(String userCode, String profilePic) {
        // Returns true whether or not a row was updated; putValue changes nothing for an unknown
        // userCode.
        putValue(userCode, profilePic);
        return true;
    }
}
