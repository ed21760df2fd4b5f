/**
 * Sends an event to its handler every delay ms until cancelled. It runs on its own thread, since
 * the emulator's Timer schedules a periodic task again even when it cancelled itself while running.
 */
public final class DelayedEvent implements Runnable {
  private int delay;
  private EventHandler handler;
  private int id;
  private Object data;
  private boolean cancelled;

  public DelayedEvent(int delay, EventHandler handler, int id, Object data) {
    this.delay = delay;
    this.handler = handler;
    this.id = id;
    this.data = data;
    // The constructor starts the thread, so the event begins running as soon as the object is
    // built.
    new Thread(this).start();
  }

  public void cancel() {
    cancelled = true;
  }

  public void run() {
    while (true) {
      // Sleeping first means the first event comes delay ms after construction, not at once.
      nameThreadUtil.sleep(delay);
      // the game loop holds this lock while it updates the effects
      synchronized (Effect.effects) {
        // Tested after each sleep, so a cancel made while sleeping stops the loop before the next
        // event.
        if (cancelled) {
          return;
        }
        handler.onEvent(id, data);
      }
    }
  }
}
