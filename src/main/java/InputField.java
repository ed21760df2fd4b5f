/*
 * A text field that a dialog drives each frame. update feeds the canvas's last key into keyPressed
 * while focused, tick blinks the caret, and paint draws the box, the text and the caret.
 * requestInput hands editing to a phone TextBox instead, and commandAction returns to the canvas,
 * copying the text back only on OK. Performing fieldCommand sends event 0 to the field, and
 * onEvent then deletes one character.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** A one-line text field typed into with the keys, or through the phone's text box. */
public final class InputField implements EventHandler, CommandListener {
  public int x;
  public int y;
  public int width;
  public int height;
  public boolean focused;
  public String label;
  public String name;
  public String title;
  /** Deletes the last character. */
  public GameCommand fieldCommand = new GameCommand(Texts.deleteLabel, this, 0, null);
  private String text = "";
  /**
   * Caps typed text. The text box also opens with this as its size limit.
   */
  private int maxLength = 100;
  private int inputMode = TextField.ANY;
  private boolean caretShown;
  private TextBox textBox;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  /** The TextField constraints the text box opens with. */
  public void setInputMode(int mode) {
    inputMode = mode;
  }

  /** Appends a printable character while there is room; -8 deletes one. */
  public void keyPressed(int key) {
    // -8 is the key code treated as delete here. Codes below 32 are ignored, so soft keys and
    // arrows add nothing.
    if (key == -8) {
      backspace();
    } else if (key >= 32 && text.length() < maxLength) {
      text += (char) key;
    }
  }

  public void backspace() {
    // Does nothing on empty text.
    if (text.length() > 0) {
      text = text.substring(0, text.length() - 1);
    }
  }

  public void onEvent(int id, Object data) {
    // Every event deletes, whatever its id; fieldCommand is the one sender set up here.
    backspace();
  }

  public void update() {
    if (focused && MainCanvas.lastKey != 0) {
      keyPressed(MainCanvas.lastKey);
    }
  }

  public void tick(int currentTime) {
    // The caret switches every 5 ticks: shown for ticks 0-4, hidden for 5-9 and so on. At the
    // canvas's 20 frames a second, that is about a quarter second each way.
    caretShown = currentTime / 5 % 2 == 0;
  }

  public void paint(Graphics g) {
    g.setColor(0xFFFFFF);
    g.fillRect(x, y, width, height);
    g.setColor(focused ? 0x2040A0 : 0x808080);
    // width - 1 and height - 1 keep the outline inside the filled area.
    g.drawRect(x, y, width - 1, height - 1);
    BitmapFont.textFont.drawString(g, text, x + 3, y + 1, 0);
    if (focused && caretShown) {
      // The text starts at x + 3, so the caret sits one pixel right of its end.
      int caretX = x + 4 + BitmapFont.textFont.getWidth(text);
      g.setColor(0);
      g.drawLine(caretX, y + 2, caretX, y + height - 3);
    }
  }

  /** Opens the phone's text box on the field's text; OK puts the edited text back. */
  public void requestInput() {
    // The box opens with the current text, maxLength and inputMode as its constraints.
    textBox = new TextBox(title, text, maxLength, inputMode);
    textBox.addCommand(new Command(Texts.okLabel, Command.OK, 1));
    textBox.addCommand(new Command(Texts.closeLabel, Command.BACK, 1));
    textBox.setCommandListener(this);
    Display.getDisplay(GameMidlet.instance).setCurrent(textBox);
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command.getCommandType() == Command.OK) {
      // Only OK copies the edited text; BACK keeps the old one.
      text = textBox.getString();
    }
    // Either command puts the game canvas back on the display.
    Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.instance);
  }
}
