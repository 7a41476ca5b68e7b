/*
 * Summary list row that holds one approval summary with its row kind; the superclass gets null
 * plus that kind.
 */
package app.summary.item;

import com.valmeza.android.storepulse.project.summary.data.ApprovalSummary;

public final class ApprovalSummaryItem extends SummaryItem {
  private ApprovalSummary approvalSummary;

  public ApprovalSummaryItem(final ApprovalSummary approvalSummary, final int itemType) {
    super(null, itemType);
    this.approvalSummary = approvalSummary;
  }

  public final ApprovalSummary getApprovalSummary() {
    return approvalSummary;
  }
}
