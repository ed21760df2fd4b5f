/*
 * Stand-in for the game's server, which is not part of this project and is not rebuilt: a plain
 * Java SE program that lets the client run against this machine. It serves one client at a time
 * on a loopback port (the first argument), speaks the client's framing (command byte, 2-byte
 * length, data; XORed with a random key once the key is sent), prints what the client sends,
 * answers PING, echoes CHAT, answers effect requests with an image it draws and a template
 * computed from it, and sends what is typed on its standard input (see README).
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import javax.imageio.ImageIO;

public final class GameServer {
  private static Socket client;
  private static DataOutputStream out;
  private static byte[] key;
  private static int readIndex;
  private static int writeIndex;

  public static void main(String[] args) throws IOException {
    ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
    System.out.println("listening on " + server.getLocalSocketAddress());
    Thread console = new Thread(GameServer::readConsole);
    console.setDaemon(true);
    console.start();
    while (true) {
      Socket socket = server.accept();
      try {
        serve(socket);
      } catch (IOException e) {
        System.out.println("client gone: " + e);
      }
      synchronized (GameServer.class) {
        client = null;
        out = null;
      }
      socket.close();
    }
  }

  private static void serve(Socket socket) throws IOException {
    DataInputStream in = new DataInputStream(socket.getInputStream());
    synchronized (GameServer.class) {
      client = socket;
      out = new DataOutputStream(socket.getOutputStream());
      key = new byte[8 + new Random().nextInt(9)];
      new Random().nextBytes(key);
      readIndex = 0;
      writeIndex = 0;
      send(1, key);
    }
    System.out.println("client connected, key of " + key.length + " bytes sent");
    while (true) {
      int command = decode(in.readByte());
      int length = command == -31 ? in.readUnsignedShort() : (decode(in.readByte()) & 0xFF) << 8 | decode(in.readByte()) & 0xFF;
      byte[] data = new byte[length];
      in.readFully(data);
      for (int i = 0; i < length; i++) {
        data[i] = decode(data[i]);
      }
      onClientMessage(command, new DataInputStream(new java.io.ByteArrayInputStream(data)));
    }
  }

  private static byte decode(byte value) {
    byte result = (byte) (value ^ key[readIndex]);
    readIndex = (readIndex + 1) % key.length;
    return result;
  }

  private static void onClientMessage(int command, DataInputStream in) throws IOException {
    switch (command) {
      case 2:
        send(2, new byte[0]);
        break;
      case 3: {
        int type = in.readByte();
        int id = in.readShort();
        System.out.println("client asks for effect " + id + (type == 1 ? " template" : " image"));
        BufferedImage image = effectImage(id);
        byte[] data = type == 1 ? template(image) : png(image);
        send(3, build(o -> { o.writeByte(type); o.writeShort(id); o.writeInt(data.length); o.write(data); }));
        break;
      }
      case 10: {
        StringBuilder texts = new StringBuilder();
        while (in.available() > 0) {
          texts.append(texts.length() == 0 ? "" : " | ").append(in.readUTF());
        }
        System.out.println("client input: " + texts);
        break;
      }
      case 118: {
        String text = in.readUTF();
        System.out.println("client chat: " + text);
        send(118, build(o -> o.writeUTF(text)));
        break;
      }
      default:
        System.out.println("client command " + command + ", " + in.available() + " bytes");
    }
  }

  /** A filled circle, its colour picked by the id. */
  private static BufferedImage effectImage(int id) {
    BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.getHSBColor(id * 0.137f % 1f, 0.8f, 0.95f));
    g.fillOval(0, 0, 32, 32);
    g.dispose();
    return image;
  }

  private static byte[] png(BufferedImage image) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageIO.write(image, "png", bytes);
    return bytes.toByteArray();
  }

  /** One part covering the image, four frames bobbing it up and back, and their sequence. */
  private static byte[] template(BufferedImage image) throws IOException {
    int w = image.getWidth();
    int h = image.getHeight();
    return build(o -> {
      o.writeByte(1);
      o.write(new byte[] { 0, 0, 0, (byte) w, (byte) h });
      o.writeShort(4);
      for (int k = 0; k < 4; k++) {
        o.writeByte(1);
        o.writeShort(-w / 2);
        o.writeShort(-h / 2 - k * 4);
        o.writeByte(0);
      }
      short[] sequence = { 0, 1, 2, 3, 2, 1 };
      o.writeShort(sequence.length);
      for (short frame : sequence) {
        o.writeShort(frame);
      }
    });
  }

  private interface Writer {
    void write(DataOutputStream out) throws IOException;
  }

  private static byte[] build(Writer writer) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    writer.write(new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  /** Writes one frame; every frame after the key is encrypted with it. */
  private static synchronized void send(int command, byte[] data) throws IOException {
    if (out == null) {
      System.out.println("no client connected");
      return;
    }
    boolean plain = command == 1;
    byte[] frame = new byte[3 + data.length];
    frame[0] = (byte) command;
    frame[1] = (byte) (data.length >> 8);
    frame[2] = (byte) data.length;
    System.arraycopy(data, 0, frame, 3, data.length);
    for (int i = 0; i < frame.length && !plain; i++) {
      frame[i] ^= key[writeIndex];
      writeIndex = (writeIndex + 1) % key.length;
    }
    out.write(frame);
    out.flush();
  }

  private static void readConsole() {
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
    try {
      String line;
      while ((line = console.readLine()) != null) {
        try {
          command(line.trim());
        } catch (Exception e) {
          System.out.println("cannot send: " + e);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static void command(String line) throws IOException {
    int space = line.indexOf(' ');
    String name = space < 0 ? line : line.substring(0, space);
    String rest = space < 0 ? "" : line.substring(space + 1);
    String[] words = rest.split(" ");
    String[] fields = rest.split("\\|", -1);
    switch (name) {
      case "chat":
        send(118, build(o -> o.writeUTF(rest.replace("\\n", "\n"))));
        break;
      case "notice":
        send(5, build(o -> { o.writeUTF(fields[0]); o.writeUTF(fields[1]); o.writeInt(Integer.parseInt(fields[2])); }));
        break;
      case "effect":
        send(4, build(o -> { o.writeShort(number(words[0])); o.writeShort(number(words[1])); o.writeShort(number(words[2]));
          o.writeByte(number(words[3])); o.writeShort(number(words[4])); o.writeByte(number(words[5])); }));
        break;
      case "weather":
        send(6, build(o -> { o.writeByte(number(words[0])); o.writeByte(number(words[1])); }));
        break;
      case "mob":
        send(7, build(o -> { o.writeShort(number(words[0])); o.writeShort(number(words[1])); }));
        break;
      case "shoot":
        send(8, build(o -> {
          o.writeByte(words[0].equals("player") ? 0 : 1);
          o.writeShort(number(words[1]));
          o.writeShort(number(words[2]));
          if (words[0].equals("player")) {
            o.writeBoolean(Boolean.parseBoolean(words[3]));
            o.writeShort(number(words[4]));
            o.writeInt(number(words[5]));
            o.writeInt(number(words[6]));
            o.writeInt(number(words[7]));
          }
        }));
        break;
      case "follow":
        send(9, build(o -> o.writeBoolean(number(words[0]) != 0)));
        break;
      case "input":
        send(10, build(o -> { o.writeUTF(fields[0]); o.writeUTF(fields[1]); o.writeUTF(fields[2]); o.writeInt(0); o.writeInt(0); }));
        break;
      case "sms":
        send(11, build(o -> { o.writeUTF(fields[0]); o.writeShort(number(fields[1])); }));
        break;
      case "url":
        send(12, build(o -> o.writeUTF(rest)));
        break;
      case "quit":
        synchronized (GameServer.class) {
          if (client != null) {
            client.close();
          }
        }
        break;
      default:
        System.out.println("commands: chat, notice, effect, weather, mob, shoot, follow, input, sms, url, quit");
    }
  }

  private static int number(String text) {
    return Integer.parseInt(text.trim());
  }
}
