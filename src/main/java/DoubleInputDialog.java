/*
 * Shows a popup with a wrapped message above two labelled input fields and moves the focus between
 * them. setFieldLabels must run before showMessage, because it sets the margin that showMessage
 * uses as its wrapping width. showMessage clears both fields, wraps the message, installs the
 * commands and makes this dialog MainCanvas.currentDialog. After that, update handles keys and
 * taps each frame, and tick and update reach only the focused field.
 */
import javax.microedition.lcdui.Graphics;

public final class DoubleInputDialog extends Dialog
  implements EventHandler
{
  public InputField firstField;
  public InputField secondField;
  /**
   * 40 by default, or 10 on screens 176 pixels wide or narrower; it drives both the field layout
   * and the popup width.
   */
  private int margin;

  /**
   * 0 means the first field has focus and 1 means the second.
   */
  private int focusIndex;
  private String[] wrappedLines;
  private int labelWidth;
  /**
   * Number of wrapped message lines; each line adds 13 pixels to the popup height.
   */
  private int lineCount;

  public DoubleInputDialog()
  {
    this.firstField = new InputField();
    this.secondField = new InputField();
  }

  public final void setFieldLabels(String labelA, String labelB)
  {
    // Uses the wider of the two labels so both fields start at the same x.
    this.labelWidth = (BitmapFont.textFont.getWidth(labelA) > BitmapFont.textFont.getWidth(labelB) ? BitmapFont.textFont.getWidth(labelA) : BitmapFont.textFont.getWidth(labelB));
    this.margin = 40;
    this.focusIndex = 0;
    if (MainCanvas.screenWidth <= 176)
      this.margin = 10;
    // Example on a 240-wide screen with labelWidth 50: x = 40+50+10 = 100 and width = 240-80-50-20
    // = 90, so the field ends 50 pixels from the right edge, which is margin+10.
    this.firstField.x = (this.margin + this.labelWidth + 10);
    this.firstField.y = (MainCanvas.screenHeight - 2 * Metrics.lineHeight - 50);
    this.firstField.width = (MainCanvas.screenWidth - 2 * this.margin - this.labelWidth - 20);
    this.firstField.height = (Metrics.lineHeight + 2);
    this.firstField.focused = true;
    this.firstField.label = labelA;

    this.secondField.x = (this.margin + this.labelWidth + 10);
    // Sits lineHeight+7 below the first field, which is lineHeight+2 tall, leaving a 5-pixel gap.
    this.secondField.y = (MainCanvas.screenHeight - Metrics.lineHeight - 43);
    this.secondField.width = (MainCanvas.screenWidth - 2 * this.margin - this.labelWidth - 20);
    this.secondField.height = (Metrics.lineHeight + 2);
    this.secondField.label = labelB;

    // The right command starts as the first field's command to match focusIndex 0.
    this.rightCommand = this.firstField.fieldCommand;
  }
  public final void showMessage(String msg, GameCommand closeCommand, GameCommand okCommand, int firstMode, int secondMode) {
    this.firstField.setText("");
    this.firstField.setInputMode(firstMode);
    this.secondField.setText("");
    this.secondField.setInputMode(secondMode);

    this.wrappedLines = BitmapFont.textFont.splitToArray(msg, MainCanvas.screenWidth - 3 * this.margin);
    // Wraps the message a second time, as a list, only to count its lines for the popup height.
    this.lineCount = BitmapFont.textFont.splitToList(msg, MainCanvas.screenWidth - 3 * this.margin).size();

    this.leftCommand = closeCommand;
    this.centerCommand = okCommand;
    // Registering as currentDialog is what makes this dialog the one painted and updated.
    MainCanvas.currentDialog = this;
  }

  public final void paint(Graphics g) {
    // The popup grows upward by 13 pixels per line, and its bottom stays at
    // screenHeight-5-bottomBarHeight because the 13*lineCount terms cancel.
    PopupPainter.paintPopup(g, this.margin, MainCanvas.screenHeight - 85 - Metrics.bottomBarHeight - this.lineCount * 13, MainCanvas.screenWidth - (this.margin << 1), 80 + this.lineCount * 13, this.wrappedLines);
    // Labels are drawn labelWidth+5 pixels left of their field and 5 pixels lower.
    BitmapFont.textFont.drawString(g, this.firstField.label + ": ", this.firstField.x - this.labelWidth - 5, this.firstField.y + 5, 0);
    this.firstField.paint(g);
    // Resets the clip to the full screen so the second label is drawn whatever clip remains after
    // the first field paints.
    g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    BitmapFont.textFont.drawString(g, this.secondField.label + ": ", this.secondField.x - this.labelWidth - 5, this.secondField.y + 5, 0);
    this.secondField.paint(g);

    super.paint(g);
  }

  public final void tick(int currentTime) {
    // Only the focused field gets the tick.
    if (this.focusIndex == 0)
      this.firstField.tick(currentTime);
    else {
      this.secondField.tick(currentTime);
    }

    super.tick(currentTime);
  }

  public final void update()
  {
    // Keys 2 and 8 move the focus between the two fields
    if (MainCanvas.keyPressed[2])
      this.focusIndex = 0;
    // Key 8 is checked last, so it wins when both keys are pressed in the same frame.
    if (MainCanvas.keyPressed[8])
      this.focusIndex = 1;
    // Focus flags and the right command follow focusIndex, and only the focused field reads input
    // this frame.
    if (this.focusIndex == 0) {
      this.firstField.focused = true;
      this.secondField.focused = false;
      this.rightCommand = this.firstField.fieldCommand;
      this.firstField.update();
    } else {
      this.firstField.focused = false;
      this.secondField.focused = true;
      this.rightCommand = this.secondField.fieldCommand;
      this.secondField.update();
    }

    // A tap changes focusIndex only after the focus was applied above, so the field it selects
    // takes input from the next update.
    if ((MainCanvas.isTouchScreen) && (MainCanvas.isPointerDown) && (MainCanvas.isPointerClicked)) {
      if (MainCanvas.isPointerInside(this.firstField.x, this.firstField.y, this.firstField.width, this.firstField.height))
        this.focusIndex = 0;
      if (MainCanvas.isPointerInside(this.secondField.x, this.secondField.y, this.secondField.width, this.secondField.height))
        this.focusIndex = 1;
    }
    // Commands are placed again on every frame at fixed offsets from the screen centre, 26 pixels
    // above the bottom.
    if (this.leftCommand != null) {
      this.leftCommand.x = (MainCanvas.screenWidth / 2 - 160);
      this.leftCommand.y = (MainCanvas.screenHeight - 26);
    }
    if (this.centerCommand != null) {
      this.centerCommand.x = (MainCanvas.screenWidth / 2 - 35);
      this.centerCommand.y = (MainCanvas.screenHeight - 26);
    }
    if (this.rightCommand != null) {
      this.rightCommand.x = (MainCanvas.screenWidth / 2 + 88);
      this.rightCommand.y = (MainCanvas.screenHeight - 26);
    }
    super.update();
  }

  /**
   * Does nothing, so events sent to this dialog are ignored.
   */
  public final void onEvent(int id, Object param)
  {
  }
}
