/**
 * A rectangle's x, y, width and height, as plain public fields.
 */
public final class ImagePart {
  public int x;
  public int y;
  public int width;
  public int height;
}
