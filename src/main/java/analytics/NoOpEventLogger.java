/*
 * Discards every event and its parameters, writing only a fixed log line for each call.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import logging.Logger;

public class NoOpEventLogger implements EventLogger {

  @Override
  public void logEvent(@NonNull String eventName, Bundle params) {
    Logger.getLogger().log("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
  }
}
