/*
 * Manages one socket session with the server. connect builds the URL and starts a thread running
 * ConnectTask. send queues a Message in PacketSender, and writePacket puts it on the stream as a
 * command byte, a two-byte length and the payload. Once setEncrypted is called, bytes are XORed
 * with cipherKey, using separate running indices for reading and writing; disconnect resets both.
 * The static accessors give other code in the package the private threads, queues, timestamps and
 * ciphers, and waitLock and wakeWaiter share one monitor.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class Session
  implements ISession
{
  public static Session instance;
  public DataInputStream input;
  public DataOutputStream output;
  public SocketConnection socket;
  /**
   * The two flags make connect a no-op while either is set; disconnect clears both.
   */
  public boolean connecting = false;

  public boolean connected = false;

  public int messageCount = 0;
  public int bytesSent = 0;
  public long lastMessageTime;
  public MessageHandler handler;
  public String statusText = "";

  private Thread connectThread;

  private Thread readThread;

  private Thread writeThread;

  private Thread keepAliveThread;

  private PacketSender writer = new PacketSender(this);

  private PacketReceiver reader = new PacketReceiver(this);

  private long lastReceiveTime;
  /**
   * Set only through setEncrypted and cleared by connect and disconnect; it decides whether bytes
   * pass through the cipher.
   */
  private boolean encrypted = false;

  public byte[] cipherKey = null;
  /**
   * The read and write positions in cipherKey advance independently, one step per byte processed
   * in that direction.
   */
  private byte readKeyIndex = 0;
  private byte writeKeyIndex = 0;
  public static String host;
  public static int port;
  public static byte serverType;
  public static boolean notifierStarted = false;

  private static Object lock;

  static {
    NHQuyet.regClass(57);
    // Creates the shared instance and the monitor object before any static use.
    _cinitclone();
  }

  public static Session getInstance()
  {
    return instance;
  }

  public final void connect(String host, int port)
  {
    String url = "socket://" + host + ":" + port;

    // On BlackBerry, ";interface=wifi" is appended unless useDeviceSide is set, in which case
    // ";deviceside=true" is appended.
    if (MainCanvas.isBlackBerry) {
      if (!MainCanvas.useDeviceSide)
        url = url + ";interface=wifi";
      else {
        url = url + ";deviceside=true";
      }
    }
    // Returns before any state changes if a session is live or in progress.
    if ((this.connected) || (this.connecting)) return;

    encrypted = false;
    this.socket = null;

    connectThread = new Thread(new ConnectTask(this, url));
    connectThread.start();

    // Host, port and server type are recorded statically even though the connection completes
    // later on the thread.
    Session.host = host;
    Session.port = port;
    serverType = GameMidlet.currentServer;
  }

  public final void send(Message packet) {
    writer.enqueue(packet);
  }

  /**
   * synchronized keeps concurrent writes from interleaving bytes or advancing writeKeyIndex out of
   * step.
   */
  private synchronized void writePacket(Message packet) {
    byte[] data = packet.getData();
    try {
      if (this.encrypted)
        this.output.writeByte(encryptByte(packet.command));
      else this.output.writeByte(packet.command);
      int length;
      // Each encrypted byte here advances writeKeyIndex, so the peer must decrypt the same bytes
      // in the same order; the plain length of command -31 does not use up key bytes.
      if (data != null) {
        length = data.length;

        // Command -31 always sends its length unencrypted
        if ((packet.command == -31) || (!this.encrypted)) {
          this.output.writeShort(length);
        } else {
          // The length is split big-endian, high byte first, matching the byte order of
          // writeShort.
          byte hi = encryptByte((byte)(length >> 8));
          this.output.writeByte(hi);
          byte lo = encryptByte((byte)length);
          this.output.writeByte(lo);
        }
        if (this.encrypted) {
          for (int i = 0; i < data.length; i++) {
            data[i] = encryptByte(data[i]);
          }
        }
        this.output.write(data);
        // The counter grows by 5 plus the payload size for each packet.
        this.bytesSent += 5 + data.length;
      } else {
        // With no payload a plain zero length is written, even when encryption is on.
        this.output.writeShort(0);
        this.bytesSent += 5;
      }

      this.output.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // XORs the byte with the next byte of the cipher key, cycling through the key
  private byte encryptByte(byte value) {
    byte[] key = this.cipherKey;
    byte index = this.writeKeyIndex;
    // Example with a 4-byte key: indices 0, 1, 2 and 3 are used, the index then becomes 4 and
    // wraps to 0.
    this.writeKeyIndex = (byte)(index + 1); byte result = key[index];
    result = (byte)(result & 0xFF ^ value & 0xFF);
    if (writeKeyIndex >= cipherKey.length) {
      writeKeyIndex %= cipherKey.length;
    }
    return result;
  }

  public final void disconnectAndNotify()
  {
    // Listeners are notified before teardown, while the session still holds its streams and flags.
    NetEvents.onDisconnect();
    disconnect();
  }

  public final void disconnect()
  {
    // Flags and key positions are reset first, so a later session starts unencrypted at key index
    // 0.
    encrypted = false;

    connecting = false;

    connected = false;

    cipherKey = null;
    readKeyIndex = 0;
    writeKeyIndex = 0;

    // Drops any queued outgoing packets so they are not sent on a later connection.
    writer.clear();
    try {
      if (socket != null) {
        socket.close();
        socket = null;
      }
      if (output != null) {
        output.close();
        output = null;
      }
      if (input != null) {
        input.close();
        input = null;
      }
      // Live threads are interrupted and every reference is dropped, so a new connect starts new
      // threads.
      if (readThread != null) {
        if (readThread.isAlive()) {
          readThread.interrupt();
        }
        readThread = null;
      }
      if (connectThread != null) {
        if (connectThread.isAlive()) {
          connectThread.interrupt();
        }
        connectThread = null;
      }
      if (writeThread != null) {
        if (writeThread.isAlive()) {
          writeThread.interrupt();
        }
        writeThread = null;
      }
      if (keepAliveThread != null) {
        if (keepAliveThread.isAlive()) {
          keepAliveThread.interrupt();
        }
        keepAliveThread = null;
      }
      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Brings up the main menu when another screen is showing.
   */
  public final void startNotifier() {
    if (MainCanvas.currentScreen != MainCanvas.mainScreen) {
      MainCanvas.mainMenu.show();
    }

    // The first call starts the NotifierTask thread; later calls only wake threads waiting in
    // waitLock.
    if (notifierStarted) {
      wakeWaiter();
    } else {
      notifierStarted = true;
      new Thread(new NotifierTask(this)).start();
    }
  }

  public static void wakeWaiter()
  {
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  static Thread getConnectThread(Session session)
  {
    return session.connectThread;
  }

  static void setReadThread(Session session, Thread thread)
  {
    session.readThread = thread;
  }

  static Thread getReadThread(Session session)
  {
    return session.readThread;
  }

  static PacketSender getWriter(Session session)
  {
    return session.writer;
  }

  static void setWriteThread(Session session, Thread thread)
  {
    session.writeThread = thread;
  }

  static PacketReceiver getReader(Session session)
  {
    return session.reader;
  }

  static void setKeepAliveThread(Session session, Thread thread)
  {
    session.keepAliveThread = thread;
  }

  static Thread getWriteThread(Session session)
  {
    return session.writeThread;
  }

  static Thread getKeepAliveThread(Session session)
  {
    return session.keepAliveThread;
  }

  static void setLastReceiveTime(Session session, long time)
  {
    session.lastReceiveTime = time;
  }

  static void writeTo(Session session, Message packet)
  {
    session.writePacket(packet);
  }

  static boolean isEncrypted(Session session)
  {
    return session.encrypted;
  }

  /**
   * Mirrors encryptByte for incoming bytes, using readKeyIndex, so the read position never depends
   * on how much has been sent.
   */
  static byte decryptByte(Session session, byte value)
  {
    byte[] key = session.cipherKey;
    byte index = session.readKeyIndex;
    session.readKeyIndex = (byte)(index + 1); byte result = key[index];
    result = (byte)(result & 0xFF ^ value & 0xFF);
    if (session.readKeyIndex >= session.cipherKey.length) {
      session.readKeyIndex %= session.cipherKey.length;
    }
    return result;
  }

  static long getLastReceiveTime(Session session)
  {
    return session.lastReceiveTime;
  }

  static void setEncrypted(Session session)
  {
    session.encrypted = true;
  }

  /**
   * Blocks for up to timeout milliseconds, or until wakeWaiter, and swallows interruption; a
   * timeout of 0 waits until notified.
   */
  static void waitLock(long timeout)
  {
    synchronized (lock) { try {
        lock.wait(timeout); } catch (Exception e) {
      }
    }
  }

  public static void _cinitclone()
  {
    instance = new Session();
    lock = new Object();
  }

  /**
   * After this, getInstance returns null, and waitLock or wakeWaiter fail until _cinitclone runs
   * again.
   */
  public static void _clears()
  {
    instance = null;
    host = null; port = 0; serverType = 0; notifierStarted = false;
    lock = null;
  }
}
