/**
 * A shared current instance, null until set, that carries an integer version.
 */
public final class nameVersionState {
  public static nameVersionState current;
  public int version;
}
