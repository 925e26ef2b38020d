/*
 * Defines the schema of a named SQLite student store through Android's SQLiteOpenHelper: table and
 * column name constants for callers, CREATE TABLE IF NOT EXISTS strings, and the create and
 * upgrade callbacks. A new database runs the four base create statements and then
 * createAddedTables. A database stored at a lower version runs onUpgrade, which adds missing
 * columns and then runs the same createAddedTables. Every table statement uses IF NOT EXISTS and
 * every column addition first probes for the column, so both paths can run on a database that
 * already has some of these tables and columns. The helper opens the file lazily, so these
 * callbacks run on the first getReadableDatabase or getWritableDatabase call.
 */
package com.quanenia.mtdatabase.dbhandler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StudentDBHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes the helper call onUpgrade on databases stored at a lower version;
     * opening a database stored at a higher version goes to SQLiteOpenHelper's default
     * onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * Each COL_USER_DETAILS_ constant names a UserDetails column. CREATE_USERINFO_TABLE also
     * writes AppVersion, DistributedDomainName, DistributedPortNo, CloudDomainName, IsDeleted and
     * LastSyncDT as literals, so those columns have no constant.
     */
    public static final String COL_USER_DETAILS_CUSTOMERCODE = "CustomerCode";
    public static final String COL_USER_DETAILS_USERCODE = "UserCode";
    public static final String COL_USER_DETAILS_CURRENTCENTER = "CurrentCenter";
    public static final String COL_USER_DETAILS_DATEOFASMISSION = "DateOfAdmission";
    public static final String COL_USER_DETAILS_TOTALFEES = "TotalFees";
    public static final String COL_USER_DETAILS_PAYMENTMADE = "PaymentMade";
    public static final String COL_USER_DETAILS_PAYMENTPENDING = "PaymentPending";
    public static final String COL_USER_DETAILS_JOININGCENTER = "JoiningCenter";
    public static final String COL_USER_DETAILS_FNAME = "FName";
    public static final String COL_USER_DETAILS_MNAME = "MName";
    public static final String COL_USER_DETAILS_LNAME = "LName";
    public static final String COL_USER_DETAILS_EMAILID = "EmailId";
    public static final String COL_USER_DETAILS_CONTACTNO1 = "ContactNo1";
    public static final String COL_USER_DETAILS_CONTACTNO2 = "ContactNo2";
    public static final String COL_USER_DETAILS_LOCATION = "Location";
    public static final String COL_USER_DETAILS_PINCODE = "Pincode";
    public static final String COL_USER_DETAILS_CITYCODE = "CityCode";
    public static final String COL_USER_DETAILS_CITYNAME = "CityName";
    public static final String COL_USER_DETAILS_STATECODE = "StateCode";
    public static final String COL_USER_DETAILS_STATENAME = "StateName";
    public static final String COL_USER_DETAILS_COUNTRYCODE = "CountryCode";
    public static final String COL_USER_DETAILS_COUNTRYNAME = "CountryName";
    public static final String COL_USER_DETAILS_SBENTRYCODE = "SBEntryCode";
    public static final String COL_USER_DETAILS_STUDENTCODE = "StudentCode";
    public static final String COL_USER_DETAILS_LOGINID = "LoginId";
    public static final String COL_USER_DETAILS_PASSWORD = "Password";

    public static final String COL_USER_DETAILS_DEVICEOS = "DeviceOS";
    public static final String COL_USER_DETAILS_DEVICEMACID = "DeviceMacId";
    public static final String COL_USER_DETAILS_DEVICENAME = "DeviceName";
    public static final String COL_USER_DETAILS_DEVICEMODEL = "DeviceModel";
    public static final String COL_USER_DETAILS_DEVICEPLATFORM = "DevicePlatform";
    public static final String COL_USER_DETAILS_DEVICESERIALNO = "DeviceSerialNo";
    public static final String COL_USER_DETAILS_DEVICEVERSION = "DeviceVersion";
    public static final String COL_USER_DETAILS_DEVICEWIFYMAC = "DeviceWifiMac";
    public static final String COL_USER_DETAILS_ACADEMICYEAR = "AcademicYear";
    /**
     * In the create statement IsLoggedIn is the only INTEGER column; every other base UserDetails
     * column is TEXT, so SQLite stores a number written to them as text.
     */
    public static final String COL_USER_DETAILS_LOGGEDIN = "IsLoggedIn";
    public static final String COL_USER_DETAILS_ADDRESS = "Address";

    //Define Table Name
    public static final String TABLE_LECTURE_ABSENT_REASON = "LectureReasonDetail";
    public static final String COL_LECTURE_ABSENT_REASON_CODE = "LectureReasonCode";
    public static final String COL_LECTURE_ABSENT_REASON_NAME = "LectureReasonName";

    /**
     * UserProductDetails keeps flags such as IsOnline, IsAssessment and IsDeleted in TEXT columns,
     * so a numeric 1 written to them is read back as the text '1'.
     */
    public static final String TABLE_USER_PRODUCT_DETAILS = "UserProductDetails";
    public static final String COL_USER_PRODUCT_DETAILS_CUSTOMERCODE = "CustomerCode";
    public static final String COL_USER_PRODUCT_DETAILS_USERCODE = "UserCode";
    public static final String COL_USER_PRODUCT_DETAILS_PRODUCTCODE = "ProductCode";
    public static final String COL_USER_PRODUCT_DETAILS_PRODUCTNAME = "ProductName";
    public static final String COL_USER_PRODUCT_DETAILS_CLASSPRODUCTCODE = "ClassProductCode";
    public static final String COL_USER_PRODUCT_DETAILS_CLASSPRODUCTNAME = "ClassProductName";
    public static final String COL_USER_PRODUCT_DETAILS_VALIDITYENDDATE = "ValidityEndDate";
    public static final String COL_USER_PRODUCT_DETAILS_VALIDITYeNDDATEINITIAL = "ValidityEndDateInitial";
    public static final String COL_USER_PRODUCT_DETAILS_VALIDITYSTARTDATE = "ValidityStartDate";
    public static final String COL_USER_PRODUCT_DETAILS_INSTALLATIONMEDIA = "InstallationMedia";
    public static final String COL_USER_PRODUCT_DETAILS_PRODUCTPLATFORMCODE = "ProductPlatformCode";
    public static final String COL_USER_PRODUCT_DETAILS_ISONLINE = "IsOnline";
    public static final String COL_USER_PRODUCT_DETAILS_ISASSESMENT = "IsAssessment";
    public static final String COL_USER_PRODUCT_DETAILS_SUBJECTCODE = "SubjectCodes";
    public static final String COL_USER_PRODUCT_DETAILS_COURSECODE = "CourseCode";
    public static final String COL_USER_PRODUCT_DETAILS_ASSIGNEDPRODUCTVERSIONID = "AssignedProductVersionId";
    public static final String COL_USER_PRODUCT_DETAILS_USERPRODUCTCODE = "UserProductCode";
    public static final String COL_USER_PRODUCT_DETAILS_COURSENAME = "CourseName";
    public static final String COL_USER_PRODUCT_DETAILS_COURSEDISPLAYNAME = "CourseDisplayName";
    public static final String COL_USER_PRODUCT_DETAILS_LASTSYNCDATE = "LastSyncDate";
    public static final String COL_USER_PRODUCT_DETAILS_ISDELETED = "IsDeleted";
    /**
     * SubscriptionType and IsMonthlySubs have the same defaults in the create statement and in
     * onUpgrade. A row inserted without them therefore reads '1' and 0 on both new and upgraded
     * databases.
     */
    public static final String COL_USER_PRODUCT_SUBSCRIPTIONTYPE = "SubscriptionType";
    public static final String COL_USER_PRODUCT_ISMONTHLY_SUBSCRIPTION = "IsMonthlySubs";


    public static final String TABLE_SDCARD_LOCATION_DETAILS = "SdCardLocationDetails";
    public static final String COL_SDCARD_LOCATION_DEVICEMODEL = "DeviceModel";
    public static final String COL_SDCARD_LOCATION_CODE = "LocCode";
    public static final String COL_SDCARD_LOCATION_NAME = "LocName";

    public static final String TABLE_USER_ANALYTICS = "UserAnalytics";
    /**
     * The id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and never gives
     * a new row the id of a deleted one.
     */
    public static final String COL_USER_ANALYTICS_ID = "id";
    public static final String COL_USER_ANALYTICS_EVENTNAME = "eventName";
    public static final String COL_USER_ANALYTICS_ACTIVITYNAME = "activityName";
    public static final String COL_USER_ANALYTICS_SCREENNAME = "screenName";
    public static final String COL_USER_ANALYTICS_PROPERTIES = "eventProperties";
    public static final String COL_USER_ANALYTICS_ISSYNCED = "isSynced";
    /**
     * UserBatchDetails declares no key or unique column, so inserting the same row twice stores
     * two rows. The same holds for UserDetails, UserProductDetails and the tables built in
     * createAddedTables.
     */
    public static final String TABLE_USER_BATCH_DETAILS = "UserBatchDetails";
    public static final String COL_USER_BATCH_DETAILS_USERCODE = "UserCode";
    public static final String COL_USER_BATCH_DETAILS_CENTERCODE = "CenterCode";
    public static final String COL_USER_BATCH_DETAILS_CENTERNAME = "CenterName";
    public static final String COL_USER_BATCH_DETAILS_BATCHCODE = "BatchCode";
    public static final String COL_USER_BATCH_DETAILS_BATCHNAME = "BatchName";
    public static final String COL_USER_BATCH_DETAILS_PRODUCTCODE = "ProductCode";
    public static final String COL_USER_BATCH_DETAILS_CLASSPRODUCTCODE = "ClassProductCode";
    public static final String COL_USER_BATCH_DETAILS_LASTSYNCDATE = "LastSyncDate";
    public static final String COL_USER_BATCH_DETAILS_ISDELETED = "IsDeleted";

    public static final String TABLE_USER_DETAILS = "UserDetails";

    // CREATE TABLE statements
    private final String CREATE_USERINFO_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_USER_DETAILS + "(" + COL_USER_DETAILS_CUSTOMERCODE
            + " TEXT ,"
            + COL_USER_DETAILS_USERCODE + " TEXT ,"
            + COL_USER_DETAILS_CURRENTCENTER + " TEXT ,"
            + COL_USER_DETAILS_DATEOFASMISSION + " TEXT ,"
            + COL_USER_DETAILS_TOTALFEES + " TEXT ,"
            + COL_USER_DETAILS_PAYMENTMADE + " TEXT ,"
            + COL_USER_DETAILS_PAYMENTPENDING + " TEXT ,"
            + COL_USER_DETAILS_JOININGCENTER + " TEXT ,"
            + COL_USER_DETAILS_FNAME + "  TEXT ,"
            + COL_USER_DETAILS_MNAME + " TEXT ,"
            + COL_USER_DETAILS_LNAME + " TEXT ,"
            + COL_USER_DETAILS_EMAILID + " TEXT ,"
            + COL_USER_DETAILS_CONTACTNO1 + " TEXT ,"
            + COL_USER_DETAILS_CONTACTNO2 + " TEXT ,"
            + COL_USER_DETAILS_LOCATION + " TEXT ,"
            + COL_USER_DETAILS_PINCODE + " TEXT ,"
            + COL_USER_DETAILS_CITYCODE + " TEXT ,"
            + COL_USER_DETAILS_CITYNAME + " TEXT ,"
            + COL_USER_DETAILS_STATECODE + " TEXT ,"
            + COL_USER_DETAILS_STATENAME + " TEXT ,"
            + COL_USER_DETAILS_COUNTRYCODE + " TEXT ,"
            + COL_USER_DETAILS_COUNTRYNAME + " TEXT ,"
            + COL_USER_DETAILS_SBENTRYCODE + " TEXT ,"
            + COL_USER_DETAILS_STUDENTCODE + " TEXT ,"
            + COL_USER_DETAILS_LOGINID + " TEXT ,"
            + COL_USER_DETAILS_PASSWORD + " TEXT ,"
            + COL_USER_DETAILS_DEVICEOS + " TEXT ,"
            + COL_USER_DETAILS_DEVICEMACID + " TEXT ,"
            + COL_USER_DETAILS_DEVICENAME + " TEXT ,"
            + COL_USER_DETAILS_DEVICEMODEL + " TEXT ,"
            + COL_USER_DETAILS_DEVICEPLATFORM + " TEXT ,"
            + COL_USER_DETAILS_DEVICESERIALNO + " TEXT ,"
            + COL_USER_DETAILS_DEVICEVERSION + " TEXT ,"
            + COL_USER_DETAILS_DEVICEWIFYMAC + " TEXT ,"
            + "AppVersion TEXT ,"
            + COL_USER_DETAILS_ACADEMICYEAR + " TEXT ,"
            + "DistributedDomainName TEXT ,"
            + "DistributedPortNo TEXT ,"
            + "CloudDomainName TEXT ,"
            + "IsDeleted TEXT ,"
            + "LastSyncDT TEXT ,"
            + COL_USER_DETAILS_LOGGEDIN + " INTEGER ,"
            + COL_USER_DETAILS_ADDRESS + " TEXT"
            + ");";


    /**
     * IF NOT EXISTS leaves an existing table unchanged. A column added to any create string must
     * therefore also be added through insertColumnIfNotAvailableinTable, or databases created
     * earlier will lack it.
     */
    private final String CREATE_USER_PRODUCT_DETAILS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_USER_PRODUCT_DETAILS + "(" + COL_USER_PRODUCT_DETAILS_CUSTOMERCODE
            + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_USERCODE + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_PRODUCTCODE + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_PRODUCTNAME + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_CLASSPRODUCTCODE + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_CLASSPRODUCTNAME + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_VALIDITYENDDATE + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_VALIDITYeNDDATEINITIAL + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_VALIDITYSTARTDATE + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_INSTALLATIONMEDIA + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_PRODUCTPLATFORMCODE + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_ISONLINE + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_ISASSESMENT + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_SUBJECTCODE + " TEXT ,"
            + COL_USER_PRODUCT_DETAILS_COURSECODE + " TEXT,"
            + COL_USER_PRODUCT_DETAILS_ASSIGNEDPRODUCTVERSIONID + " TEXT,"
            + COL_USER_PRODUCT_DETAILS_USERPRODUCTCODE + " TEXT,"
            + COL_USER_PRODUCT_DETAILS_COURSENAME + " TEXT,"
            + COL_USER_PRODUCT_DETAILS_COURSEDISPLAYNAME + " TEXT,"
            + COL_USER_PRODUCT_DETAILS_LASTSYNCDATE + " TEXT,"
            + COL_USER_PRODUCT_SUBSCRIPTIONTYPE + " TEXT DEFAULT 1,"
            + COL_USER_PRODUCT_ISMONTHLY_SUBSCRIPTION + " INTEGER DEFAULT 0,"
            + COL_USER_PRODUCT_DETAILS_ISDELETED + " TEXT);";

    private final String CREATE_USER_BATCH_DETAILS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_USER_BATCH_DETAILS + "(" + COL_USER_BATCH_DETAILS_USERCODE
            + " TEXT ,"
            + COL_USER_BATCH_DETAILS_CENTERCODE + " TEXT ,"
            + COL_USER_BATCH_DETAILS_CENTERNAME + " TEXT ,"
            + COL_USER_BATCH_DETAILS_BATCHCODE + " TEXT ,"
            + COL_USER_BATCH_DETAILS_BATCHNAME + " TEXT ,"
            + COL_USER_BATCH_DETAILS_PRODUCTCODE + " TEXT ,"
            + COL_USER_BATCH_DETAILS_CLASSPRODUCTCODE + " TEXT ,"
            + COL_USER_BATCH_DETAILS_LASTSYNCDATE + " TEXT,"
            + COL_USER_BATCH_DETAILS_ISDELETED + " TEXT  );";

    /**
     * The user column reuses COL_USER_DETAILS_USERCODE, so renaming that constant renames the
     * column in both UserDetails and UserAnalytics.
     */
    private final String CREATE_USER_ANALYTICS_DETAILS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_USER_ANALYTICS + "(" + COL_USER_ANALYTICS_ID
            + " INTEGER  PRIMARY KEY AUTOINCREMENT,"
            + COL_USER_DETAILS_USERCODE + " TEXT ,"
            + COL_USER_ANALYTICS_ACTIVITYNAME + " TEXT ,"
            + COL_USER_ANALYTICS_EVENTNAME + " TEXT ,"
            + COL_USER_ANALYTICS_PROPERTIES + " TEXT ,"
            + COL_USER_ANALYTICS_SCREENNAME + " TEXT ,"
            + COL_USER_ANALYTICS_ISSYNCED + " INTEGER  );";

    /**
     * Every database name gets the same schema and DATABASE_VERSION and is versioned separately.
     * The null factory means the default cursor factory is used.
     */
    public StudentDBHandler(Context context, String databseName) {
        super(context, databseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The base tables must exist before createAddedTables runs. Its probes on UserDetails and
        // UserProductDetails fail on a new database, and the fallback ALTER adds IsUAT, ProfilePic
        // and DBVersion, which the create strings omit. Each of those adds also prints a stack
        // trace.
        db.execSQL(CREATE_USERINFO_TABLE); //Create UserDetails Table
        db.execSQL(CREATE_USER_PRODUCT_DETAILS); //Create ProductDetails Table
        db.execSQL(CREATE_USER_BATCH_DETAILS); //Create UserBatchDetail Table
        db.execSQL(CREATE_USER_ANALYTICS_DETAILS); //Create UserAnalytics Table
        createAddedTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new version numbers are not read, so an upgrade from any lower version, for
        // example 3 to 5, runs the same steps. Each step skips work that an earlier run has
        // already done.
        insertColumnIfNotAvailableinTable(db, TABLE_USER_DETAILS, "Address", "TEXT");

        // If a column added this way has a default, SQLite fills it into existing rows. Rows
        // stored before the upgrade therefore read SubscriptionType '1' and IsMonthlySubs 0.
        insertColumnIfNotAvailableinTable(db, TABLE_USER_PRODUCT_DETAILS, "SubscriptionType", "TEXT DEFAULT 1 ");
        insertColumnIfNotAvailableinTable(db, TABLE_USER_PRODUCT_DETAILS, "IsMonthlySubs", "INTEGER DEFAULT 0 ");
        // Running this on upgrade gives older databases the Message, MessageAttachment and
        // UserChildDetails tables and the IsUAT, ProfilePic and DBVersion columns.
        createAddedTables(db);
    }

    /**
     * What the newer store reads and writes besides the first schema: messages with their
     * attachments, child users, and the user and product columns it added.
     */
    void createAddedTables(SQLiteDatabase db) {
        // None of these tables declares a key, so no MessageID or AttachmentID is checked for
        // uniqueness.
        db.execSQL("CREATE TABLE IF NOT EXISTS Message(MessageID TEXT, ParentMessageId TEXT, Title TEXT, SubTitle TEXT, RollName TEXT, Content TEXT, AttachmentUrl TEXT, DateTime TEXT, ModifiedDateTime TEXT, UserID TEXT, MessageUserId TEXT, SendStatus TEXT, AttachmentCount INTEGER, IsRead INTEGER, IsReply INTEGER, IsSync INTEGER, IsDeleted INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS MessageAttachment(AttachmentID TEXT, MessageID TEXT, AttachmentUrl TEXT, ServerUrl TEXT, LocalPath TEXT, Size TEXT, DownloadState INTEGER, IsDeleted INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS UserChildDetails(ParentUserCode TEXT, UserCode TEXT)");
        // These column additions need UserDetails and UserProductDetails to exist. If a table is
        // missing, the fallback ALTER in the catch throws as well, and that exception escapes the
        // catch.
        insertColumnIfNotAvailableinTable(db, TABLE_USER_DETAILS, "IsUAT", "INTEGER");
        insertColumnIfNotAvailableinTable(db, TABLE_USER_DETAILS, "ProfilePic", "TEXT");
        insertColumnIfNotAvailableinTable(db, TABLE_USER_PRODUCT_DETAILS, "DBVersion", "TEXT");
    }

    // Selecting a missing column fails, in which case the column is added
    void insertColumnIfNotAvailableinTable(SQLiteDatabase db, String pTableName, String pColumnName, String pColumnType) {
        // An exception of any kind from the probe leads to the ALTER, not only an unknown column.
        try {
            String DATABASE_QUERY = "SELECT " + pColumnName + " FROM " + pTableName + ";";
            // No rows are read; only whether the query throws matters. The cursor is closed at
            // once.
            db.rawQuery(DATABASE_QUERY, null).close();
        } catch (Exception e) {
            e.printStackTrace();
            // Name and type are joined unquoted. For example, table UserProductDetails, column
            // SubscriptionType and type "TEXT DEFAULT 1 " give "ALTER TABLE UserProductDetails ADD
            // COLUMN SubscriptionType TEXT DEFAULT 1 ;", so both names must be plain SQL
            // identifiers.
            db.execSQL("ALTER TABLE " + pTableName + " ADD COLUMN " + pColumnName + " " + pColumnType + ";");
        }


    }

}
