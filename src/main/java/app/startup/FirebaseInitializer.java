package app.startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Starts Firebase for the app.
 */
public class FirebaseInitializer {
    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
