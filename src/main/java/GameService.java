/*
 * Builds client-to-server messages. Each method makes a Message with a command byte, writes its
 * fields in order and hands it to the session's send. A write failure is printed and the message
 * is dropped.
 */
import java.io.IOException;

/** Builds the messages the client sends to the server. */
public final class GameService {
  private static GameService instance;

  public static GameService getInstance() {
    if (instance == null) {
      instance = new GameService();
    }
    return instance;
  }

  public void send(short command, String text) {
    try {
      // The short is cast to a byte, so only its low 8 bits are sent; 118 stays 118.
      Message message = new Message((byte) command);
      message.writer().writeUTF(text);
      Session.getInstance().send(message);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Asks for an effect's template (type 1) or image (type 0). */
  public void requestEffect(byte type, short id) {
    try {
      // Command 3, the same number the server answers with when it sends the effect's data.
      Message message = new Message((byte) 3);
      message.writer().writeByte(type);
      message.writer().writeShort(id);
      Session.getInstance().send(message);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Answers the server's input dialog with the text of each field. */
  public void sendInput(String[] texts) {
    try {
      Message message = new Message((byte) 10);
      // No count is written. The fields follow one another as UTF strings: one for a single-field
      // dialog, two for a double one.
      for (int i = 0; i < texts.length; i++) {
        message.writer().writeUTF(texts[i]);
      }
      Session.getInstance().send(message);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
