/*
 * Drives the shared canvas with key codes and checks the player, the chat panel and server dialogs
 * over one fake server. press delivers a key, runs one frame, then releases it, so each key is
 * seen by a single frame. The tests share static state, such as the chat panel, the current dialog
 * and the server's frame stream.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Keys reach the player, the chat panel and the server's dialogs through the canvas's game loop. */
public class UiTest {
  private static MainCanvas canvas;
  private static FakeServer server;

  @BeforeClass
  public static void connect() throws Exception {
    canvas = Emulator.start();
    server = FakeServer.connect(new byte[] { 9, 8, 7, 6, 5 });
  }

  private static void press(int key) {
    canvas.keyPressed(key);
    canvas.updateFrame();
    canvas.keyReleased(key);
  }

  @Test
  public void directionKeysMoveThePlayerSixPixelsUpToTheScreenEdge() {
    Player player = Player.getMainPlayer();
    player.x = 240;
    player.y = 200;
    // Key -3 moves the player 6 px left (240 to 234), and '1' moves it 6 px left and 6 px up
    // together.
    press(-3);
    assertEquals(234, player.x);
    press('1');
    assertEquals(228, player.x);
    assertEquals(194, player.y);
    player.x = 12;
    press(-3);
    // Starting from x 12, the move stops at 10 instead of reaching 6.
    assertEquals(10, player.x);
  }

  @Test
  public void typedChatIsSentAtMostOncePerSecondAndDeletingItAllCloses() throws Exception {
    // Typing a letter opens the chat panel with that letter as its text.
    press('h');
    press('i');
    ChatPanel chat = ChatPanel.getInstance();
    assertTrue(chat.chatShow);
    assertEquals("hi", chat.textField.getText());
    // -7 deletes one character, and -6 below sends the text and clears the field.
    press(-7);
    assertEquals("h", chat.textField.getText());
    press(-6);
    assertEquals("h", server.receive(118).readUTF());
    assertEquals("", chat.textField.getText());

    press('x');
    // A second send right after the first is held back, leaving x in the field, and deleting that
    // last character then closes the panel.
    press(-6);
    assertEquals("x", chat.textField.getText());
    press(-7);
    assertFalse(chat.chatShow);
  }

  @Test
  public void deletingTheEmptyFieldClosesAChatShownWithoutAHandler() {
    ChatPanel._clears();
    boolean touch = MainCanvas.isTouchScreen;
    MainCanvas.isTouchScreen = false; // no phone text box to open
    ChatPanel.getInstance().showText("Chat");
    MainCanvas.isTouchScreen = touch;
    press(-7);
    assertFalse(ChatPanel.getInstance().chatShow);
  }

  @Test
  public void inputDialogsCloseOrSendTheirFieldsOnOk() throws Exception {
    sendInput("Name?", "", "");
    press('b');
    press('o');
    press('x');
    // The x is deleted, so OK (-5) sends "bo" as a command-10 reply and closes the dialog.
    press(-7);
    press(-5);
    assertEquals("bo", server.receive(10).readUTF());
    assertNull(MainCanvas.currentDialog);

    sendInput("Login", "User", "Pass");
    press('a');
    // -2 moves typing to the second field.
    press(-2);
    press('p');
    press(-5);
    DataInputStream input = server.receive(10);
    assertEquals("a", input.readUTF());
    assertEquals("p", input.readUTF());

    sendInput("Name?", "", "");
    // -6 closes the dialog.
    press(-6);
    assertNull(MainCanvas.currentDialog);
  }

  private static void sendInput(String prompt, String labelA, String labelB) throws Exception {
    server.send(10, out -> {
      out.writeUTF(prompt);
      out.writeUTF(labelA);
      out.writeUTF(labelB);
      out.writeInt(0);
      out.writeInt(0);
    });
    Emulator.waitUntil(() -> MainCanvas.currentDialog != null);
  }
}
