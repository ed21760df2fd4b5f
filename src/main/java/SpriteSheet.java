/*
 * Draws single frames cut from a horizontal strip image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image holding equal frames side by side, left to right. */
public final class SpriteSheet {
  private Image image;
  private int frameWidth;
  private int frameHeight;

  public SpriteSheet(Image image, int frameWidth, int frameHeight) {
    this.image = image;
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
  }

  public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
    // Frame n starts at x = n * frameWidth in the top row, so with 16-pixel frames, frame 3 covers
    // x 48 to 63; the transform applies to that region alone.
    g.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight, transform, x, y, anchor);
  }
}
