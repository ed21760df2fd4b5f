/**
 * Game settings kept as static values that can be changed at run time.
 */
public final class GameConfig {
  /** Time in ms each page of a multi-line speech bubble is shown. */
  public static int chatDelay = 2000;
}
