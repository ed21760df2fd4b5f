/*
 * Tests the touch overlay's shared static banner and its virtual joystick. The banner tests tick
 * it by hand, and the drawing check reads single pixels from an off-screen image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TouchOverlayTest {
  @Test
  public void bannerCountsDownItsTicksUnlessItHasNone() {
    // With 3 ticks the banner stays through two and is gone after the third, while 0 ticks keeps
    // it up until reset.
    TouchOverlay.show("Hello", "world", 3);
    TouchOverlay.tick();
    TouchOverlay.tick();
    assertTrue(TouchOverlay.bannerVisible);
    TouchOverlay.tick();
    assertFalse(TouchOverlay.bannerVisible);

    TouchOverlay.show("Stays", null, 0);
    for (int i = 0; i < 20; i++) TouchOverlay.tick();
    assertTrue(TouchOverlay.bannerVisible);
    TouchOverlay.reset();
    assertFalse(TouchOverlay.bannerVisible);
  }

  @Test
  public void persistentBannerIsDrawnAfterItsFirstTenTicks() throws Exception {
    Emulator.start();
    Image screen = Image.createImage(480, 320);
    TouchOverlay.showPersistent();
    TouchOverlay.render(screen.getGraphics());
    // Before ten ticks nothing is drawn at (182, 44), which keeps the new image's white;
    // afterwards the panel's fill colour shows there.
    assertEquals(0xFFFFFF, pixel(screen, 182, 44));
    for (int i = 0; i < 10; i++) TouchOverlay.tick();
    TouchOverlay.render(screen.getGraphics());
    assertEquals(0xF4E8C0, pixel(screen, 182, 44));
  }

  private static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  @Test
  public void joystickSectorsHoldOneDirectionKey() throws Exception {
    Emulator.start();
    TouchOverlay joystick = new TouchOverlay();
    MainCanvas.virtualPadOn = true;
    MainCanvas.pressX = 100;
    MainCanvas.pressY = 250;
    // drag offsets from the press point and the key each one holds (0: none)
    int[][] drags = { { 30, 10, 6 }, { 20, -20, 3 }, { 0, -30, 2 }, { -20, -20, 1 }, { -30, 10, 4 }, { 30, 0, 0 } };
    for (int i = 0; i < drags.length; i++) {
      MainCanvas.dragX = 100 + drags[i][0];
      MainCanvas.dragY = 250 + drags[i][1];
      joystick.update();
      for (int key = 1; key <= 6; key++) {
        // Each drag must hold exactly its expected key from 1 to 6 and leave every other key
        // released.
        assertEquals("drag " + i + ", key " + key, key == drags[i][2], MainCanvas.keyHeld[key]);
      }
    }
    // With the pad locked, an update clears a key that was held.
    MainCanvas.padLocked = true;
    MainCanvas.keyHeld[4] = true;
    joystick.update();
    assertFalse(MainCanvas.keyHeld[4]);
  }
}
