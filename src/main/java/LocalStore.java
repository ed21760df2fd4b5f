/*
 * Saves and loads one byte array per name through RMS. Each name is a record store whose record 1
 * holds the data: it is created on the first save and overwritten by later ones. Failures are
 * printed on save and give null on load.
 */
import javax.microedition.rms.RecordStore;

/** Keeps one block of bytes per name, each in its own record store. */
public final class LocalStore {
  public static void save(String name, byte[] data) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, true);
      // Record ids in a new store start at 1, so the first add becomes record 1 and later saves
      // overwrite it.
      if (store.getNumRecords() > 0) {
        store.setRecord(1, data, 0, data.length);
      } else {
        store.addRecord(data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** The saved bytes, or null when nothing is saved under the name. */
  public static byte[] load(String name) {
    try {
      // false makes a missing store throw, and the catch turns that into null.
      RecordStore store = RecordStore.openRecordStore(name, false);
      byte[] data = store.getRecord(1);
      store.closeRecordStore();
      return data;
    } catch (Exception e) {
      return null;
    }
  }
}
