/*
 * Tests the program's helper calls one by one: the repeated chat sender over a fake server, signal
 * waits across threads, the peer-distance wait, the SMS failure path, a printing main method, and
 * Util's formatting, splitting and length-checked reads. Several tests share static game state,
 * such as the main player and the party lists.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The calls the program offers other code: chat repeats, signals, SMS and the Util helpers. */
public class LibraryTest {
  @Test
  public void repeatSenderSendsItsMessageCountTimesAsChat() throws Exception {
    Emulator.start();
    FakeServer server = FakeServer.connect(new byte[] { 1, 2, 3, 4 });
    // Two repeats are expected as two command-118 chat frames, each carrying the text as a UTF
    // string.
    new nameRepeatSender(2, "again").run();
    assertEquals("again", server.receive(118).readUTF());
    assertEquals("again", server.receive(118).readUTF());
  }

  @Test
  public void releaseEndsAnAwaitEarly() {
    new Thread(() -> {
      // The release comes from another thread after 200 ms, and finishing well under 1.5 s shows
      // that the await ended on it.
      nameThreadUtil.sleep(200);
      nameSignals.releasePrimary();
    }).start();
    long start = System.currentTimeMillis();
    nameSignals.awaitPrimary();
    assertTrue(System.currentTimeMillis() - start < 1500);
  }

  @Test
  public void aReleaseOnceTheFlagIsSetEndsAnUntimedAwait() throws Exception {
    Field lock = nameSignals.class.getDeclaredField("lock");
    Field pending = nameSignals.class.getDeclaredField("indefinitePending");
    lock.setAccessible(true);
    pending.setAccessible(true);
    Thread waiter = new Thread(nameSignals::awaitIndefinitely);
    waiter.setDaemon(true);
    Object monitor = lock.get(null);
    // Holding the monitor, the test starts the waiter and sees it block on entering, then
    // monitor.wait(10) lets it in until it has set indefinitePending, after which the release must
    // end its untimed wait within a second.
    synchronized (monitor) {
      waiter.start();
      // Spinning until BLOCKED shows that the waiter is stuck on the monitor the test holds.
      while (waiter.getState() != Thread.State.BLOCKED) {
        Thread.yield();
      }
      while (!pending.getBoolean(null)) {
        monitor.wait(10);
      }
      nameSignals.releaseIndefinitely();
    }
    waiter.join(1000);
    assertFalse(waiter.isAlive());
  }

  @Test
  public void waitForPeersReturnsAtOnceWhenAllAreNearAndPollsWhileOneIsFar() {
    long start = System.currentTimeMillis();
    // With no party set yet, this first wait is expected to return at once.
    nameSignals.waitForPeers(5000);
    nameParty.current = new Object();
    nameParty.memberNames.addElement("ann");
    namePlayer ann = new namePlayer();
    ann.name = "ann";
    ann.character = new Player();
    // Offsets of 60 and 80 from the main player count as near, while 30 px more sideways, below,
    // makes her far.
    ann.character.x = Player.getMainPlayer().x + 60;
    ann.character.y = Player.getMainPlayer().y + 80;
    nameMap.players.addElement(ann);
    nameSignals.waitForPeers(5000);
    assertTrue(System.currentTimeMillis() - start < 500);

    ann.character.x += 30;
    start = System.currentTimeMillis();
    nameSignals.waitForPeers(1000);
    // With her far, even a 1000 ms argument is expected to take at least 1.9 s.
    assertTrue(System.currentTimeMillis() - start >= 1900);
  }

  @Test
  public void smsPurchaseIsRefusedAndTheFailCommandRuns() throws Exception {
    Emulator.start();
    Vector<Integer> events = new Vector<>();
    EventHandler handler = (id, data) -> events.addElement(id);
    // The emulator refuses the send, so only the fail command, id 2, runs and ok, id 1, never
    // does.
    SmsSender.send("BUY", "sms://8077", new GameCommand("", handler, 1, null), new GameCommand("", handler, 2, null));
    assertEquals("[2]", events.toString());
  }

  @Test
  public void serverInfoMainPrintsItsSumsAndNumberLine() {
    PrintStream stdout = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setOut(new PrintStream(captured, true));
    try {
      nameServerInfo.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    String[] lines = captured.toString().split("\\R");
    // Only the first five printed lines are checked.
    assertArrayEquals(new String[] { "29", "25", "29", "25" }, Arrays.copyOf(lines, 4));
    assertEquals("14141414141414142121, 212828, 284242, 424949, 495656, 566363, 637777, 778484, 849191, 919898, 98112112, "
        + "112119119, 119126126, 126133133, 133147147, 147154154, 154161161, 161168168, 168182182, 182189189, 189196196, 196", lines[4]);
  }

  @Test
  public void formatsNumbersAndDurationBands() {
    // Dots group the digits in threes, after the minus sign.
    assertEquals("-1.234.567", Util.formatThousands("-1234567"));
    assertEquals("999", Util.formatThousands("999"));
    // Under an hour gives mm:ss (605 s is 10:05), from an hour it gives hours and minutes (3660 s
    // is 1h1'), and from a day, days and hours (90000 s is 1d1h).
    assertEquals("00:59", Util.formatDuration(59));
    assertEquals("10:05", Util.formatDuration(605));
    assertEquals("1h1'", Util.formatDuration(3660));
    assertEquals("1d1h", Util.formatDuration(90000));
  }

  @Test
  public void splitsAndReplacesEveryOccurrence() {
    // Adjacent separators yield an empty piece between them.
    assertArrayEquals(new String[] { "a", "", "b" }, Util.split("a\n\nb", "\n"));
    assertEquals("x+y+z", Util.replaceAllOf("x--y--z", "--", "+"));
  }

  @Test
  public void prefixedReadsRejectLengthsBeyondTheData() {
    // A four-byte big-endian length comes before the data: 2 returns the bytes 7 and 8, while 9
    // with only one byte left, or a length of -1, both give null.
    assertArrayEquals(new byte[] { 7, 8 }, Util.readPrefixedBytes(new Message((byte) 3, new byte[] { 0, 0, 0, 2, 7, 8 })));
    assertNull(Util.readPrefixedBytes(new Message((byte) 3, new byte[] { 0, 0, 0, 9, 1 })));
    assertNull(Util.readPrefixedBytes(new Message((byte) 3, new byte[] { -1, -1, -1, -1 })));
  }
}
