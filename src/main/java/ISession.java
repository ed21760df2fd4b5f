/**
 * What a session offers: connecting to a host and port, sending a message and disconnecting.
 */
public interface ISession {
  void connect(String host, int port);

  void send(Message packet);

  void disconnect();
}
