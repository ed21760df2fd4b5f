import java.util.Vector;

/**
 * A Vector with no added members, used exactly like its parent.
 */
public final class ItemList extends Vector {
}
