package app.data;

import android.content.Context;

import app.database.LocalDataStore;
import app.database.StudentDataManager;

/**
 * Hands out the local databases of the newer screens: the course database of a product
 * (getDatabase, also called open) and the student database (getStore). Holds one instance for the
 * whole process; the Context of the first getInstance call is kept, as in
 * com.quanenia.mtdatabase.Controller.DatabaseController.
 */
public class DatabaseController {

    Context mContext;
    private static DatabaseController mDatabaseController = null;

    private DatabaseController(Context context) {
        this.mContext = context;
    }

    public static synchronized DatabaseController getInstance(Context context) {
        if (mDatabaseController == null) {
            mDatabaseController = new DatabaseController(context);
        }
        return mDatabaseController;
    }

    public LocalDataStore getDatabase(String databaseName, boolean isForceFullInitialise) {
        return LocalDataStore.getInstance(mContext, databaseName, isForceFullInitialise);
    }

    public LocalDataStore open(String databaseName, boolean isForceFullInitialise) {
        return getDatabase(databaseName, isForceFullInitialise);
    }

    public StudentDataManager getStore(String databaseName) {
        return StudentDataManager.getInstance(mContext, databaseName);
    }
}
