/**
 * A single static holder that starts null, so no override applies until code assigns one.
 */
public final class Notice {
  /** When set, replaces the title of the banner. */
  public static String overrideTitle;
}
