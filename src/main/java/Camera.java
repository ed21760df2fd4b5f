/** World position of the view; the world is the screen, so it stays at 0, 0. */
public final class Camera {
  /**
   * Static, so all code shares one view position.
   */
  public static int x;
  public static int y;
}
