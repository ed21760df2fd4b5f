/**
 * A command placed at x, y when it is built, carrying no event data.
 */
public final class GameButton extends GameCommand {
  public GameButton(String label, EventHandler handler, int id, int x, int y) {
    super(label, handler, id, null);
    this.x = x;
    this.y = y;
  }
}
