/*
 * Runs on its own thread to open a socket to url, hand its streams to the session and start the
 * reader, writer and keep-alive threads. A busy notice stays up while connecting and is reset once
 * the threads run. If the session's connect thread changed in the meantime, the new socket is
 * closed and dropped. Any failure ends in disconnectAndNotify.
 */
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/** Opens the session's socket and starts its reader, writer and keep-alive threads. */
public final class ConnectTask implements Runnable {
  private Session session;
  private String url;

  public ConnectTask(Session session, String url) {
    this.session = session;
    this.url = url;
  }

  public void run() {
    session.connecting = true;
    TouchOverlay.showPersistent();
    try {
      SocketConnection socket = (SocketConnection) Connector.open(url);
      if (Session.getConnectThread(session) != Thread.currentThread()) {
        // disconnected while this attempt was opening
        socket.close();
        return;
      }
      session.socket = socket;
      session.input = new DataInputStream(socket.openInputStream());
      session.output = socket.openDataOutputStream();
      session.connected = true;
      session.connecting = false;
      // Counts from now, so the keep-alive's 30 s limit is not measured against an older time and
      // does not drop the link at once.
      Session.setLastReceiveTime(session, System.currentTimeMillis());
      Thread reader = new Thread(Session.getReader(session));
      Session.setReadThread(session, reader);
      reader.start();
      Thread writer = new Thread(Session.getWriter(session));
      Session.setWriteThread(session, writer);
      writer.start();
      Thread keepAlive = new Thread(new KeepAliveTask(session));
      // Registered before start, because the keep-alive loop runs only while it is the session's
      // keep-alive thread.
      Session.setKeepAliveThread(session, keepAlive);
      keepAlive.start();
      TouchOverlay.reset();
    } catch (Exception e) {
      e.printStackTrace();
      // A failure while opening or while getting the streams ends the session the same way.
      session.disconnectAndNotify();
    }
  }
}
