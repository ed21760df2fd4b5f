import javax.microedition.lcdui.Image;

/**
 * Wraps Image.createImage over a whole byte array, so callers get null instead of an exception
 * from bad data.
 */
public final class ImageFactory {
  /** The image encoded in data (PNG), or null when there is none or it cannot be read. */
  public static Image createImage(byte[] data) {
    if (data == null) return null;
    try {
      return Image.createImage(data, 0, data.length);
    } catch (Exception e) {
      return null;
    }
  }
}
