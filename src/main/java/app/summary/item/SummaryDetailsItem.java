package app.summary.item;

public final class SummaryDetailsItem extends SummaryItem
{
  private String title;
  private String subtitle;
  private String description;
  private String detail;
  private String note;
  private String footer;

  public final String getFooter()
  {
    return footer;
  }

  public final String getDescription()
  {
    return description;
  }

  public final String getNote()
  {
    return note;
  }

  public final String getDetail()
  {
    return detail;
  }

  public final String getSubtitle()
  {
    return subtitle;
  }

  public final String getTitle()
  {
    return title;
  }

  /**
   * Item type is always 0. No constructor argument or setter in this class assigns any of the six
   * text fields.
   */
  protected SummaryDetailsItem()
  {
    super(null, 0);
  }
}
