/*
 * Runs the one playing screen. update counts idle frames, and opens the chat on a typed character
 * or on a tap outside the joystick corner. It then moves the main player with the direction keys,
 * clamps it above the ground bar, and advances the player and any mob. paint draws sky, ground,
 * mob, player and a status line, in that order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The game's one screen: the main player, moved with the keys, and the mob the server places. */
public final class GameScreen implements ChatHandler {
  public static Image bulletImage = MainCanvas.loadImage("/u/bullet.png");
  /** Frames since the last key or touch. */
  public static int idleTicks;
  public static boolean hideOverlay;
  public static Mob mob;

  public GameScreen() {
    Player player = Player.getMainPlayer();
    // The main player starts centred, 60 px above the bottom.
    player.x = MainCanvas.halfWidth;
    player.y = MainCanvas.screenHeight - 60;
  }

  public void show() {
    MainCanvas.currentScreen = this;
  }

  private static boolean down(int key) {
    return MainCanvas.keyPressed[key] || MainCanvas.keyHeld[key];
  }

  public void update() {
    idleTicks++;
    // Any key this frame, or a pointer held down, resets the count.
    if (MainCanvas.lastKey != 0 || MainCanvas.isPointerDown) {
      idleTicks = 0;
    }
    int key = MainCanvas.lastKey;
    // Codes 32 and up are printable characters. Digits are left out because 1, 2, 3, 4, 6 and 8
    // move the player.
    if (key >= 32 && (key < '0' || key > '9')) {
      ChatPanel.getInstance().open(key, this, Texts.chatTitle);
    } else if (MainCanvas.isPointerClicked && (MainCanvas.pressX > MainCanvas.halfWidth - 100 || MainCanvas.pressY < MainCanvas.screenHeight / 2)) {
      // a tap outside the joystick corner opens the chat
      ChatPanel.getInstance().rev = this;
      ChatPanel.getInstance().showText(Texts.chatTitle);
    }
    Player player = Player.getMainPlayer();
    // 1 and 3 move diagonally up-left and up-right. Each step is 6 px a frame, and opposite keys
    // held together cancel out.
    if (down(4) || down(1)) player.x -= 6;
    if (down(6) || down(3)) player.x += 6;
    if (down(2) || down(1) || down(3)) player.y -= 6;
    if (down(8)) player.y += 6;
    // Keeps the whole box on screen: on a 240 px wide screen x stays in 10..230, and y stays
    // between 30 and the top of the bottom bar.
    player.x = Math.max(player.width / 2, Math.min(MainCanvas.screenWidth - player.width / 2, player.x));
    player.y = Math.max(player.height, Math.min(MainCanvas.screenHeight - Metrics.bottomBarHeight, player.y));
    player.update();
    if (mob != null) {
      mob.update();
    }
  }

  public void paint(Graphics g) {
    g.setColor(0x90C8E8);
    g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    g.setColor(0x70A050);
    g.fillRect(0, MainCanvas.screenHeight - Metrics.bottomBarHeight, MainCanvas.screenWidth, Metrics.bottomBarHeight);
    if (mob != null) {
      mob.paint(g);
    }
    Player player = Player.getMainPlayer();
    player.paint(g);
    // Drawn last, so the status line sits over the figures, left-aligned at 4, 4.
    BitmapFont.textFont.drawString(g, "HP " + player.hp + "  MP " + player.mp + "  $ " + Util.formatThousands(String.valueOf(player.money)), 4, 4, 0);
  }

  public void onChatSend(String text, String context) {
    // Sent as command 118, the number the server's chat replies also use.
    GameService.getInstance().send((short) 118, text);
  }

  public void onChatClose() {
    idleTicks = 0;
  }
}
