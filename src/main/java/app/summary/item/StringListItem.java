/*
 * Summary list row that holds a list of strings and a caller-supplied count. The count is stored
 * separately and is never derived from the list's size.
 */
package app.summary.item;

import java.util.ArrayList;

public final class StringListItem extends SummaryItem
{
  private ArrayList<String> strings;
  private int count;

  public final ArrayList<String> getStrings()
  {
    return strings;
  }

  public StringListItem(final ArrayList<String> strings, final int type, int count)
  {
    super(null, type);
    this.strings = strings;
    this.count = count;
  }

  public final int getCount()
  {
    return count;
  }
}
