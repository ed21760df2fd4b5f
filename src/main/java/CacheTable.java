import java.util.Hashtable;

/**
 * A Hashtable with no added members, used exactly like its parent.
 */
public final class CacheTable extends Hashtable {
}
