/** Pings the server every 10 s and drops the connection after 30 s without data. */
public final class KeepAliveTask implements Runnable {
  private Session session;

  public KeepAliveTask(Session session) {
    this.session = session;
  }

  public void run() {
    // Loops only while it is the session's keep-alive thread. Replacing or clearing that thread
    // ends it after the current sleep.
    while (Session.getKeepAliveThread(session) == Thread.currentThread()) {
      if (System.currentTimeMillis() - Session.getLastReceiveTime(session) > 30000L) {
        session.disconnectAndNotify();
        return;
      }
      // Command 2 with no data is sent as the ping.
      session.send(new Message((byte) 2));
      nameThreadUtil.sleep(10000L);
    }
  }
}
