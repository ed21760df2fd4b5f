/**
 * Holds a label with its font and maxWidth; the one-argument constructor uses the default font and
 * 20.
 */
public final class LabelItem
{
  public String label;
  public int maxWidth;
  BitmapFont font;

  public LabelItem(String label)
  {
    this.font = BitmapFont.defaultFont;
    this.label = label;
    this.maxWidth = 20;
  }

  public LabelItem(String label, BitmapFont font, int maxWidth) {
    this.font = font;
    this.label = label;
    this.maxWidth = maxWidth;
  }

  public LabelItem()
  {
  }
}
