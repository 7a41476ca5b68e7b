/*
 * Base list-row holder that wraps a view; each subclass fills its views from an untyped item in
 * bind.
 */
package app.project.summary.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class WebItemViewHolder extends RecyclerView.ViewHolder
{
  public WebItemViewHolder(final View itemView)
  {
    super(itemView);
  }

  public abstract void bind(Object item);
}
