/**
 * Groups ListEntry items under a label, with count stored separately from items.length.
 */
public final class EntryGroup
{
  public ListEntry[] items;
  public int count;
  public String label;
}
