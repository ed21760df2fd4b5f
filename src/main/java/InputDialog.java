/*
 * Shows a popup with a wrapped message and one input field. The constructor lays the field out
 * once, using the screen size at that moment. showMessage then clears the field, sets its input
 * mode, creates a Close command, places all commands and makes this dialog
 * MainCanvas.currentDialog.
 */
import javax.microedition.lcdui.Graphics;

public final class InputDialog extends Dialog
{
  private int margin = 40;

  private String[] lines;
  public InputField textField;

  public InputDialog()
  {
    // Narrow screens of 176 pixels or less use a 10-pixel margin instead of 40.
    if (MainCanvas.screenWidth <= 176)
      margin = 10;

    textField = new InputField();
    textField.x = (margin + 10);
    textField.y = (MainCanvas.screenHeight - Metrics.lineHeight - 43);
    // Example on a 240-wide screen: x = 50 and width = 240-100 = 140, leaving a 50-pixel inset on
    // both sides.
    textField.width = (MainCanvas.screenWidth - 2 * (margin + 10));
    textField.height = (Metrics.lineHeight + 2);
    textField.focused = true;

    rightCommand = textField.fieldCommand;
  }

  public final void showMessage(String msg, GameCommand okCommand, int inputMode)
  {
    try
    {
      textField.setText("");
      textField.setInputMode(inputMode);

      lines = BitmapFont.textFont.splitToArray(msg, MainCanvas.screenWidth - (margin << 1));
      // The Close command has id 8882 and MainCanvas as its target.
      leftCommand = new GameCommand(Texts.closeLabel, MainCanvas.getInstance(), 8882, null);

      centerCommand = okCommand;

      // Commands are placed once here, not on every update.
      if (leftCommand != null) {
        leftCommand.x = (MainCanvas.screenWidth / 2 - 160);
        leftCommand.y = (MainCanvas.screenHeight - 26);
      }
      if (centerCommand != null) {
        centerCommand.x = (MainCanvas.screenWidth / 2 - 35);
        centerCommand.y = (MainCanvas.screenHeight - 26);
      }
      if (rightCommand != null) {
        rightCommand.x = (MainCanvas.screenWidth / 2 + 88);
        rightCommand.y = (MainCanvas.screenHeight - 26);
      }
      MainCanvas.currentDialog = this;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void paint(Graphics g)
  {
    // The popup has a fixed height of 69 pixels, whatever the number of wrapped lines.
    PopupPainter.paintPopup(g, margin, MainCanvas.screenHeight - 77 - Metrics.bottomBarHeight, MainCanvas.screenWidth - (margin << 1), 69, lines);

    textField.paint(g);
    super.paint(g);
  }

  public final void tick(int currentTime)
  {
    textField.tick(currentTime);

    super.tick(currentTime);
  }

  public final void update()
  {
    textField.update();

    super.update();
  }
}
