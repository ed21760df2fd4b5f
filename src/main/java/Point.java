/**
 * A mutable pair of integer coordinates with no behaviour.
 */
public final class Point {
  public int x;
  public int y;
}
