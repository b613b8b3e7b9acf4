package app.display;

import sizing.Dimension;

public final class PixelDimension extends Dimension {
  public final int pixels;

  /**
   * Zero and negative sizes are rejected, so pixels is always at least 1.
   */
  public PixelDimension(int px) {
    if (px <= 0) {
      throw new IllegalArgumentException(("px must be > 0.").toString());
    }
    pixels = px;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if ((obj instanceof PixelDimension) && pixels == ((PixelDimension) obj).pixels)
      return true;
    return false;
  }

  /**
   * Equal objects have equal pixel counts, so the count serves as hash.
   */
  @Override
  public int hashCode() {
    return pixels;
  }

  @Override
  public String toString() {
    return String.valueOf(pixels);
  }
}
