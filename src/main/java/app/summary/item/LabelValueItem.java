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
   * A label with its value; for error and warning rows (kind 21) the value is "E" for an error.
   */
  public LabelValueItem(final String label, final String value, final int itemType)
  {
    super(null, itemType);
    this.label = label;
    this.value = value;
  }
}
