/**
 * Runnable whose run loop passes the same message to the GameService singleton's send, then
 * sleeps, including after the last send. An interrupt during a pause ends only that pause, and the
 * loop goes on. _clears resets both static fields.
 */
public class nameRepeatSender implements Runnable {
  public      final int repeatCount;
  public  final String message;
  
  public static int sendCount;
  public static Object sharedHandle;

static { NHQuyet.regClass(3); _cinitclone(); };

  nameRepeatSender(int repeatCount, String message) {
    this.repeatCount = repeatCount;
    this.message = message;
  }

  // Sends the message (command 118) repeatCount times, one second apart.
  public final void run() {
    for (int i = 0; i < repeatCount; i++) {
      GameService.getInstance().send((short) 118, message);
      try {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {}
    }
  } 

  public static void _cinitclone() {
  }
  public static void _clears() {
    sendCount = 0;
    sharedHandle = null;
  }
}
