/*
 * Summary list row that pairs a roll-out detail with a display text and an integer position. The
 * constructor's title argument is what getText returns.
 */
package app.summary.item;

import com.valmeza.android.storepulse.project.summary.data.RollOutDetail;

public final class SummaryModelItem extends SummaryItem
{
  private RollOutDetail model;
  private int position;
  private String text;

  public final String getText()
  {
    return text;
  }

  public final RollOutDetail getModel()
  {
    return model;
  }

  public final int getPosition()
  {
    return position;
  }

  public SummaryModelItem(final RollOutDetail model,String title, final int type, int position)
  {
    super(null, type);
    this.model = model;
    this.position = position;
    this.text= title;
  }
}
