/*
 * Tests the effect that fetches its template and image from the server. One emulator and one
 * loopback server are shared by all the tests, and each test uses its own effect id, so the cached
 * data and server requests of one test do not disturb another. The tests check the order of
 * requests, how loops and time limits end an effect, that a malformed template is dropped, the
 * storage setting, and the one-minute image purge.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class AutoEffectTest {
  private static FakeServer server;

  @BeforeClass
  public static void connect() throws Exception {
    Emulator.start();
    server = FakeServer.connect(new byte[] { 3, 1, 4, 1, 5 });
  }

  /** One part, two frames and a sequence of three. */
  static byte[] template() throws Exception {
    return FakeServer.bytes(out -> {
      out.write(new byte[] { 1, 0, 0, 0, 8, 8 });
      out.writeShort(2);
      for (int frame = 0; frame < 2; frame++) {
        out.writeByte(1);
        out.writeShort(-4);
        out.writeShort(frame * 2);
        out.writeByte(0);
      }
      // The sequence has three entries, 0, 1 and 0, so one loop takes three updates, and the tests
      // below count on this.
      out.writeShort(3);
      out.writeShort(0);
      out.writeShort(1);
      out.writeShort(0);
    });
  }

  static byte[] png() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // An 8x8 image left black; only its decoding matters.
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", bytes);
    return bytes.toByteArray();
  }

  private static AutoEffect spawn(int id, int loops, int seconds) {
    // Spawns the effect at (10, 20), takes it as the last entry in the shared list, and updates it
    // once before returning it.
    AutoEffect.spawn((short) id, 10, 20, (byte) loops, (short) seconds, 1);
    AutoEffect effect = (AutoEffect) Effect.effects.lastElement();
    effect.update();
    return effect;
  }

  /** Spawns the effect with its template and image in place. */
  private static AutoEffect ready(int id, int loops, int seconds) throws Exception {
    AutoEffect effect = spawn(id, loops, seconds);
    AutoEffect.cacheTemplate((short) id, template());
    AutoEffect.cacheData((byte) id, png());
    return effect;
  }

  /** The type of the server's next request for this effect id. */
  private static int nextRequestType(int id) throws Exception {
    // Reads command-3 frames until one names this id, skipping the requests for other ids left
    // over from earlier tests.
    while (true) {
      DataInputStream request = server.receive(3);
      int type = request.readByte();
      if (request.readShort() == id) return type;
    }
  }

  @Test
  public void effectAsksForTemplateThenImageThenPlaysItsLoops() throws Exception {
    AutoEffect effect = spawn(3, 2, 0);
    // Type 1 asks for the template; once the template is cached and the effect updates, type 0
    // asks for the image.
    assertEquals(1, nextRequestType(3));
    AutoEffect.cacheTemplate((short) 3, template());
    effect.update();
    assertEquals(0, nextRequestType(3));
    AutoEffect.cacheData((byte) 3, png());
    // Two loops of the three-step sequence give six updates before the effect removes itself.
    assertEquals(2 * 3, Emulator.updateUntilRemoved(effect));
  }

  @Test
  public void endlessEffectsPlayOnAndTimedOnesEndAtTheirLimit() throws Exception {
    AutoEffect endless = ready(4, -1, 0);
    // Loops of -1 never end on their own, so the helper stops at its 200-update cap.
    assertEquals(200, Emulator.updateUntilRemoved(endless));

    AutoEffect timed = ready(5, 1, 1);
    // Ten updates within the first second keep the effect, and after a one-second sleep its time
    // limit ends it within three updates.
    for (int i = 0; i < 10; i++) timed.update();
    assertTrue(Effect.effects.contains(timed));
    Thread.sleep(1000);
    assertTrue(Emulator.updateUntilRemoved(timed) <= 3);
  }

  @Test
  public void badTemplateIsDroppedAndTheEffectWaitsForAGoodOne() throws Exception {
    AutoEffect effect = spawn(6, 1, 0);
    byte[] bad = { 1, 0, 0 };
    MessageHandler handler = new MessageHandler();
    // Feeds the handler a command-3 reply laid out as type 1, id 6, then the three-byte template
    // with its length in front.
    handler.onMessage(new Message((byte) 3, FakeServer.bytes(out -> { out.writeByte(1); out.writeShort(6); out.writeInt(bad.length); out.write(bad); })));
    AutoEffect.cacheData((byte) 6, png());
    for (int i = 0; i < 10; i++) effect.update();
    assertTrue(Effect.effects.contains(effect));
    AutoEffect.cacheTemplate((short) 6, template());
    // Only one loop is asked for, so the effect ends after three updates once the good template is
    // cached.
    assertEquals(3, Emulator.updateUntilRemoved(effect));
  }

  @Test
  public void storageModeOneKeepsImagesInMemoryOnly() throws Exception {
    Settings.storageMode = 1;
    AutoEffect.cacheData((byte) 7, png());
    // The store key is "effauto" plus the id, and mode 1 stores nothing under it.
    assertNull(LocalStore.load("effauto 7"));
    Settings.storageMode = 0;
    AutoEffect.cacheData((byte) 8, png());
    assertNotNull(LocalStore.load("effauto 8"));
  }

  @Test
  public void imagesIdleForAMinuteArePurged() throws Exception {
    AutoEffect.cacheData((byte) 9, png());
    CacheTable images = (CacheTable) Emulator.field(AutoEffect.class, "dataCache");
    // A fresh image survives a purge, while backdating lastUsed by 61 s, past the one-minute
    // limit, gets it removed.
    AutoEffect.purgeExpiredData();
    assertTrue(images.containsKey("9"));
    ((EffectImage) images.get("9")).lastUsed -= 61000;
    AutoEffect.purgeExpiredData();
    assertFalse(images.containsKey("9"));
  }
}
