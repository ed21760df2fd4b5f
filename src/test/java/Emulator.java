/*
 * Starts the game once per JVM in a headless MicroEmulator and provides helpers the tests share.
 * start is synchronized and returns the existing canvas after the first call, so every test class
 * sees the same canvas and static game state. field reads private fields by reflection, and the
 * two loops either drive an effect or poll a condition, each with a fixed limit.
 */
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Sets up MicroEmulator headless for the tests: its device (fonts, images), record stores in
 * memory, the MIDlet resources, and the canvas with a 480x320 screen.
 */
final class Emulator {
  static synchronized MainCanvas start() throws Exception {
    // Returns early once MainCanvas.instance is set, so the setup below runs only while it is
    // still null.
    if (MainCanvas.instance != null) return MainCanvas.instance;
    Headless headless = new Headless();
    // The device is installed first, ahead of the MIDlet and the canvas that draw with it.
    DeviceFactory.setDevice(DeviceImpl.create((EmulatorContext) field(headless, "context"), Emulator.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    Common common = (Common) field(headless, "emulator");
    common.setRecordStoreManager(new MemoryRecordStoreManager());
    MIDletBridge.setMicroEmulator(common);
    MIDletBridge.setCurrentMIDlet(new GameMidlet());
    MainCanvas canvas = new MainCanvas();
    // The screen size is assigned after construction, replacing any values the canvas set, and
    // halfWidth must stay 480 / 2.
    MainCanvas.screenWidth = 480;
    MainCanvas.screenHeight = 320;
    MainCanvas.halfWidth = 240;
    return canvas;
  }

  static Object field(Object owner, String name) throws Exception {
    // A Class argument means a static field read with a null owner, and any other object is read
    // as an instance of its own class; getDeclaredField finds only fields declared by that exact
    // class, not inherited ones.
    Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner instanceof Class ? null : owner);
  }

  /** Updates the effect until it removes itself, 200 times at most; returns the updates made. */
  static int updateUntilRemoved(Effect effect) {
    int updates = 0;
    // The cap makes an effect that never ends return 200, which the tests treat as endless.
    while (Effect.effects.contains(effect) && updates < 200) {
      effect.update();
      updates++;
    }
    return updates;
  }

  /** Waits up to 10 s for the condition, which fails the test when it never holds. */
  static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("condition never held");
      Thread.sleep(10);
    }
  }
}
