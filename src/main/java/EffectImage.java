import javax.microedition.lcdui.Image;

/**
 * An effect image, with the time it was requested and last used; lastUsed starts at creation.
 */
public final class EffectImage {
  public Image image;
  public long requestTime;
  public long lastUsed = System.currentTimeMillis();
}
