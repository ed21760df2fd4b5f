/**
 * One shared cancel flag, false until code sets it.
 */
public final class nameOperation {
  public static boolean cancelled;
}
