/*
 * Draws small images by id and caches every lookup. A missing file is remembered as well, so each
 * path is loaded at most once.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Small images by id, loaded once from /small/<id>.png; an id without a file draws nothing. */
public final class GameImage {
  private static Hashtable images = new Hashtable();

  public static void drawImage(Graphics g, int id, int x, int y, int transform, int anchor) {
    Integer key = new Integer(id);
    Object image = images.get(key);
    if (image == null) {
      image = MainCanvas.loadImage("/small/" + id + ".png");
      // Boolean.FALSE marks a missing file, since a Hashtable cannot hold null; later calls find
      // the marker and skip the load.
      images.put(key, image == null ? Boolean.FALSE : image);
    }
    if (image instanceof Image) {
      Image img = (Image) image;
      // Draws the whole image with the given transform and anchor.
      g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
  }
}
