import javax.microedition.lcdui.Graphics;

/**
 * Chat input panel with send and delete buttons.
 * <p>Passes sent messages and the closing of the panel to a {@link ChatHandler}.</p>
 */
public final class ChatPanel implements EventHandler {

    static {
        NHQuyet.regClass(53);
        _cinitclone();
    }

    /**
     * Time in ms of the last accepted send.
     */
    private long lastSendTime = 0L;

    public InputField textField;

    public boolean chatShow = false;

    public ChatHandler rev;

    /**
     * Id 8000 is handled as send in onEvent.
     */
    public GameButton btn = new GameButton(Texts.sendLabel, this, 8000, 1, MainCanvas.screenHeight - Metrics.bottomBarHeight + 1);

    /** Right-side button: deletes text, or closes the panel once the text is empty. */
    public GameButton btn2 = new GameButton(Texts.deleteLabel, this, 8001, MainCanvas.screenWidth - 53 /* btn2 x */, MainCanvas.screenHeight - Metrics.bottomBarHeight + 1 /* btn y */);

    public GameButton extraBtn = null;

    /**
     * Forwards a key to the chat field and opens the panel once it holds text.
     *
     * @param key   key code passed to the text field
     * @param recv  listener to notify on submission
     * @param input context passed back on send and shown as the field title
     */
    public void open(int key, ChatHandler recv, String input) {
        btn2.label = Texts.closeLabel;
        inPutStr = input;
        textField.keyPressed(key);
        // The panel opens and the handler is stored only when the key left text in the field and
        // no dialog is active. The title is set in either case.
        if (!textField.getText().equals("") && MainCanvas.currentDialog == null) {
            chatShow = true;
            rev = recv;
        }
        textField.title = input;
    }

    /** Context passed along with each sent message. */
    public String inPutStr;

    /**
     * Opens the chat panel with the given context.
     *
     * @param input context passed back on send and shown as the field title
     */
    public void showText(String input) {
        btn2.label = Texts.closeLabel;
        inPutStr = input;
        // The handler from an earlier open() is kept, since rev is not set here.
        if (MainCanvas.currentDialog == null) {
            chatShow = true;
            if (MainCanvas.isTouchScreen) {
                textField.requestInput();
            }
        }
        textField.title = input;
    }

    /** Draws the chat panel if it is currently visible. */
    public void render(Graphics g) {
        if (chatShow) {
            textField.paint(g);
        }
    }

    /**
     * Handles button events from the embedded panel buttons.
     *
     * @param eventType button identifier
     * @param data      associated data object
     */
    public void onEvent(int eventType, Object data) {
        switch (eventType) {
            case 8000: // send
                if (rev != null) {
                    long now = System.currentTimeMillis();
                    // Sends within 1000 ms of the previous one are dropped, and the text stays in
                    // the field.
                    if (now - lastSendTime < 1000L) {
                        return;
                    }
                    lastSendTime = now;
                    rev.onChatSend(textField.getText(), inPutStr);
                    textField.setText("");
                    btn2.label = Texts.closeLabel;
                }
                break;
            case 8001: // delete, close when empty
                textField.backspace();
                // Closing notifies rev when a handler has been set, as sending does.
                if (textField.getText().equals("")) {
                    chatShow = false;
                    if (rev != null) {
                        rev.onChatClose();
                    }
                }
                break;
        }
    }

    private static ChatPanel instance;

    public static ChatPanel getInstance() {
        // The instance is created lazily; _clears drops it so the next call builds a new one.
        return instance == null ? (instance = new ChatPanel()) : instance;
    }

    protected ChatPanel() {
        textField = new InputField();
        textField.name = "chat";
        textField.x = 16;
        MainCanvas canvas = MainCanvas.instance;
        // Leaves a 16-pixel margin on each side; text is limited to 40 characters.
        textField.width = canvas.getWidth() - 32;
        textField.height = Metrics.lineHeight + 2;
        textField.focused = true;
        textField.setMaxLength(40);
    }

    public static void _cinitclone() {}

    public static void _clears() {
        instance = null;
    }
}
