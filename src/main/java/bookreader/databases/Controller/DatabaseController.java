/*
 * Holds one process-wide controller that hands out ebook database managers, all built with the
 * context given on the first getInstance call.
 */
package bookreader.databases.Controller;

import android.content.Context;

import bookreader.databases.interfaces.IEbookDb;
import bookreader.databases.manager.EBookDBManager;

public class DatabaseController {

	private static DatabaseController mDatabaseController = null;
	Context mContext;

	private DatabaseController(Context context) {

		this.mContext = context;
	}

	/**
	 * Synchronized so concurrent first calls create a single instance; the context of later calls
	 * is ignored.
	 */
	public synchronized static DatabaseController getInstance(Context context) {

		if (mDatabaseController == null) {
			mDatabaseController = new DatabaseController(context);
		}
		return mDatabaseController;
	}

	public IEbookDb getEbookDBManager(String book_id) {
		return EBookDBManager.getInstance(mContext, book_id);
	}

}
