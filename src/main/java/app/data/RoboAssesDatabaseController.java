package app.data;

import android.content.Context;

/**
 * The name the test screens use for AssessmentDatabaseController.
 */
public class RoboAssesDatabaseController extends AssessmentDatabaseController {

    RoboAssesDatabaseController(Context context) {
        super(context);
    }
}
