/*
 * A single shared Vector that code fills and reads; it starts empty.
 */
import java.util.Vector;

public final class nameMap {
  /** namePlayer entries of the players on the map. */
  public static Vector players = new Vector();
}
