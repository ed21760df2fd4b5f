/*
 * Tests the moving and timed effects against a shared emulator, and every test starts with an
 * empty effect list. Projectiles are driven until they remove themselves, and then the player's
 * costs or the mob's hit flag are checked. Weather is checked by rendering to an off-screen
 * 480x320 image and comparing pixels, and the speech bubble test follows its pages across
 * background threads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class EffectsTest {
  @Before
  public void start() throws Exception {
    Emulator.start();
    Effect.effects.removeAllElements();
  }

  @Test
  public void projectileFliesToThePlayerAndTakesItsCosts() {
    Player player = Player.getMainPlayer();
    player.x = 240;
    player.y = 260;
    // Fires from (400, 100) at the player at (240, 260); the asserts below expect 10 hp, 5 mp and
    // 7 money taken, leaving 990, 495 and 9993.
    HomingProjectile.shootAtPlayer(400, 100, false, (short) 120, 7, 10, 5, player);
    // the age limit would end the flight on the 31st update
    assertTrue(Emulator.updateUntilRemoved((Effect) Effect.effects.lastElement()) < 31);
    assertEquals(990, player.hp);
    assertEquals(495, player.mp);
    assertEquals(9993, player.money);
  }

  @Test
  public void projectileMarksTheMobHit() {
    Mob mob = new Mob();
    mob.x = 300;
    mob.y = 250;
    HomingProjectile.shootAtMob(100, 100, mob);
    Emulator.updateUntilRemoved((Effect) Effect.effects.lastElement());
    assertTrue(mob.isHit);
  }

  @Test
  public void followerReachesTheMobThenGoesAgainOnlyInAutoMode() {
    Player player = new Player();
    player.x = 100;
    player.y = 200;
    Mob mob = new Mob();
    mob.x = 300;
    mob.y = 210;
    player.targetMob = mob;
    player.continueAuto();
    int updates = 0;
    // Capping the loop at 40 updates makes a follower that never arrives fail the asserts instead
    // of hanging the test.
    while (player.follower != null && updates < 40) {
      player.update();
      updates++;
    }
    assertNull(player.follower);
    assertTrue(mob.isHit);

    // With autoMode on, reaching the mob should replace the follower with a new one instead of
    // clearing it.
    player.autoMode = true;
    player.continueAuto();
    Follower first = player.follower;
    // The shared update counter carries on from the first run, so this run gets at most 80 minus
    // those updates.
    while (player.follower == first && updates < 80) {
      player.update();
      updates++;
    }
    assertNotNull(player.follower);
    assertNotSame(first, player.follower);
  }

  @Test
  public void bothWeatherKindsFallAndDraw() {
    // Steps by two, so only types 1 and 3 run.
    for (byte type = 1; type <= 3; type += 2) {
      SnowEffect weather = new SnowEffect(type, 30);
      int[] before = draw(weather);
      for (int i = 0; i < 50; i++) weather.update();
      int[] after = draw(weather);
      assertFalse("type " + type, Arrays.equals(before, after));
      // Each type's colour must show somewhere after fifty updates: 0x96643C for type 1 and white
      // for type 3.
      int sprite = type == 3 ? 0xFFFFFF : 0x96643C;
      assertTrue("type " + type, Arrays.stream(after).anyMatch(rgb -> (rgb & 0xFFFFFF) == sprite));
    }
  }

  private static int[] draw(Effect effect) {
    Image screen = Image.createImage(480, 320);
    Graphics g = screen.getGraphics();
    // A black background makes any drawn pixel differ from it.
    g.setColor(0);
    g.fillRect(0, 0, 480, 320);
    effect.render(g);
    int[] rgb = new int[480 * 320];
    screen.getRGB(rgb, 0, 480, 0, 0, 480, 320);
    return rgb;
  }

  @Test
  public void speechBubblePagesFollowOneAnotherThenTheLastRemovesItself() throws Exception {
    Vector<Throwable> errors = new Vector<>();
    // Collects uncaught errors from other threads, which would not fail the test on their own.
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
    // A 300 ms chat delay keeps the page changes well within the 10 s wait.
    GameConfig.chatDelay = 300;
    Player player = new Player();
    SpeechBubble.showMessage("one\ntwo", player);
    SpeechBubble first = player.speechBubble;
    assertSame(first, SpeechBubble.current);
    // the next page becomes current after it is the player's bubble
    Emulator.waitUntil(() -> SpeechBubble.current != first);
    SpeechBubble second = SpeechBubble.current;
    assertSame(second, player.speechBubble);
    // The page that was replaced removes itself on its next update.
    first.update();
    assertFalse(Effect.effects.contains(first));

    Emulator.waitUntil(() -> SpeechBubble.current == null);
    assertNull(player.speechBubble);
    second.update();
    assertTrue(Effect.effects.isEmpty());
    // Gives any late timer time to fire before checking that no thread failed.
    Thread.sleep(700);
    assertTrue(errors.toString(), errors.isEmpty());
  }
}
