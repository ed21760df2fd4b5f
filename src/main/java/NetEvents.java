/**
 * Handles a dropped connection through the overlay and the session singleton.
 */
public final class NetEvents {
  /** The connection is lost: tell the player and keep trying to get it back. */
  public static void onDisconnect() {
    TouchOverlay.showTimed(Texts.connectionLost);
    Session.getInstance().startNotifier();
  }
}
