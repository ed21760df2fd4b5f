/**
 * Shared pixel sizes for text lines and the bottom bar, kept as mutable statics.
 */
public final class Metrics {
  public static int lineHeight = 14;
  public static int bottomBarHeight = 26;
}
