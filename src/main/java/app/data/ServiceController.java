package app.data;

import android.content.Context;

import app.api.AsyncDataStore;
import app.network.ApiClient;

/**
 * Hands out the service through which the screens talk to the server. Each createService call gives
 * a new client, because a client keeps the listener of the request it is running; it works with the
 * application context of the latest getInstance call.
 */
public class ServiceController {
    private static ServiceController instance;
    private Context context;

    private ServiceController() {
    }

    public static synchronized ServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceController();
        }
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public AsyncDataStore createService() {
        return new ApiClient(context);
    }
}
