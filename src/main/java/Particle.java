/**
 * Mutable particle state, where the constructor sets only the position and every other field
 * starts at zero.
 */
public final class Particle {
  public int x;
  public int y;
  public int dx;
  public int layer;
  public int frame;
  public int frameCount;

  public Particle(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
