/*
 * A loopback server that stands in for the game server for one test connection. connect points the
 * game's singleton session at it and sends the key in plain bytes as a command-1 frame; after
 * that, both directions XOR every frame byte, header included, with the key. Separate read and
 * write indexes walk the key across frames, so each side must read and write whole frames in order
 * to stay in step.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** A loopback server for the tests: sends its key, then writes and reads encrypted frames. */
final class FakeServer {
  interface Body {
    void write(DataOutputStream out) throws IOException;
  }

  private ServerSocket server;
  private Socket socket;
  private DataInputStream in;
  private OutputStream out;
  private byte[] key;
  private int readIndex;
  private int writeIndex;

  /** Connects the game's session to a new server, which sends the key. */
  static FakeServer connect(byte[] key) throws Exception {
    FakeServer fake = new FakeServer();
    fake.key = key;
    // Port 0 picks a free port, and a backlog of 1 admits the single client.
    fake.server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    Session.getInstance().handler = new MessageHandler();
    // The listening socket queues this connection, so accept below can take it even if connect
    // returns first.
    Session.getInstance().connect("127.0.0.1", fake.server.getLocalPort());
    fake.socket = fake.server.accept();
    // A 5 s read timeout makes a missing frame fail the test instead of blocking it.
    fake.socket.setSoTimeout(5000);
    fake.in = new DataInputStream(fake.socket.getInputStream());
    fake.out = fake.socket.getOutputStream();
    // The key frame has command 1 and a one-byte length and is sent unencrypted, so keys must be
    // at most 255 bytes long.
    fake.out.write(new byte[] { 1, 0, (byte) key.length });
    fake.out.write(key);
    return fake;
  }

  static byte[] bytes(Body body) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    body.write(new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  void send(int command, Body body) throws IOException {
    byte[] data = bytes(body);
    byte[] frame = new byte[3 + data.length];
    frame[0] = (byte) command;
    // The length takes two bytes, high byte first, so 300 bytes gives 0x01 then 0x2C.
    frame[1] = (byte) (data.length >> 8);
    frame[2] = (byte) data.length;
    System.arraycopy(data, 0, frame, 3, data.length);
    for (int i = 0; i < frame.length; i++) {
      // writeIndex keeps counting across frames, so with a 3-byte key a 7-byte frame ends at key
      // index 0 and the next frame starts at index 1.
      frame[i] ^= key[writeIndex++ % key.length];
    }
    out.write(frame);
  }

  /** The data of the game's next frame with this command, decrypted; other frames are skipped. */
  DataInputStream receive(int command) throws IOException {
    while (true) {
      int received = decode(in.readByte());
      // Frames that are skipped are still decoded in full, which keeps readIndex in step with the
      // game's writer.
      byte[] data = new byte[(decode(in.readByte()) & 0xFF) << 8 | decode(in.readByte()) & 0xFF];
      in.readFully(data);
      for (int i = 0; i < data.length; i++) {
        data[i] = decode(data[i]);
      }
      if (received == command) return new DataInputStream(new ByteArrayInputStream(data));
    }
  }

  private byte decode(byte value) {
    return (byte) (value ^ key[readIndex++ % key.length]);
  }

  void close() throws IOException {
    socket.close();
    server.close();
  }
}
