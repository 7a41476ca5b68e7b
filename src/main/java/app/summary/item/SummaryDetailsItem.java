/*
 * Summary list row that holds six text fields, set once in the constructor and read back through
 * getters; the superclass receives null and the row kind.
 */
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
   * A resource row (kind 17): type, department, date range, level and count, hours, and comment.
   */
  public SummaryDetailsItem(String title, String subtitle, String description, String detail, String note,
                            String footer, int itemType)
  {
    super(null, itemType);
    // Arguments are stored by position, so swapping two strings at a call site shows them in the
    // wrong slots without any error.
    this.title = title;
    this.subtitle = subtitle;
    this.description = description;
    this.detail = detail;
    this.note = note;
    this.footer = footer;
  }
}
