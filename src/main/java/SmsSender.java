/*
 * Sends one text SMS through the wireless messaging API and reports the outcome by running one of
 * two commands.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
  /** Sends text as an SMS to address (sms://number), then performs ok, or fail when it cannot. */
  public static void send(String text, String address, GameCommand ok, GameCommand fail) {
    try {
      MessageConnection connection = (MessageConnection) Connector.open(address);
      TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(text);
      connection.send(message);
      connection.close();
    } catch (Exception e) {
      fail.perform();
      return;
    }
    ok.perform();
  }
}
