/** Reconnects the session to its last server while it is neither connected nor connecting. */
public final class NotifierTask implements Runnable {
  private Session session;

  public NotifierTask(Session session) {
    this.session = session;
  }

  public void run() {
    // The flag is checked once per pass, so clearing it stops the loop only after the current wait
    // and sleep end.
    while (Session.notifierStarted) {
      // Waits on the session's lock for up to five seconds before each check, so reconnect
      // attempts are at least a second apart.
      Session.waitLock(5000L);
      // lets a failed attempt that woke this one finish its disconnect first
      nameThreadUtil.sleep(1000L);
      if (!session.connected && !session.connecting) {
        session.connect(Session.host, Session.port);
      }
    }
  }
}
