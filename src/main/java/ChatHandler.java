/**
 * Gets the text sent from the chat and notice that the chat closed.
 */
public interface ChatHandler {
  void onChatSend(String text, String context);

  void onChatClose();
}
