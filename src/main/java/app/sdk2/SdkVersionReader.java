package app.sdk2;

import app.core.Version;

/**
 * Reads the version string. Returns null if the version class is not available.
 */
public final class SdkVersionReader {

  public static String getVersion() {
    String version;
    try {
      version = Version.DEFAULT.toString();
    } catch (NoClassDefFoundError e) {
      version = null;
    }
    return version;
  }
}
