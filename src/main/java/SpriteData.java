/*
 * Holds a sprite's settings, images, frame sequences, polygons and raw bytes; visible starts at 0.
 */
import javax.microedition.lcdui.Image;

public final class SpriteData
{
  public byte type;

  public byte palette;

  public byte layer;

  public byte visible = 0;

  public short duration;

  public int totalSize;

  public String name;

  public Image[] images;

  public FrameSequence[] sequences;

  public PolygonData[] polygons;

  public byte[] data;

  public byte[][] frames;
}
