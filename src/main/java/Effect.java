/*
 * Base for screen effects. MainCanvas updates each one in effects every frame under the effects
 * lock, and renders a copy of that list after the screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Something drawn over the screen and advanced once a frame while it is in effects. */
public abstract class Effect {
  public static Vector effects = new Vector();
  public static Vector overlays = new Vector();

  public abstract void update();

  public abstract void render(Graphics g);
}
