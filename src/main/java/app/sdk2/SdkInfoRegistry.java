/*
 * Keeps one process-wide registry of SDK name and version records, created on first request.
 * SdkUserAgentProvider reads it on every user-agent call.
 */
package app.sdk2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Lazily created singleton holding a set of SDK infos. */
public class SdkInfoRegistry {

  /**
   * volatile makes a thread that sees a non-null instance also see it fully constructed.
   */
  private static volatile SdkInfoRegistry INSTANCE;
  private final Set<SdkInfo> infos = new HashSet<>();

  SdkInfoRegistry() {}

  public static SdkInfoRegistry getInstance() {
    // Copying into a local means the volatile field is read once on the common path where the
    // instance already exists. The second check under the lock stops two threads from each
    // creating one.
    SdkInfoRegistry result = INSTANCE;
    if (result == null) {
      synchronized (SdkInfoRegistry.class) {
        result = INSTANCE;

        if (result == null) {
          INSTANCE = result = new SdkInfoRegistry();
        }
      }
    }

    return result;
  }

  Set<SdkInfo> getInfos() {
    synchronized (infos) {
      // The returned view is backed by the live set, so later changes show through it. The lock
      // covers only the creation of the view, not the caller's later reads.
      return Collections.unmodifiableSet(infos);
    }
  }
}
