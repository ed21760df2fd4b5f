/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * types and members SmsSender uses. A phone's runtime provides the real one; MicroEmulator opens
 * no sms:// connection, so there every message is refused.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Unlike the JSR 120 interface, this one lacks receive, the message listener, segment counting and
 * the two-argument newMessage.
 */
public interface MessageConnection extends Connection {
  String TEXT_MESSAGE = "text";

  Message newMessage(String type);

  void send(Message message) throws IOException;
}
