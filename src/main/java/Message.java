/*
 * One protocol frame in either direction. The one-argument constructor sets up a buffer for writer
 * to fill, and the two-argument one wraps received bytes for reader. Each instance is only one of
 * these, so the other accessor returns null. getData gives the bytes written so far, or the
 * received array.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/** One frame of the protocol: a command byte and its data, written to or read from. */
public final class Message {
  public byte command;
  private ByteArrayOutputStream buffer;
  private DataOutputStream writer;
  private DataInputStream reader;
  private byte[] data;

  /** A message to send, filled through writer(). */
  public Message(byte command) {
    this.command = command;
    buffer = new ByteArrayOutputStream();
    writer = new DataOutputStream(buffer);
  }

  /** A received message, read through reader(). */
  public Message(byte command, byte[] data) {
    this.command = command;
    this.data = data;
    reader = new DataInputStream(new ByteArrayInputStream(data));
  }

  public DataOutputStream writer() {
    return writer;
  }

  public DataInputStream reader() {
    return reader;
  }

  public byte[] getData() {
    // toByteArray makes a new copy on each call, holding what had been written up to then.
    return buffer != null ? buffer.toByteArray() : data;
  }
}
