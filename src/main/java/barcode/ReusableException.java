/*
 * Supplies one shared BarcodeException without a stack trace, or a fresh instance whenever
 * ALWAYS_ALLOCATE is set.
 */
package barcode;

public final class ReusableException extends BarcodeException {
  private static final ReusableException INSTANCE = new ReusableException();

  static {
    INSTANCE.setStackTrace(NO_STACK_TRACE);
  }

  private ReusableException() {
  }

  public static ReusableException getInstance() {
    return BarcodeException.ALWAYS_ALLOCATE ? new ReusableException() : INSTANCE;
  }
}
