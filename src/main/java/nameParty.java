/*
 * Shared party state: an opaque current value, null until set, and a list of member names.
 */
import java.util.Vector;

public final class nameParty {
  public static Object current;
  public static Vector memberNames = new Vector();
}
