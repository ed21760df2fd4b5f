/*
 * Runs on the session's read thread and turns the byte stream into Message objects: one command
 * byte, a big-endian 16-bit length, then that many data bytes, each passed through decode. A frame
 * with command 1 carries the cipher key and switches the session to encrypted reads, and every
 * other frame goes to the session's handler. Any exception ends the loop, and a session still
 * marked connected is then disconnected.
 */
import java.io.DataInputStream;
import java.io.IOException;

/** Reads the server's frames, decrypting them once the key has arrived, and hands them on. */
public final class PacketReceiver implements Runnable {
  private Session session;

  public PacketReceiver(Session session) {
    this.session = session;
  }

  public void run() {
    try {
      // The loop ends once the session's read thread is no longer this thread, and the check runs
      // only between frames.
      while (Session.getReadThread(session) == Thread.currentThread()) {
        Message message = readMessage();
        Session.setLastReceiveTime(session, System.currentTimeMillis());
        if (message.command == 1) {
          // The first key frame arrives in plain bytes, because decode passes values through until
          // setEncrypted runs.
          session.cipherKey = message.getData();
          Session.setEncrypted(session);
        } else {
          session.handler.onMessage(message);
        }
      }
    } catch (Exception e) {
      if (session.connected) {
        session.disconnectAndNotify();
      }
    }
  }

  private Message readMessage() throws IOException {
    DataInputStream in = session.input;
    byte command = decode(in.readByte());
    // The two bytes are masked to 0..255 and form an unsigned length, high byte first; for
    // example, 0x01 then 0x2C gives 300.
    int length = (decode(in.readByte()) & 0xFF) << 8;
    length |= decode(in.readByte()) & 0xFF;
    byte[] data = new byte[length];
    in.readFully(data);
    for (int i = 0; i < length; i++) {
      data[i] = decode(data[i]);
    }
    return new Message(command, data);
  }

  private byte decode(byte value) {
    return Session.isEncrypted(session) ? Session.decryptByte(session, value) : value;
  }
}
