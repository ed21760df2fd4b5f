/**
 * Holds an animation's frame ids; the array passed in is kept as given, not copied.
 */
public final class Animation {
  public int[] frameIds;

  public Animation(int[] frameIds) {
    this.frameIds = frameIds;
  }
}
