/*
 * Draws cream rounded panels with a brown outline and paints text lines centred inside one.
 */
import javax.microedition.lcdui.Graphics;

public final class PopupPainter {
  public static void drawPanel(int x, int y, int width, int height, Graphics g) {
    g.setColor(0xF4E8C0);
    g.fillRoundRect(x, y, width, height, 8, 8);
    g.setColor(0x604020);
    // The outline is one pixel smaller in each size, so its right and bottom edges fall inside the
    // filled area.
    g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
  }

  /** A panel with the lines centred in it, 13 px apart. */
  public static void paintPopup(Graphics g, int x, int y, int width, int height, String[] lines) {
    drawPanel(x, y, width, height, g);
    for (int i = 0; i < lines.length; i++) {
      BitmapFont.textFont.drawString(g, lines[i], x + width / 2, y + 5 + i * 13, 2);
    }
  }
}
