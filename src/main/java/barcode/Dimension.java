/*
 * Holds a width and height pair that is compared by value and printed in a form such as "3x2".
 */
package barcode;

/**
 * <p>Encapsulates a width/height pair.</p>
 *
 */
public final class Dimension {

  private int width;
  private int height;

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof Dimension) {
      Dimension d = (Dimension) other;
      return width == d.width && height == d.height;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For example, width 2 and height 3 give 2*32713+3 = 65429.
    return (width * 32713) + height;
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
