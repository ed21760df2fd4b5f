/** A monster; after a hit it shows in red for ten frames. */
public final class Mob extends Actor {
  public boolean isHit;
  private int hitTicks;

  public Mob() {
    width = 24;
    height = 24;
    color = 0x20A040;
  }

  public void update() {
    super.update();
    // hitTicks counts updates only while isHit is set, so the eleventh update after a hit clears
    // the flag and shows green again.
    if (isHit && ++hitTicks > 10) {
      isHit = false;
      hitTicks = 0;
    }
    color = isHit ? 0xE02020 : 0x20A040;
  }
}
