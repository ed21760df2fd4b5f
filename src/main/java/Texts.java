/**
 * Shared display strings for labels and status messages, kept as non-final statics, so code can
 * reassign them at run time.
 */
public final class Texts {
  public static String sendLabel = "Send";
  public static String deleteLabel = "Delete";
  public static String closeLabel = "Close";
  public static String okLabel = "OK";
  public static String chatTitle = "Chat";
  public static String busyMessage = "Connecting...";
  public static String connectionLost = "Connection lost";
  public static String smsSent = "Message sent";
  public static String smsNotSent = "Message not sent";
}
