/*
 * Thin wrapper over Facebook's AppEventsLogger. activate is a static pass-through to
 * AppEventsLogger.activateApp for the Application. getInstance is not a singleton: each call
 * builds a new wrapper with its own logger for the given context. logEvent and logPurchase pass
 * their arguments to that logger unchanged.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Logs app events and purchases through Facebook's app-events logger.
 */
public class AnalyticsHelper {
    private final AppEventsLogger logger;

    private AnalyticsHelper(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public static AnalyticsHelper getInstance(Context context) {
        return new AnalyticsHelper(context);
    }

    public static void activate(Application application) {
        AppEventsLogger.activateApp(application);
    }

    public void logEvent(String eventName, Bundle bundle) {
        logger.logEvent(eventName, bundle);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle bundle) {
        logger.logPurchase(amount, currency, bundle);
    }
}
