/*
 * Starts the game once: it builds and shows the canvas, gives the session its message handler, and
 * connects using the Server-Host and Server-Port properties. It then starts the canvas's game loop
 * thread. destroyApp disconnects.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the game and connects to the server named by Server-Host and Server-Port. */
public final class GameMidlet extends MIDlet {
  public static GameMidlet instance;
  public static byte currentServer;

  protected void startApp() {
    // startApp runs again after a pause; this check keeps the game from being built twice.
    if (instance != null) {
      return;
    }
    instance = this;
    MainCanvas canvas = new MainCanvas();
    Display.getDisplay(this).setCurrent(canvas);
    Session.getInstance().handler = new MessageHandler();
    // Integer.parseInt throws when Server-Port is missing or not a number.
    Session.getInstance().connect(getAppProperty("Server-Host"), Integer.parseInt(getAppProperty("Server-Port")));
    new Thread(canvas).start();
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    Session.getInstance().disconnect();
  }
}
