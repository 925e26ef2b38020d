/*
 * Contract for announcing a named event; both name and Bundle are non-null.
 */
package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface EventNotifier {

  void notifyEvent(@NonNull String eventName, @NonNull Bundle params);
}
