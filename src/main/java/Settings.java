/**
 * One shared storage setting, zero by default until code assigns it.
 */
public final class Settings {
  /** 1 keeps downloaded effect images in memory only. */
  public static int storageMode;
}
