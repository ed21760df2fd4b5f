/**
 * An effect template's sequence, frames and parts, with request and last-use times; lastUsed
 * starts at creation.
 */
public final class EffectTemplate {
  public short[] sequence;
  public PolygonData[] frames;
  public ImagePart[] parts;
  public long requestTime;
  public long lastUsed = System.currentTimeMillis();
}
