/**
 * Links a player name to its Player character, and both fields start null.
 */
public final class namePlayer {
  public String name;
  public Player character;
}
