/*
 * Forwards each event to a Firebase Analytics connector, passing the name and parameters through
 * unchanged under one fixed origin string.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.connector.AnalyticsConnector;

/**
 * Simple implementation that passes through to Firebase Analytics.
 */
public class FirebaseEventLogger implements EventLogger {

  @NonNull private final AnalyticsConnector analyticsConnector;

  public FirebaseEventLogger(@NonNull AnalyticsConnector analyticsConnector) {
    this.analyticsConnector = analyticsConnector;
  }

  @Override
  public void logEvent(@NonNull String eventName, Bundle params) {
    // Every event gets the same origin string, so callers cannot choose it.
    this.analyticsConnector.logEvent("clx", eventName, params);
  }
}
