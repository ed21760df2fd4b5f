/*
 * Draws a figure as a filled box whose bottom centre is x, y, and drives an optional follower.
 * update lets the follower move, and paint draws it over the box. continueAuto replaces any
 * follower with a new one that starts at the figure's middle, and onFollowerDone marks the target
 * mob as hit.
 */
import javax.microedition.lcdui.Graphics;

/** A figure standing on the screen at x, y (its feet), with a follower it can send at a target. */
public class Actor {
  private static Animation followerAnimation = new Animation(new int[] { 1500, 1501, 1502 });
  public int x;
  public int y;
  public int width = 20;
  public int height = 30;
  public SpeechBubble speechBubble;
  public Mob targetMob;
  public Actor targetActor;
  public Follower follower;
  public boolean autoMode;
  protected int color = 0x3050C0;

  public void update() {
    if (follower != null) {
      follower.follow();
    }
  }

  public void paint(Graphics g) {
    g.setColor(color);
    // x, y is the bottom centre. With width 20 and height 30 at 100, 200, the box spans 90..110
    // across and 170..200 down.
    g.fillRect(x - width / 2, y - height, width, height);
    if (follower != null) {
      follower.paint(g);
    }
  }

  /** Sends a new follower from this actor toward its target. */
  public void continueAuto() {
    follower = new Follower(this, followerAnimation);
    follower.x = x;
    follower.y = y - height / 2;
    follower.pending = 40;
  }

  public void onFollowerDone() {
    // Only a mob target is marked; with none set, the follower finishing does nothing.
    if (targetMob != null) {
      targetMob.isHit = true;
    }
  }
}
