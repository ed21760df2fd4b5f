/**
 * Holds a shared running flag and resets state held in two other shared holders.
 */
public final class nameAutoTask {
  public static boolean running;

  /** Clears the state an automatic run leaves: the cancelled operation and the version. */
  public static void reset() {
    nameOperation.cancelled = false;
    nameVersionState.current = null;
  }
}
