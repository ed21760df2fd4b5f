/**
 * A player actor with starting hp, mp and money, plus one lazily created main player.
 */
public final class Player extends Actor {
  private static Player mainPlayer;
  public int state;
  public int hp = 1000;
  public int mp = 500;
  public int money = 10000;

  public static Player getMainPlayer() {
    if (mainPlayer == null) {
      mainPlayer = new Player();
    }
    return mainPlayer;
  }

  /**
   * Subtracts each cost as given with no floor, so 1000 hp less a costHp of 10 leaves 990.
   */
  public void onHit(int costHp, int costMp, boolean blast, int costMoney) {
    hp -= costHp;
    mp -= costMp;
    money -= costMoney;
  }
}
