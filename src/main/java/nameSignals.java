/**
 * Flag-guarded waits on one shared monitor. Each await sets its flag and blocks
 * (mostly with a timeout); the matching release wakes the waiters only while that
 * flag is still set.
 */
public final class nameSignals {
  /**
   * Each pending flag marks an await of its kind that has started and has not yet been released.
   * Its release method sends notifyAll only while the flag is set, then clears it.
   */
  private static boolean primaryPending = false;
  /**
   * Cleared by resetState, _cinitclone and _clears; no method in this class sets it to true.
   */
  public static    boolean active = false;
  /**
   * Public flag that works like the pending flags, for awaitProbe and releaseProbe.
   */
  public static boolean probing = false;
  private static boolean secondaryPending = false;
  private static boolean cancelPending = false;
  private static boolean loginPending = false;
  private static boolean syncPending = false;
  private static boolean retryPending = false;
  private static boolean fetchPending = false;
  private static boolean indefinitePending = false;
  private static boolean extendedPending = false;
  private static boolean versionPending = false;
  private static boolean completionPending = false;
  private static boolean handshakePending = false;
  private static boolean longOpPending = false;
  private static boolean briefPending = false;
  /**
   * Single monitor for every await and release. It is null until _cinitclone runs from the static
   * initializer, and again after _clears; in either state any await or release throws
   * NullPointerException.
   */
  private static Object  lock = null;
  /**
   * Version read at the start of awaitVersionChange and compared again after the wait.
   */
  private static int lastVersion = 0;

  static { NHQuyet.regClass(60); _cinitclone(); };

  /**
   * Waits at most 2000 ms. Because all waits share one monitor, any release that finds its own
   * flag set also wakes this waiter. A timeout, an interrupt and a real release all return the
   * same way, with no result for the caller.
   */
  public static void awaitPrimary() {
    synchronized (lock) {
      primaryPending = true;
      // An interrupt ends the wait early and is swallowed, and the thread's interrupt status is
      // left cleared.
      try { lock.wait(2000); } catch (InterruptedException e) {}
    }
  }

  /**
   * If no await is pending, the call only clears the flag. A release that comes before its await
   * is therefore lost, and that await runs until its timeout.
   */
  public static void releasePrimary() {
    synchronized (lock) {
      if (primaryPending) {
        lock.notifyAll();
      }
      primaryPending = false;
    }
  }

  // True when released before the timeout ran out.
  public static boolean awaitProbe() {
    // The result comes from elapsed time, not from which release fired. A wake after 300 ms
    // returns true, and a wake at 500 ms or later returns false, so a wake caused by another kind
    // of release also counts as success.
    long t0 = System.currentTimeMillis();
    synchronized (lock) {
      probing = true;
      try { lock.wait(500); } catch (InterruptedException e) {}
    }
    // t0 is taken before entering the monitor, so time spent waiting for the lock counts against
    // the 500 ms.
    return System.currentTimeMillis() - t0 < 500;
  }

  public static void releaseProbe() {
    synchronized (lock) {
      if (probing) {
        lock.notifyAll();
      }
      probing = false;
    }
  }

  public static void awaitSecondary() {
    synchronized (lock) {
      secondaryPending = true;
      try { lock.wait(2000); } catch (InterruptedException e) {}
    }
  }

  public static void releaseSecondary() {
    synchronized (lock) {
      if (secondaryPending) {
        lock.notifyAll();
      }
      secondaryPending = false;
    }
  }

  public static void awaitCancel() {
    synchronized (lock) {
      cancelPending = true;
      try { lock.wait(2000); } catch (InterruptedException e) {}
    }
  }

  public static void releaseCancel() {
    synchronized (lock) {
      if (cancelPending) {
        lock.notifyAll();
      }
      cancelPending = false;
    }
  }

  /**
   * Has no timeout; it returns only on an interrupt or on a notifyAll from any release or from
   * resetState.
   */
  public static void awaitIndefinitely() {
    synchronized (lock) {
      indefinitePending = true;
      try { lock.wait(); } catch (InterruptedException e) {}
    }
  }

  public static void releaseIndefinitely() {
    synchronized (lock) {
      if (indefinitePending) {
        lock.notifyAll();
      }
      indefinitePending = false;
    }
  }

  public static void awaitLogin() {
    synchronized (lock) {
      loginPending = true;
      try { lock.wait(2000); } catch (InterruptedException e) {}
    }
  }

  public static void releaseLogin() {
    synchronized (lock) {
      if (loginPending) {
        lock.notifyAll();
      }
      loginPending = false;
    }
  }

  public static void awaitSync() {
    synchronized (lock) {
      syncPending = true;
      try { lock.wait(2000); } catch (InterruptedException e) {}
    }
  }

  public static void releaseSync() {
    synchronized (lock) {
      if (syncPending) {
        lock.notifyAll();
      }
      syncPending = false;
    }
  }

  public static void awaitRetry() {
    synchronized (lock) {
      retryPending = true;
      try { lock.wait(2000); } catch (InterruptedException e) {}
    }
  }

  public static void releaseRetry() {
    synchronized (lock) {
      if (retryPending) {
        lock.notifyAll();
      }
      retryPending = false;
    }
  }

  public static void awaitFetch() {
    synchronized (lock) {
      fetchPending = true;
      try { lock.wait(2000); } catch (InterruptedException e) {}
    }
  }

  public static void releaseFetch() {
    synchronized (lock) {
      if (fetchPending) {
        lock.notifyAll();
      }
      fetchPending = false;
    }
  }

  /**
   * Uses the same elapsed-time test as awaitProbe, with a limit of 7000 ms.
   */
  public static boolean awaitExtended() {
    long t0 = System.currentTimeMillis();
    synchronized (lock) {
      extendedPending = true;
      try { lock.wait(7*1000); } catch (InterruptedException e) {}
    }
    return System.currentTimeMillis() - t0 < (7*1000);
  }

  public static void releaseExtended() {
    synchronized (lock) {
      if (extendedPending) {
        lock.notifyAll();
      }
      extendedPending = false;
    }
  }
  
  // True when there is no current value or its version grew while waiting.
  public static boolean awaitVersionChange() {
    // The baseline is read before the lock is taken; when there is no current value, the baseline
    // is 0.
    lastVersion = (nameVersionState.current != null) ? nameVersionState.current.version : 0;
    synchronized (lock) {
      versionPending = true;
      try { lock.wait(3000); } catch (InterruptedException e) {}
    }
    // With a baseline of 4, a version of 5 after the wait gives true, and a version still at 4
    // gives false, whether the wait timed out or was woken.
    return nameVersionState.current == null || nameVersionState.current.version > lastVersion;
  }

  public static void releaseVersionChange() {
    synchronized (lock) {
      if (versionPending) {
        lock.notifyAll();
      }
      versionPending = false;
    }
  }

  public static void awaitCompletion() {
    synchronized (lock) {
      completionPending = true;
      try { lock.wait(3000); } catch (InterruptedException e) {}
    }
  }

  public static void releaseCompletion() {
    synchronized (lock) {
      if (completionPending) {
        lock.notifyAll();
      }
      completionPending = false;
    }
  }

  /**
   * True if woken within 5000 ms of the call, counting the time spent getting the lock.
   */
  public static boolean awaitHandshake() {
    long t0 = System.currentTimeMillis();
    synchronized (lock) {
      handshakePending = true;
      try { lock.wait(5 * 1000); } catch (InterruptedException e) {}
    }
    
    return System.currentTimeMillis() - t0 < (5 * 1000);
  }
  
  public static void releaseHandshake() {
    synchronized (lock) {
      if (handshakePending) {
        lock.notifyAll();
      }
      handshakePending = false;
    }
  }

  /**
   * Waits at most 20000 ms; the cancelled flag of nameOperation overrides the timing test.
   */
  public static boolean awaitLongOperation() {
	    long t0 = System.currentTimeMillis();
	    synchronized (lock) {
	      longOpPending = true;
	      try { lock.wait(20000); } catch (InterruptedException e) {}
	    }
	    
	    // A cancelled operation counts as failed; the flag is consumed here.
	    if (nameOperation.cancelled) {
	        nameOperation.cancelled = false;
	        return false;
	    }
	    
	    // When not cancelled, success means the wait ended before 20000 ms had passed.
	    return System.currentTimeMillis() - t0 < 20000;
	  }
  
  public static void releaseLongOperation() {
    synchronized (lock) {
      if (longOpPending) {
        lock.notifyAll();
      }
      longOpPending = false;
    }
  }
  
  /**
   * A 500 ms wait like awaitProbe but with no result, released through briefPending rather than
   * probing.
   */
  public static void awaitBrief() {
    synchronized (lock) {
      briefPending = true;
      try { lock.wait(500); } catch (InterruptedException e) {}
    }
  }

  public static void releaseBrief() {
    synchronized (lock) {
      if (briefPending) {
        lock.notifyAll();
      }
      briefPending = false;
    }
  }

  // Every member is on the map with a character no farther than 100 from ours.
  public static boolean allPeersConnected() {
    // Only the first player whose name matches is checked. A member with no match, or whose match
    // has no character or is more than 100 away, fails the whole check at once. An empty member
    // list returns true.
    peerNameloop:
    for (int i = 0; i < nameParty.memberNames.size(); i++) {
      String peerName = (String) nameParty.memberNames.elementAt(i);
      for (int j = 0; j < nameMap.players.size(); j++) {
        namePlayer player = (namePlayer) nameMap.players.elementAt(j);
        if (player.name.equals(peerName)) {
          if (player.character != null &&
              MathUtil.distance(Player.getMainPlayer().x,
                  Player.getMainPlayer().y,
                  player.character.x,
                  player.character.y) <=
                  100) {
            continue peerNameloop;
          } else return false;
        }
      }
      // Reached when no player on the map has this member's name.
      return false;
    }
    return true;
  }

  /**
   * Checks presence only, matching names with equals and ignoring characters and distance; an
   * empty member list returns true.
   */
  public static boolean allPeersPresent() {
    peerNameloop:
    for (int i = 0; i < nameParty.memberNames.size(); i++) {
      String peerName = (String) nameParty.memberNames.elementAt(i);
      for (int j = 0; j < nameMap.players.size(); j++) {
        if (((namePlayer) nameMap.players.elementAt(j)).name.equals(peerName)) {
          continue peerNameloop;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Returns at once when there is no current party. Otherwise it polls every 2000 ms, and because
   * the check runs before the timeout test, a timeoutMs of 0 still checks once. The final sleep
   * can run up to 2 s past timeoutMs, and the caller is not told whether the peers arrived.
   */
  public static void waitForPeers(long timeoutMs) {
    if (nameParty.current != null) {
      long t0 = System.currentTimeMillis();
      while (!allPeersConnected()) {
        if (System.currentTimeMillis() - t0 >= timeoutMs) {
          break;
        }
        nameThreadUtil.sleep(2000L);
      }
    }
  }

  // Waits up to five minutes until every member is present with a character.
  public static void waitForPeerList() {
    if (nameParty.current != null) {
      long t0 = System.currentTimeMillis();
      while (true) {
        boolean allReady = true;
        peerLoop:
        for (int i = 0; i < nameParty.memberNames.size(); i++) {
          String peerName = (String) nameParty.memberNames.elementAt(i);
          for (int j = 0; j < nameMap.players.size(); j++) {
            namePlayer player = (namePlayer) nameMap.players.elementAt(j);
            // Unlike allPeersConnected, no distance limit applies here; a non-null character is
            // enough.
            if (player.name.equals(peerName)) {
              if (player.character == null) {
                allReady = false;
                break peerLoop;
              }
              continue peerLoop;
            }
          }
          // No player matched this member.
          allReady = false;
          break;
        }
        // 300000 ms is the five minutes. The limit is tested only after a full scan, so the last
        // sleep can push the total up to 2 s past it.
        if (allReady || System.currentTimeMillis() - t0 >= 300000L) {
          return;
        }
        nameThreadUtil.sleep(2000L);
      }
    }
  }

  /**
   * Polls allPeersPresent every 2000 ms and gives up after 60000 ms; without a current party it
   * returns at once.
   */
  public static void waitForPeerPresence() {
    if (nameParty.current != null) {
      long t0 = System.currentTimeMillis();
      while (!allPeersPresent()) {
        if (System.currentTimeMillis() - t0 >= 60000L) {
          break;
        }
        nameThreadUtil.sleep(2000L);
      }
    }
  }

  /**
   * Wakes every waiter and clears all flags under the lock, so a later release notifies no one. It
   * then stops the auto task outside the lock. lastVersion is left as it was.
   */
  public static void resetState() {
    synchronized (lock) {
      lock.notifyAll();
      probing = false;
      secondaryPending = false;
      cancelPending = false;
      loginPending = false;
      syncPending = false;
      retryPending = false;
      indefinitePending = false;
      primaryPending = false;
      fetchPending = false;
      active = false;
      extendedPending = false;
      versionPending = false;
      completionPending = false;
      handshakePending = false;
      longOpPending = false;
      briefPending = false;
    }
    nameAutoTask.running = false;
    nameAutoTask.reset();
  }

  /**
   * Runs from the static block and creates the monitor, so it must run before any await or
   * release.
   */
  public static void _cinitclone() {
      primaryPending = false;
      active = false;
      probing = false;
      secondaryPending = false;
      cancelPending = false;
      loginPending = false;
      syncPending = false;
      retryPending = false;
      fetchPending = false;
      indefinitePending = false;
      extendedPending = false;
      versionPending = false;
      completionPending = false;
      handshakePending = false;
      longOpPending = false;
      briefPending = false;
      lock = new Object();
  }

  /**
   * Sets the monitor to null; waits and releases cannot be used again until _cinitclone runs.
   */
  public static void _clears() {
    primaryPending = false;
    active = false;
    probing = false;
    secondaryPending = false;
    cancelPending = false;
    loginPending = false;
    syncPending = false;
    retryPending = false;
    fetchPending = false;
    indefinitePending = false;
    extendedPending = false;
    versionPending = false;
    completionPending = false;
    handshakePending = false;
    longOpPending = false;
    briefPending = false;
    lock = null;
    lastVersion = 0;
  }
}
