/*
 * Wraps a small system font with a fixed colour. drawString always anchors at the top of y and
 * aligns on x by the align code. splitToList word-wraps text using getWidth for each trial line,
 * and splitToArray only copies that result into an array.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A device font with a colour, drawing left-aligned (0) or centred (2) text and wrapping it. */
public final class BitmapFont {
  public static BitmapFont textFont = new BitmapFont(Font.STYLE_PLAIN, 0x000000);
  public static BitmapFont defaultFont = textFont;
  public static BitmapFont titleFont = new BitmapFont(Font.STYLE_BOLD, 0x000000);
  public static BitmapFont subtitleFont = new BitmapFont(Font.STYLE_PLAIN, 0x404040);
  public static BitmapFont wrapFont = textFont;
  public static BitmapFont bubbleFont = new BitmapFont(Font.STYLE_PLAIN, 0x202020);

  private Font font;
  private int color;

  public BitmapFont(int style, int color) {
    this.font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
    this.color = color;
  }

  public int getWidth(String text) {
    return font.stringWidth(text);
  }

  public void drawString(Graphics g, String text, int x, int y, int align) {
    g.setFont(font);
    g.setColor(color);
    // Align 2 centres the text on x; any other value puts its left edge at x.
    g.drawString(text, x, y, Graphics.TOP | (align == 2 ? Graphics.HCENTER : Graphics.LEFT));
  }

  /** Breaks the text between words into lines no wider than width; a longer word keeps a line. */
  public Vector splitToList(String text, int width) {
    Vector lines = new Vector();
    String line = "";
    int start = 0;
    // The test is <= so the word after the last space is still read; empty text yields a single
    // empty line.
    while (start <= text.length()) {
      int end = text.indexOf(' ', start);
      if (end < 0) end = text.length();
      String word = text.substring(start, end);
      String joined = line.length() == 0 ? word : line + " " + word;
      // The first word of a line is never moved down, so a word wider than width gets a line of
      // its own. For "ab cd" with "ab cd" too wide, "ab" is stored and "cd" starts the next line.
      if (line.length() > 0 && getWidth(joined) > width) {
        lines.addElement(line);
        line = word;
      } else {
        line = joined;
      }
      // Skips past the space; after the last word start becomes length + 1, which ends the loop.
      start = end + 1;
    }
    // The line being built is always added, even when empty.
    lines.addElement(line);
    return lines;
  }

  public String[] splitToArray(String text, int width) {
    Vector lines = splitToList(text, width);
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
