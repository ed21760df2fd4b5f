/*
 * The full-screen canvas and its game loop thread. run calls updateFrame under the effects lock
 * about every 50 ms, then asks for a repaint. Key and pointer callbacks only record state in
 * static fields. updateFrame routes that state to the current dialog, else the open chat, else the
 * current screen, advances the effects and then clears the one-frame flags. paint draws the
 * screen, a copy of the effects, the chat, the dialog and the banner in that order, so each covers
 * the ones before it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas: it keeps the state of the keys and the pointer, runs the game loop at
 * about 20 frames a second and paints the screen, the effects, the chat, the dialog and the
 * banner.
 */
public final class MainCanvas extends Canvas implements Runnable, EventHandler {
  /** Event of the OK command of the server's input dialogs; its data is the dialog. */
  public static final int INPUT_OK = 8883;
  public static MainCanvas instance;
  public static int screenWidth;
  public static int screenHeight;
  public static int halfWidth;
  public static int marginX = 20;
  public static int marginY = 20;
  public static boolean isTouchScreen;
  public static boolean virtualPadOn;
  public static boolean isBlackBerry = false;
  public static boolean useDeviceSide = false;
  /**
   * True while no pointer is down, a dialog is open or the chat shows; recomputed every frame.
   */
  public static boolean padLocked;
  /** By key index: digits 0-9, '*' 10, '#' 11, left soft key 12, right soft key 13. */
  public static boolean[] keyPressed = new boolean[14];
  /**
   * Same indices as keyPressed, but set from press until release instead of for one frame.
   */
  public static boolean[] keyHeld = new boolean[14];
  /**
   * Raw code of the last key pressed or repeated; 0 means none, and it is cleared at the end of
   * each frame.
   */
  public static int lastKey;
  /**
   * Where the pointer last went down; GameScreen uses it to keep chat taps out of the joystick
   * corner.
   */
  public static int pressX;
  public static int pressY;
  /**
   * Latest pointer position, from a press or a drag; taps are tested against this.
   */
  public static int dragX;
  public static int dragY;
  public static boolean isPointerDown;
  /**
   * True only until the end of the frame after a press.
   */
  public static boolean isPointerClicked;
  /**
   * The last three pointer positions, oldest first; the same Point objects are reused.
   */
  public static Point[] pointerTrail = { new Point(), new Point(), new Point() };
  public static Dialog currentDialog;
  public static GameScreen mainScreen;
  public static GameScreen currentScreen;
  public static GameScreen mainMenu;
  /**
   * Frames run so far; it drives the caret blink, the busy icon and the cache purge.
   */
  public static int gameTick;
  private TouchOverlay touchOverlay = new TouchOverlay();

  public MainCanvas() {
    instance = this;
    // The size is read after switching to full screen, since the canvas size depends on that mode.
    setFullScreenMode(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
    halfWidth = screenWidth / 2;
    isTouchScreen = hasPointerEvents();
    // The virtual pad starts on only for touch screens.
    virtualPadOn = isTouchScreen;
    mainScreen = new GameScreen();
    // The main menu and the main screen are the same object.
    mainMenu = mainScreen;
    mainScreen.show();
  }

  public static MainCanvas getInstance() {
    return instance;
  }

  public static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch (Exception e) {
      return null;
    }
  }

  public static boolean isPointerInside(int x, int y, int width, int height) {
    // Tests the latest pointer position, edges included.
    return MathUtil.inRect(x, y, width, height, dragX, dragY);
  }

  /** A turning arc centred on x, y. */
  public static void drawBusyIcon(int x, int y, Graphics g) {
    g.setColor(0x604020);
    // The start angle moves 30 degrees a frame, so the 270-degree arc goes round once every 12
    // frames.
    g.drawArc(x - 5, y - 5, 10, 10, -(gameTick * 30 % 360), 270);
  }

  public void run() {
    while (true) {
      long start = System.currentTimeMillis();
      // Holding the effects lock means a DelayedEvent handler never runs in the middle of a frame.
      synchronized (Effect.effects) {
        updateFrame();
      }
      repaint();
      // Sleeps what is left of 50 ms, but at least 10: a 20 ms frame sleeps 30, and a 45 ms frame
      // sleeps 10.
      nameThreadUtil.sleep(Math.max(10L, 50L - (System.currentTimeMillis() - start)));
    }
  }

  void updateFrame() {
    ChatPanel chat = ChatPanel.getInstance();
    // The pad is locked unless the pointer is down and neither a dialog nor the chat is open.
    padLocked = !isPointerDown || currentDialog != null || chat.chatShow;
    touchOverlay.update();
    if (currentDialog != null) {
      currentDialog.update();
      // Checked again because the command just performed may have closed the dialog, setting
      // currentDialog to null.
      if (currentDialog != null) {
        currentDialog.tick(gameTick);
      }
    } else if (chat.chatShow) {
      chat.textField.update();
      chat.textField.tick(gameTick);
      // While the chat is open, the left soft key or a tap performs btn and the right one btn2;
      // the screen is not updated meanwhile.
      if (keyPressed[12] || chat.btn.isTapped()) {
        chat.btn.perform();
      } else if (keyPressed[13] || chat.btn2.isTapped()) {
        chat.btn2.perform();
      }
    } else {
      currentScreen.update();
    }
    // Walked backwards and checked against the size, so an effect that removes itself or others
    // during update does not throw or make the loop skip one.
    for (int i = Effect.effects.size() - 1; i >= 0; i--) {
      if (i < Effect.effects.size()) {
        ((Effect) Effect.effects.elementAt(i)).update();
      }
    }
    TouchOverlay.tick();
    // Every 200 frames, about 10 s, cached effect data and templates are purged.
    if (++gameTick % 200 == 0) {
      AutoEffect.purgeExpiredData();
      AutoEffect.purgeExpiredTemplates();
    }
    // One-frame input is cleared last, so every part of this frame saw the same presses; keyHeld
    // stays until release.
    for (int i = 0; i < keyPressed.length; i++) {
      keyPressed[i] = false;
    }
    lastKey = 0;
    isPointerClicked = false;
  }

  protected void paint(Graphics g) {
    currentScreen.paint(g);
    Object[] effects;
    synchronized (Effect.effects) {
      // The list is copied under the lock and rendered outside it, so drawing does not hold up the
      // game loop.
      effects = new Object[Effect.effects.size()];
      Effect.effects.copyInto(effects);
    }
    for (int i = 0; i < effects.length; i++) {
      ((Effect) effects[i]).render(g);
      // Translation and clip are reset after each effect, so one effect's changes do not shift or
      // cut off the next.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, screenWidth, screenHeight);
    }
    ChatPanel chat = ChatPanel.getInstance();
    if (chat.chatShow) {
      chat.render(g);
      chat.btn.paint(g);
      chat.btn2.paint(g);
    }
    if (currentDialog != null) {
      currentDialog.paint(g);
    }
    TouchOverlay.render(g);
  }

  public void onEvent(int id, Object data) {
    switch (id) {
      case 8882: // close the dialog
        currentDialog = null;
        break;
      case INPUT_OK:
        // The command's data shows which dialog sent it: a single field, or otherwise two.
        if (data instanceof InputDialog) {
          GameService.getInstance().sendInput(new String[] { ((InputDialog) data).textField.getText() });
        } else {
          DoubleInputDialog dialog = (DoubleInputDialog) data;
          GameService.getInstance().sendInput(new String[] { dialog.firstField.getText(), dialog.secondField.getText() });
        }
        // The dialog closes once its answer is sent.
        currentDialog = null;
        break;
      case 88827: // SMS sent
        // Both SMS results go through TouchOverlay with no subtitle and 60 as the last argument.
        TouchOverlay.show(Texts.smsSent, null, 60);
        break;
      case 88828: // SMS not sent
        TouchOverlay.show(Texts.smsNotSent, null, 60);
        break;
    }
  }

  /**
   * Maps a key code to an index in keyPressed, or -1. Digits, '*' and '#' map by character, -6 and
   * -7 are the left and right soft keys, and other negative codes go by their game action. The
   * arrows and fire therefore share indices 2, 4, 6, 8 and 5 with the number keys.
   */
  private int keyIndex(int keyCode) {
    if (keyCode >= '0' && keyCode <= '9') return keyCode - '0';
    if (keyCode == '*') return 10;
    if (keyCode == '#') return 11;
    if (keyCode == -6) return 12;
    if (keyCode == -7) return 13;
    if (keyCode < 0) {
      switch (getGameAction(keyCode)) {
        case UP: return 2;
        case LEFT: return 4;
        case RIGHT: return 6;
        case DOWN: return 8;
        case FIRE: return 5;
      }
    }
    return -1;
  }

  protected void keyPressed(int keyCode) {
    lastKey = keyCode;
    int index = keyIndex(keyCode);
    if (index >= 0) {
      keyPressed[index] = true;
      keyHeld[index] = true;
    }
  }

  protected void keyRepeated(int keyCode) {
    // Repeats count as fresh presses, so a held key keeps setting keyPressed and lastKey while it
    // repeats.
    keyPressed(keyCode);
  }

  protected void keyReleased(int keyCode) {
    int index = keyIndex(keyCode);
    if (index >= 0) {
      // keyPressed is left alone, so a key pressed and released within one frame still counts for
      // that frame.
      keyHeld[index] = false;
    }
  }

  protected void pointerPressed(int x, int y) {
    pressX = x;
    pressY = y;
    // Every trail entry starts at the press point, so the trail holds nothing from an earlier
    // gesture.
    for (int i = 0; i < pointerTrail.length; i++) {
      pointerTrail[i].x = x;
      pointerTrail[i].y = y;
    }
    // Reuses the drag code so dragX, dragY follow the press; the trail shifts once more with the
    // same point.
    pointerDragged(x, y);
    isPointerDown = true;
    isPointerClicked = true;
  }

  protected void pointerDragged(int x, int y) {
    dragX = x;
    dragY = y;
    // Rotates the three Point objects: the oldest moves to the end and is overwritten, so no new
    // objects are made.
    Point oldest = pointerTrail[0];
    pointerTrail[0] = pointerTrail[1];
    pointerTrail[1] = pointerTrail[2];
    oldest.x = x;
    oldest.y = y;
    pointerTrail[2] = oldest;
  }

  protected void pointerReleased(int x, int y) {
    // Release only clears isPointerDown; a click made this frame still counts until the frame
    // ends.
    isPointerDown = false;
  }
}
