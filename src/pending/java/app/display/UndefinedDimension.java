package app.display;

import sizing.Dimension;

public final class UndefinedDimension extends Dimension {
  /**
   * Shared instance for a dimension that has no pixel value.
   */
  public static final UndefinedDimension UNDEFINED = new UndefinedDimension();

  @Override
  public String toString() {
    return "Dimension.Undefined";
  }
}
