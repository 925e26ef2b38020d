package app.data;

import android.content.Context;

import app.database.DynamicTestDatabase;

/**
 * Hands out the assessment database (dynamic tests, attempts, question bank). Holds one instance
 * for the whole process; the Context of the first getInstance call is kept.
 */
public class AssessmentDatabaseController {

    Context mContext;
    private static AssessmentDatabaseController mController = null;

    AssessmentDatabaseController(Context context) {
        this.mContext = context;
    }

    public static synchronized AssessmentDatabaseController getInstance(Context context) {
        if (mController == null) {
            mController = new AssessmentDatabaseController(context);
        }
        return mController;
    }

    public DynamicTestDatabase getAssessment(String databaseName) {
        return DynamicTestDatabase.getInstance(mContext, databaseName);
    }

    public DynamicTestDatabase getDatabase(String databaseName) {
        return getAssessment(databaseName);
    }
}
