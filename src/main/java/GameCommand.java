/*
 * A labelled soft-key box that sends its event when performed. Dialog and MainCanvas call isTapped
 * and perform each frame and paint to draw it. The tap test uses the pointer's latest position and
 * holds only in the frame of a press.
 */
import javax.microedition.lcdui.Graphics;

/** A labelled command drawn as a soft-key box at x, y; performing it sends its event. */
public class GameCommand {
  public static final int WIDTH = 52;
  public static final int HEIGHT = 24;
  public String label;
  public int x;
  public int y;
  private EventHandler handler;
  private int id;
  private Object data;

  public GameCommand(String label, EventHandler handler, int id, Object data) {
    this.label = label;
    this.handler = handler;
    this.id = id;
    this.data = data;
  }

  public GameCommand(String label, int id, Object data) {
    // Without a handler, perform does nothing.
    this(label, null, id, data);
  }

  public void perform() {
    if (handler != null) {
      handler.onEvent(id, data);
    }
  }

  public boolean isTapped() {
    // Edges are inclusive, so the box takes taps from x to x + 52 and from y to y + 24.
    return MainCanvas.isPointerClicked && MainCanvas.isPointerInside(x, y, WIDTH, HEIGHT);
  }

  public void paint(Graphics g) {
    PopupPainter.drawPanel(x, y, WIDTH, HEIGHT, g);
    // Align 2 centres the label on the box, 26 px right of x.
    BitmapFont.textFont.drawString(g, label, x + WIDTH / 2, y + 5, 2);
  }
}
