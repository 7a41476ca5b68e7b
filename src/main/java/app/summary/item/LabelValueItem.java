package app.summary.item;

public final class LabelValueItem extends SummaryItem
{
  private String label;
  private String value;

  public final String getLabel()
  {
    return label;
  }

  public final String getValue()
  {
    return value;
  }

  /**
   * Always built with item type 0. This class gives no way to set label or value.
   */
  protected LabelValueItem()
  {
    super(null, 0);
  }
}
