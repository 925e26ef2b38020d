/*
 * Stores and reads a student's profile, product subscriptions and batch assignments in a local
 * SQLite database through one shared instance. Every operation takes the connection from
 * getDatabase and hands it back with closeDatabase. A reference counter keeps a single
 * SQLiteDatabase handle open while helpers such as isRecordExists or the delete methods borrow and
 * release it inside an outer operation, and closes it once the count returns to zero. Writes first
 * clear the user's existing rows and then insert each value object. Reads rebuild value objects,
 * with getUserDetails chaining to getUserProductDetail, which chains to getUserBatchDetails. Most
 * failures are caught and reported as a false result or an empty or partial object rather than
 * thrown.
 */
package com.quanenia.mtdatabase.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanenia.mtdatabase.dbhandler.StudentDBHandler;
import com.quanenia.mtdatabase.interfaces.IStudentDb;
import com.quanenia.mtdatamodellib.valueobjects.USerBatchVo;
import com.quanenia.mtdatamodellib.valueobjects.UserProductVo;
import com.quanenia.mtdatamodellib.valueobjects.UserVo;
import com.quanenia.lorritra.MTConstants;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager class which inherits IStudentDb interface and
 * implements methods for manipulating student module info
 * in local SQLite Database
 * 
 */
public class StudentDBManager implements IStudentDb {


	/**
	 * Created by the first getInstance call and reused afterwards, so the Context and database
	 * name of later calls are ignored.
	 */
	private static StudentDBManager mStudentManagerInstance;

	/**
	 * Counts callers currently holding the database. Each getDatabase adds one and each
	 * closeDatabase removes one.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	/**
	 * Shared handle returned to every caller while the counter is above zero.
	 */
	private SQLiteDatabase mDatabase = null;

	/*
	 * Constant values used for opening Database in case of write/read
	 * operations
	 */
	final private int DATABASE_OPEN_MODE_WRITABLE = 1;
	final private int DATABASE_OPEN_MODE_READABLE = 2;

	/**
	 * Opens the named database; getDatabase asks it for a writable or readable handle.
	 */
	private StudentDBHandler mStudentDBHandler;

	/**
	 * Creates the manager with a StudentDBHandler for the given database
	 */
	private StudentDBManager(Context context, String dbName) {

		mStudentDBHandler = new StudentDBHandler(context, dbName);
	}

	/**
	 * Synchronized so two threads racing on the first call cannot build two managers with separate
	 * counters and handles.
	 */
	public static synchronized StudentDBManager getInstance(Context context, String dbName) {
		if (mStudentManagerInstance == null) {
			mStudentManagerInstance = new StudentDBManager(context, dbName);
		}
		return mStudentManagerInstance;
	}

	public synchronized SQLiteDatabase getDatabase(int nOpenMode) {
		// Only the caller that moves the count from 0 to 1 opens a handle and picks its mode.
		// Nested callers get that same handle whatever mode they pass, so a readable request made
		// inside a write operation receives the writable handle.
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			switch (nOpenMode) {
			case DATABASE_OPEN_MODE_WRITABLE:
				mDatabase = mStudentDBHandler.getWritableDatabase();
				break;

			case DATABASE_OPEN_MODE_READABLE:
				mDatabase = mStudentDBHandler.getReadableDatabase();
				break;
			}
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// The handle is closed only when the last holder releases it. With three nested
		// getDatabase calls, the first two closeDatabase calls just lower the count to 2 and then
		// 1, and the third closes.
		if (mOpenCounter.decrementAndGet() == 0) {
			// closing db
			if(mDatabase != null)
			{
			mDatabase.close();
			}
		}
	}

	/**
	 * Usage : checks whether a row with given specification is present in
	 * database.
	 */
	public boolean isRecordExists(String strTableName,
			String strReferenceColoumnName, String strWhereClause) {
		// Passes no bind arguments, so strWhereClause must carry its values as literal text rather
		// than ? placeholders.
		return isRecordExists(strTableName, strReferenceColoumnName,
				strWhereClause, null);
	}

	private boolean isRecordExists(String strTableName,
			String strReferenceColoumnName, String strWhereClause,
			String[] whereArgs) {

		int count = 0;
		boolean flag = false;
		Cursor cursor = null;

		// Table, column and clause are joined into the SQL text. Only values in whereArgs are
		// bound, for example "UserCode = ?" with {"U1"}.
		String query = "SELECT COUNT(" + strReferenceColoumnName + ") FROM "
				+ strTableName + " WHERE " + strWhereClause + ";";

		try {

			// Opens or borrows the shared handle. The finally block releases it, so the counter is
			// balanced even when the query fails.
			cursor = getDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query,whereArgs);

			if (cursor.moveToFirst()) {

				do {

					try {
						// COUNT yields a single row, so the loop runs once. A value of 2 sets flag
						// true; 0 leaves it false.
						count = Integer.parseInt(cursor.getString(0));
						if (count > 0) {
							flag = true;
							break;
						}
					} catch (Exception e) {
						// An unparsable count ends the loop with flag still false, and so does any
						// exception from the query, which is swallowed below.
						break;
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {

		} finally {
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
			closeDatabase();
		}
		return flag;
	}

	/**
	 * Builds bind arguments for "?" placeholders in the same order as the values. A null value
	 * becomes the text "null" through String.valueOf, so it matches that text and not SQL NULL.
	 */
	private static String[] whereArgs(String... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	@Override
	public boolean insertUserDetails(UserVo userVo, boolean mIsForAssessment) {
		boolean flag = true;
		ContentValues initialValues;
		SQLiteDatabase sqliteDataBase = getDatabase(DATABASE_OPEN_MODE_WRITABLE);
		// Removes any stored row for this user first, so the existence check below normally finds
		// nothing and the insert replaces the old profile. This call runs outside the try block,
		// so its exceptions reach the caller.
		deleteUserinfo(userVo.getUserCode());

		try {
			// If a row is still present, nothing is inserted and the method returns true.
			if (!isRecordExists("UserDetails", "UserCode", "UserCode = ?",
					whereArgs(userVo.getUserCode()))) {
				initialValues = new ContentValues();

				initialValues.put("CountryName", userVo.getCountryName());
				initialValues.put("UserCode", userVo.getUserCode());
				initialValues.put("TotalFees", userVo.getTotalFees());
				initialValues.put("CityName", userVo.getCityName());
				initialValues.put("CustomerCode", userVo.getCustomerCode());
				initialValues.put("CityCode", userVo.getCityCode());
				initialValues.put("LName", userVo.getLName());
				
				// For non-assessment users both StudentCode and LoginId take the email id. For
				// assessment users they take the student code, which is what getUserDetails later
				// matches the login against.
				if(!mIsForAssessment)
				{
					initialValues.put("StudentCode", userVo.getEmailId());
                    initialValues.put("LoginId", userVo.getEmailId());
                }
                else
                {
                    initialValues.put("StudentCode", userVo.getStudentCode());
                    initialValues.put("LoginId", userVo.getStudentCode());
                }
				initialValues.put("StateCode", userVo.getStateCode());
				initialValues.put("StateName", userVo.getStateName());
				initialValues.put("PaymentPending", userVo.getPaymentPending());
				initialValues.put("MName", userVo.getMName());
				initialValues.put("DateOfAdmission",
						userVo.getDateOfAdmission());
				initialValues.put("FName", userVo.getFName());
				initialValues.put("SBEntryCode", userVo.getSBEntryCode());
				initialValues.put("CountryCode", userVo.getCountryCode());
				initialValues.put("PaymentMade", userVo.getPaymentMade());
				initialValues.put("Password", userVo.getPassword());
				initialValues.put("EmailId", userVo.getEmailId());
				// A freshly stored user is always marked logged in. getUserDetails falls back to
				// this flag when both login id and password are empty.
				initialValues.put("IsLoggedIn",
							1);
				initialValues.put("Address", userVo.getAddress());
				initialValues.put("Pincode", userVo.getPincode());
				initialValues.put("ContactNo1", userVo.getContactNo1());
                initialValues.put("ContactNo2", userVo.getContactNo2());
				// An insert result of zero or below counts as failure.
				if ((sqliteDataBase.insertWithOnConflict("UserDetails", null,
						initialValues, SQLiteDatabase.CONFLICT_IGNORE)) <= 0) {
					flag = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			closeDatabase();
		}
		return flag;

	}

	@Override
	public boolean manipulateUserBatchDetails(
			ArrayList<USerBatchVo> usLIst, String mUserCode) {
		boolean flag = true;
		SQLiteDatabase sqliteDataBase = getDatabase(DATABASE_OPEN_MODE_WRITABLE);
		// Clears every batch row for mUserCode before the list is applied. Items carrying a
		// different user code keep their earlier rows until the insert or update below.
		deleteAllUserBatch(mUserCode);
		try {

			for (USerBatchVo userBatchVo : usLIst) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("BatchCode",
						userBatchVo.getUserBatchCode());
				initialValues.put("BatchName",
						userBatchVo.getUserBatchName());
				initialValues.put("CenterCode",
						userBatchVo.getCenterCode());
				initialValues.put("CenterName",
						userBatchVo.getCenterName());
				initialValues.put("ClassProductCode",
						userBatchVo.getClassRoomProductCode());
				initialValues.put("ProductCode",
						userBatchVo.getmProductCode());
				initialValues.put("UserCode",
						userBatchVo.getmUserCode());

				long rowId = 0;

				String batchWhere = "BatchCode = ? AND UserCode = ? AND ProductCode = ?";
				String[] batchArgs = whereArgs(userBatchVo.getUserBatchCode(),
						userBatchVo.getmUserCode(), userBatchVo.getmProductCode());

				// DELETE items remove their matching row, and the result is not checked, so a
				// delete never makes the method return false.
				if(userBatchVo.getMode()== MTConstants.RoboDatabaseOperationMode.DELETE)
				{
					sqliteDataBase.delete("UserBatchDetails", batchWhere, batchArgs);
				}
				else
				{
					// Rows are keyed by batch, user and product code together: a new key is
					// inserted, an existing one is overwritten in place.
					if (!isRecordExists("UserBatchDetails", "UserCode", batchWhere, batchArgs)) {
					rowId = sqliteDataBase.insertWithOnConflict(
							"UserBatchDetails", null, initialValues,
							SQLiteDatabase.CONFLICT_IGNORE);
					} else {
						// The update returns the number of rows changed, so matching nothing gives
						// 0 and is treated as failure below.
						rowId = sqliteDataBase.updateWithOnConflict("UserBatchDetails", initialValues, batchWhere, batchArgs, SQLiteDatabase.CONFLICT_IGNORE);
					}

					if (rowId <= 0) {
						flag = false;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			closeDatabase();
		}
		return flag;
	}

	/**
	 * Usage : deletes User Batch records in database for given user code
	 */
	private boolean deleteAllUserBatch(String UserCode) {
		boolean flag = true;
		SQLiteDatabase sqliteDataBase = getDatabase(DATABASE_OPEN_MODE_WRITABLE);
		try {
			// Deletes every batch row for the user. Failure is only reported through the return
			// value, which the caller ignores.
			sqliteDataBase.delete("UserBatchDetails",
					"UserCode = ?", whereArgs(UserCode));
		} catch (Exception e) {
			flag = false;
		} finally {
			closeDatabase();
		}
		return flag;
	}

	/**
	 * Usage : deletes User records in database for given user code
	 */
	private boolean deleteUserinfo(String UserCode) {

		boolean flag = true;
		SQLiteDatabase sqliteDataBase = getDatabase(DATABASE_OPEN_MODE_WRITABLE);
		try {

			sqliteDataBase.delete("UserDetails", "UserCode = ?",
					whereArgs(UserCode));

		} catch (Exception e) {
			flag = false;
		} finally {
			closeDatabase();
		}

		return flag;
	}

	/**
	 * Clears all product rows for the user. When isCloseDB is false, the count added by
	 * getDatabase is not given back here, so the handle stays counted as open after this returns.
	 */
	@Override
	public boolean deleteAllUserProduct(String userCode, boolean isCloseDB) {

		boolean flag = true;
		SQLiteDatabase sqliteDataBase = getDatabase(DATABASE_OPEN_MODE_WRITABLE);
		try {
			sqliteDataBase.delete("UserProductDetails", "UserCode = ?",
					whereArgs(userCode));
		} catch (Exception e) {
			flag = false;
		} finally {
			if (isCloseDB) {
				closeDatabase();
			}
		}

		return flag;
	}

	@Override
	public boolean insertUserProductDetails(
			ArrayList<UserProductVo> upLIst, String mUserCode) {
		boolean flag = true;
		ContentValues initialValues;
		SQLiteDatabase sqliteDataBase = getDatabase(DATABASE_OPEN_MODE_WRITABLE);
		// Passing false keeps the handle counted as open while the products are rewritten.
		deleteAllUserProduct(mUserCode, false);
		try {

			for (UserProductVo userProductVo : upLIst) {

				// Keyed by user and product code. A product code repeated in upLIst is stored
				// once, and the later copy is skipped without affecting the result.
				if (!isRecordExists("UserProductDetails", "ProductCode",
						"UserCode = ? AND ProductCode = ?",
						whereArgs(userProductVo.getUserCode(),
								userProductVo.getProductCode()))) {
					initialValues = new ContentValues();
					initialValues.put("AssignedProductVersionId",
							userProductVo.getAssignedProductVersionID());
					initialValues.put("ClassProductCode",
							userProductVo.getClassProductCode());
					initialValues.put("ClassProductName",
							userProductVo.getClassProductName());
					initialValues.put("CourseCode",
							userProductVo.getCourseCode());
					initialValues.put("CourseName",
							userProductVo.getCourseName());
					initialValues.put("CourseDisplayName",
							userProductVo.getCourseDisplayName());
					initialValues.put("CustomerCode",
							userProductVo.getCustomerCode());
					initialValues.put("InstallationMedia",
							userProductVo.getInstallationMedia());
					// IsAssessment is stored through String.valueOf, and getUserProductDetail
					// reads it back with Boolean.parseBoolean.
					initialValues.put("IsAssessment",
							String.valueOf(userProductVo.IsAssessment()));
					// The flags are stored as the text "true" or "false", matching the
					// case-insensitive comparison used when reading them back.
					initialValues.put("IsOnline",
							userProductVo.IsOnline() ? "true" : "false");
					initialValues
							.put("IsMonthlySubs",
									userProductVo
											.ismIsMonthlySubscription() ? "true"
											: "false");
					initialValues.put("ProductCode",
							userProductVo.getProductCode());
					initialValues.put("ProductName",
							userProductVo.getProductName());
					initialValues.put("SubjectCodes",
							userProductVo.getSubjectList());
					initialValues.put("ProductPlatformCode",
							userProductVo.getProductPlatformCode());
					initialValues.put("UserCode",
							userProductVo.getUserCode());
					initialValues.put("ValidityEndDate",
							userProductVo.getValidityEndDate());
					initialValues.put("ValidityStartDate",
							userProductVo.getValidityStartDate());
					initialValues.put("ValidityEndDateInitial",
							userProductVo.getValidityEndDateInitial());
					initialValues.put("SubscriptionType",
							userProductVo.getSubscriptionType());
					long rowId = sqliteDataBase.insertWithOnConflict(
							"UserProductDetails", null, initialValues,
							SQLiteDatabase.CONFLICT_IGNORE);

					// A single failed insert makes the whole call return false, but the other
					// products are still written.
					if (rowId <= 0) {
						flag = false;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			closeDatabase();
		}
		return flag;

	}

	@Override
	public UserVo getUserDetails(String strLoginId, String strPassword) {
		UserVo userVo = null;
		Cursor cursor = null;

		String query;
		String[] selectionArgs = new String[] { strLoginId };
		query = "SELECT * FROM UserDetails WHERE trim(lower(LoginId))= trim(lower(?));";

		// Both arguments empty selects whichever stored user is marked logged in. A null
		// strLoginId fails here, before the try block.
		if (strLoginId.isEmpty() && strPassword.isEmpty()) {
			query = "SELECT * FROM UserDetails WHERE IsLoggedIn  = 1 ;";
			selectionArgs = null;
		}
		try {

			cursor = getDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query,selectionArgs);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {

						// Each row replaces the previous object, so if two rows match, the last
						// one read is returned.
						userVo = new UserVo();
						userVo.setCountryName(cursor.getString(cursor
								.getColumnIndex("CountryName")));
						userVo.setUserCode(cursor.getString(cursor
								.getColumnIndex("UserCode")));
						userVo.setLName(cursor.getString(cursor
								.getColumnIndex("LName")));
						userVo.setStudentCode(cursor.getString(cursor
								.getColumnIndex("StudentCode")));
						userVo.setLoginId(cursor.getString(cursor
								.getColumnIndex("LoginId")));
						userVo.setPassword(cursor.getString(cursor
								.getColumnIndex("Password")));
						userVo.setFName(cursor.getString(cursor
								.getColumnIndex("FName")));
						userVo.setMName(cursor.getString(cursor
								.getColumnIndex("MName")));
						userVo.setSBEntryCode(cursor.getString(cursor
								.getColumnIndex("SBEntryCode")));
						userVo.setCurrentCenter(cursor.getString(cursor
								.getColumnIndex("CurrentCenter")));
						userVo.setDateOfAdmission(cursor.getString(cursor
								.getColumnIndex("DateOfAdmission")));
						userVo.setEmailId(cursor.getString(cursor
								.getColumnIndex("EmailId")));
						userVo.setAddress(cursor.getString(cursor
								.getColumnIndex("Address")));
						userVo.setContactNo1(cursor.getString(cursor
								.getColumnIndex("ContactNo1")));
						userVo.setmPincode(cursor.getString(cursor
								.getColumnIndex("Pincode")));

						// Ends the loop after the last row. Any exception leaves userVo as far as
						// it was filled, or null if no row was read.
						if (!cursor.moveToNext()) {
							break;
						}
					} while (true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
			closeDatabase();
		}

		// Products are attached only when at least one exists. Otherwise the user's product list
		// is left as UserVo created it.
		if (userVo != null && userVo.getUserCode() != null) {
			if (getUserProductDetail(userVo.getUserCode()).size() > 0) {
				userVo.setUserProductDetails(getUserProductDetail(userVo
						.getUserCode()));
			}
		}

		return userVo;
	}

	/**
	 * This method will inflate list of User Product Details of a User for
	 * getting user information on local device
	 */
	@Override
	public ArrayList<UserProductVo> getUserProductDetail(String userCode) {
		Cursor cursor = null;
		UserProductVo userProductVo;
		ArrayList<UserProductVo> upList;
		upList = new ArrayList<UserProductVo>();
		String query;
		query = "SELECT * FROM UserProductDetails WHERE UserCode = ?;";

		try {
			cursor = getDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query,
					whereArgs(userCode));

			// Returns an empty list when nothing matches or the query fails. An exception partway
			// through keeps the products read up to that row.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						userProductVo = new UserProductVo();
						userProductVo.setProductCode(cursor.getString(cursor
								.getColumnIndex("ProductCode")));
						userProductVo.setProductName(cursor.getString(cursor
								.getColumnIndex("ProductName")));
						userProductVo.setCustomerCode(cursor.getString(cursor
								.getColumnIndex("CustomerCode")));
						userProductVo.setCourseName(cursor.getString(cursor
								.getColumnIndex("CourseName")));
						// Any text other than a case-insensitive "true", including null, reads as
						// false here.
						userProductVo.setIsAssessment(Boolean.parseBoolean(cursor.getString
												(cursor.getColumnIndex("IsAssessment"))));
						// Unlike IsAssessment, a null IsOnline or IsMonthlySubs value throws. That
						// throw stops reading and keeps only the earlier products.
						userProductVo
								.setIsOnline((cursor.getString(cursor
										.getColumnIndex("IsOnline"))
										.equalsIgnoreCase("true") ? true : false));
						userProductVo.setmIsMonthlySubscription((cursor
								.getString(cursor
										.getColumnIndex("IsMonthlySubs"))
								.equalsIgnoreCase("true") ? true : false));
						userProductVo.setCourseCode(cursor.getString(cursor
								.getColumnIndex("CourseCode")));
						userProductVo.setCourseDisplayName(cursor.getString(cursor
										.getColumnIndex("CourseDisplayName")));
						userProductVo.setSubjectLists(cursor.getString(cursor
								.getColumnIndex("SubjectCodes")));
						userProductVo.setSubscriptionType(cursor.getString(cursor
										.getColumnIndex("SubscriptionType")));
						userProductVo.setValidityEndDate(cursor.getString(cursor
										.getColumnIndex("ValidityEndDate")));
						userProductVo.setValidityStartDate(cursor.getString(cursor
										.getColumnIndex("ValidityStartDate")));
						upList.add(userProductVo);
					} while (cursor.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
			closeDatabase();
		}

		// Batches are loaded after the cursor is closed and the handle released. Each
		// getUserBatchDetails call then opens and releases its own handle.
		if (upList.size() > 0) {
			for (UserProductVo userProductVo2 : upList) {
				if (userProductVo2 != null
						&& userProductVo2.getProductCode() != null) {
					userProductVo2.setUserBatchDetails(getUserBatchDetails(
							userCode, userProductVo2.getProductCode()));
				}
			}
		}
		return upList;
	}

	@Override
	public String[][] getStudentLectureAbsentReason() {
		String strStudentLectureAbsentReason[][];
		// Each row pairs a code in column 0 with a display label in column 1, and row 0 is the
		// "Select" placeholder. A new array is built on every call, so callers may change it
		// freely.
		strStudentLectureAbsentReason = new String[6][2];

		strStudentLectureAbsentReason[0][0] = "11";
		strStudentLectureAbsentReason[0][1] = "Select";

		strStudentLectureAbsentReason[1][0] = "12";
		strStudentLectureAbsentReason[1][1] = "Not well";

		strStudentLectureAbsentReason[2][0] = "13";
		strStudentLectureAbsentReason[2][1] = "Out of town";

		strStudentLectureAbsentReason[3][0] = "14";
		strStudentLectureAbsentReason[3][1] = "Attending school/college lecture";

		strStudentLectureAbsentReason[4][0] = "15";
		strStudentLectureAbsentReason[4][1] = "Personal reason";

		strStudentLectureAbsentReason[5][0] = "06";
		strStudentLectureAbsentReason[5][1] = "Others";

		return strStudentLectureAbsentReason;
	}

	@Override
	public boolean updateUserMobileAndAddressDetails(String userCode,
			String mobileNo, String address, String pinCode) {
		boolean nFlag = true;
		SQLiteDatabase sqliteDataBase = getDatabase(DATABASE_OPEN_MODE_WRITABLE);

		try {

			ContentValues initialValues = new ContentValues();
			initialValues.put("ContactNo1", mobileNo);
			initialValues.put("Address", address);
			initialValues.put("Pincode", pinCode);
			// Only contact number, address and pincode change; the other profile columns keep
			// their values.
			long rowId = sqliteDataBase.updateWithOnConflict("UserDetails",
					initialValues, "UserCode = ?", whereArgs(userCode),
					SQLiteDatabase.CONFLICT_IGNORE);

			// Only a negative result counts as failure, so an unknown userCode that updates zero
			// rows still returns true.
			if (rowId < 0)
				nFlag = false;
		} catch (Exception e) {
			e.printStackTrace();
			nFlag = false;
		} finally {
			closeDatabase();
		}
		return nFlag;
	}

	/**
	 * This method will inflate list of User Batch Details of a User from local
	 * device
	 */
	@Override
	public ArrayList<USerBatchVo> getUserBatchDetails(String userCode,
			String productCode) {
		Cursor cursor = null;
		USerBatchVo userBatchVo;
		ArrayList<USerBatchVo> ubList;
		ubList = new ArrayList<USerBatchVo>();
		String query;
		// Rows are filtered by both user and product, so each product gets only its own batches.
		query = "SELECT * FROM UserBatchDetails WHERE UserCode = ? AND ProductCode = ? ;";

		try {
			cursor = getDatabase(DATABASE_OPEN_MODE_READABLE).rawQuery(query,
					whereArgs(userCode, productCode));

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						userBatchVo = new USerBatchVo();
						// Only batch and center codes and names are read. Product, class product
						// and user codes are left unset on the returned objects.
						userBatchVo.setUserBatchCode(cursor.getString(cursor
								.getColumnIndex("BatchCode")));
						userBatchVo.setUserBatchName(cursor.getString(cursor
								.getColumnIndex("BatchName")));
						userBatchVo.setCenterCode(cursor.getString(cursor
								.getColumnIndex("CenterCode")));
						userBatchVo.setCenterName(cursor.getString(cursor
								.getColumnIndex("CenterName")));

						ubList.add(userBatchVo);
					} while (cursor.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
			closeDatabase();
		}
		// An empty list means no matching batches or a failed query; a partly read cursor yields
		// only the rows read before the failure.
		return ubList;
	}

}
