/**
 * Holds coordinates as x and y short arrays plus a byte array of attributes.
 */
public final class PolygonData
{
  public short[] xCoords;
  public short[] yCoords;
  public byte[] attributes;
}
