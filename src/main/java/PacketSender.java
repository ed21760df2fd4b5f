/*
 * Runs on the session's write thread and drains, in order, a FIFO queue that enqueue fills from
 * other threads. The queue's monitor guards adding, taking and waiting, and the loop ends when the
 * session names another write thread.
 */
import java.util.Vector;

/** Queues the session's messages and writes them once the server's key has arrived. */
public final class PacketSender implements Runnable {
  private Session session;
  private Vector queue = new Vector();

  public PacketSender(Session session) {
    this.session = session;
  }

  public void enqueue(Message packet) {
    synchronized (queue) {
      queue.addElement(packet);
      // Wakes the writer from its 100 ms wait so the packet can go out at once.
      queue.notify();
    }
  }

  public void clear() {
    queue.removeAllElements();
  }

  public void run() {
    while (Session.getWriteThread(session) == Thread.currentThread()) {
      Message packet = null;
      synchronized (queue) {
        // Nothing leaves the queue until encryption is on, so messages queued before the key
        // arrives wait in order and are rechecked at least every 100 ms.
        if (queue.size() > 0 && Session.isEncrypted(session)) {
          packet = (Message) queue.elementAt(0);
          queue.removeElementAt(0);
        } else {
          try {
            queue.wait(100);
          } catch (InterruptedException e) {}
        }
      }
      if (packet != null) {
        // The write happens outside the lock, so enqueue is not blocked during network output.
        Session.writeTo(session, packet);
      }
    }
  }
}
