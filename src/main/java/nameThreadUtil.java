/**
 * One static helper that wraps Thread.sleep, so callers need no try block.
 */
public final class nameThreadUtil {
  /** Sleeps for the given time; an interrupt only ends the sleep early. */
  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {}
  }
}
