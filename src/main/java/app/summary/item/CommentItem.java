/*
 * Summary list row that holds one store comment and a flagged marker. Both are fixed at
 * construction and read through getters, and the superclass receives null plus the row kind.
 */
package app.summary.item;

import com.valmeza.android.storepulse.project.summary.data.StoreCommentSummary;

public final class CommentItem extends SummaryItem
{
  private StoreCommentSummary comment;
  private boolean flagged;

  public final boolean isFlagged()
  {
    return flagged;
  }

  public final StoreCommentSummary getComment()
  {
    return comment;
  }

  public CommentItem(final StoreCommentSummary comment, final boolean flagged, final int type)
  {
    super(null, type);
    this.comment = comment;
    this.flagged = flagged;
  }
}
