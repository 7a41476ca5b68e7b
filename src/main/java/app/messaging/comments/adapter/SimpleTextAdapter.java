/*
 * Lists plain text labels in one of two modes, chosen by the constructor used: reason codes, or
 * sent-to recipients with the flag set. The showSentTo flag picks the list for both the item count
 * and binding. The list that was not supplied stays empty. Tapping a label calls the listener
 * method for that mode with the bound item.
 */
package app.messaging.comments.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.activities.CommentDataSelectionActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.messaging.ReasonCode;
import com.valmeza.android.storepulse.model.pulse.messaging.SentTo;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleTextAdapter extends RecyclerView.Adapter<SimpleTextAdapter.SimpleTextViewHolder> {
  class SimpleTextViewHolder extends RecyclerView.ViewHolder {
    public RSPTextView label;
    public SimpleTextViewHolder(View view) {
      super(view);
      label = view.findViewById(R.id.tvLabel);
    }
  }
  CommentDataSelectionActivity.SimpleTextClick listener;
  /**
   * Initialised empty so that the mode not chosen by the constructor still holds a non-null list.
   */
  private List<ReasonCode> reasonCodes = new ArrayList<>();
  private List<SentTo> sentToList = new ArrayList<>();
  /**
   * Only the sent-to constructor can set this. The reason-code constructor leaves it false, so
   * that mode shows reason codes.
   */
  private boolean showSentTo = false;

  /**
   * constructor, takes in reason codes list
   */
  public SimpleTextAdapter(List<ReasonCode> reasonCodes, CommentDataSelectionActivity.SimpleTextClick listener) {
    this.reasonCodes = reasonCodes;
    this.listener = listener;
  }

  /**
   * constructor, takes list of sendTo
   */
  public SimpleTextAdapter(List<SentTo> sentToList, boolean showSentTo, CommentDataSelectionActivity.SimpleTextClick listener) {
    this.sentToList = sentToList;
    this.showSentTo = showSentTo;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(final SimpleTextViewHolder holder, int position) {
    // The item is looked up by adapter position, and the same flag as in getItemCount chooses the
    // list, so the index stays within that list's size.
    final int pos = holder.getAdapterPosition();
    if (showSentTo) {
      final SentTo sentTo = sentToList.get(pos);
      holder.label.setText(sentTo.getDisplayName());
      // The click handler captures the item bound now, not the position, so a tap reports the
      // label that was on screen.
      holder.label.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onSentToClick(sentTo);
        }
      });
    } else {
      final ReasonCode reasonCode = reasonCodes.get(pos);
      holder.label.setText(reasonCode.getLabel());
      holder.label.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onReasonClick(reasonCode);
        }
      });
    }
  }


  @Override
  public int getItemCount() {
    // Must follow the same flag as onBindViewHolder. Otherwise the count would come from one list
    // while binding indexes the other.
    if(showSentTo) {
      return sentToList.size();
    }
    return reasonCodes.size();
  }


  @Override
  public SimpleTextAdapter.SimpleTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_text_view, parent, false);
    return new SimpleTextAdapter.SimpleTextViewHolder(view);
  }
}
