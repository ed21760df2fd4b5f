/*
 * Checks the session's key exchange and encrypted frames end to end over the fake server, and how
 * the read key index wraps in decryptByte.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SessionTest {
  @Test
  public void keyThenEncryptedFramesBothWaysThenLostConnectionNotice() throws Exception {
    Emulator.start();
    // a 3-byte key, so both directions wrap around it within a frame
    FakeServer server = FakeServer.connect(new byte[] { 0x5A, 0x13, (byte) 0xC4 });
    // Command 7 with x 100 and y 50 should place GameScreen's mob there.
    server.send(7, out -> { out.writeShort(100); out.writeShort(50); });
    GameService.getInstance().send((short) 118, "hello there");
    assertEquals("hello there", server.receive(118).readUTF());
    Emulator.waitUntil(() -> GameScreen.mob != null);
    assertEquals(100, GameScreen.mob.x);
    assertEquals(50, GameScreen.mob.y);

    server.close();
    // Closing the server should show the persistent notice, start the notifier and leave the
    // session disconnected.
    Emulator.waitUntil(() -> TouchOverlay.persistent && Session.notifierStarted && !Session.getInstance().connected);
  }

  @Test
  public void readKeyIndexWrapsAroundTheKey() {
    Session session = new Session();
    session.cipherKey = new byte[] { 5, 6, 7 };
    byte[] decoded = new byte[5];
    for (int i = 0; i < decoded.length; i++) {
      decoded[i] = Session.decryptByte(session, (byte) 1);
    }
    // Each call XORs with the next key byte, giving 1^5=4, 1^6=7 and 1^7=6, and then the index
    // wraps back to 5.
    assertArrayEquals(new byte[] { 4, 7, 6, 4, 7 }, decoded);
  }
}
