/*
 * Draws a dot whose size shrinks with its update count.
 */
import javax.microedition.lcdui.Graphics;

/** A dot left behind a projectile, shrinking as its frame advances; the kind picks the colour. */
public final class TrailParticle {
  private static final int[] colors = { 0xFFFFFF, 0xFFFFFF, 0xFF6020, 0x60C0FF, 0xFFE040, 0xC060FF };
  public int x;
  public int y;
  public int kind;
  public int frame;

  public TrailParticle(int x, int y, int kind) {
    this.x = x;
    this.y = y;
    this.kind = kind;
  }

  public void update() {
    frame++;
  }

  public void render(Graphics g) {
    // The radius drops by one per update, from 4 at frame 0 to 1 at frame 3, and nothing is drawn
    // from frame 4 on.
    int radius = 4 - frame;
    if (radius > 0) {
      // kind indexes colors directly, so it must be 0 to 5.
      g.setColor(colors[kind]);
      g.fillArc(x - radius, y - radius, radius << 1, radius << 1, 0, 360);
    }
  }
}
