/*
 * regClass appends each id, boxed as an Integer, to one shared Vector, keeping duplicates and call
 * order.
 */
import java.util.Vector;

/** Registry of the ids of the classes whose static state has been set up. */
public final class NHQuyet {
  public static Vector registered = new Vector();

  public static void regClass(int id) {
    registered.addElement(new Integer(id));
  }
}
