/*
 * Base for modal boxes that MainCanvas updates, ticks and paints while one is current. Each frame,
 * update runs at most one of the three commands, chosen by soft key, fire or a tap on its box.
 * paint draws whichever commands are set.
 */
import javax.microedition.lcdui.Graphics;

/** A modal box with up to three commands: left soft key, fire and right soft key, or a tap. */
public abstract class Dialog {
  public GameCommand leftCommand;
  public GameCommand centerCommand;
  public GameCommand rightCommand;

  public void update() {
    // Checked left, then right, then centre, so when two trigger in one frame only the first runs.
    // Indices 12, 13 and 5 are the left soft key, the right soft key and fire.
    if (leftCommand != null && (MainCanvas.keyPressed[12] || leftCommand.isTapped())) {
      leftCommand.perform();
    } else if (rightCommand != null && (MainCanvas.keyPressed[13] || rightCommand.isTapped())) {
      rightCommand.perform();
    } else if (centerCommand != null && (MainCanvas.keyPressed[5] || centerCommand.isTapped())) {
      centerCommand.perform();
    }
  }

  /** Called once a frame with the game tick; subclasses animate here. */
  public void tick(int currentTime) {
  }

  public void paint(Graphics g) {
    if (leftCommand != null) leftCommand.paint(g);
    if (centerCommand != null) centerCommand.paint(g);
    if (rightCommand != null) rightCommand.paint(g);
  }
}
