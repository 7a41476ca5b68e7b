/*
 * Shows an in-memory list of LibraryFileModel entries and reports a tapped entry to a
 * FileClickListener. Non-header entries get name, date, icon and details text. getItemViewType
 * tags headers 222 and other entries 111, but onCreateViewHolder inflates the same row layout for
 * every type. Header rows therefore keep the layout's inflated content, because binding skips
 * them.
 */
package app.files.ui;

import app.res.strings.IdRes;
import app.res.strings.LayoutRes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.utils.fileexplorer.model.LibraryFileModel;

import java.util.ArrayList;

public class FileItemAdapter extends RecyclerView.Adapter<FileItemAdapter.FileItemViewHolder> {

  /**
   * Package-private so the holder can read it through getOuter; it is the caller's list, used
   * without copying.
   */
  ArrayList<LibraryFileModel> items;
  /**
   * Needed only to build each entry's details text.
   */
  private Context context;
  private final FileClickListener listener;

  public FileItemAdapter(Context context, ArrayList<LibraryFileModel> items, FileClickListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(FileItemViewHolder holder, int position) {
    final LibraryFileModel libraryFileModel = items.get(position);
    // Headers have their own view type, so their holders are reused only for other headers and are
    // never filled with file data.
    if (!libraryFileModel.isHeader()) {
      holder.titleView.setText(libraryFileModel.getName());
      holder.dateView.setText(libraryFileModel.getDate());
      holder.thumbnailView.setImageResource(libraryFileModel.getIconRes());
      holder.sizeView.setText(libraryFileModel.getDetails(context));
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // 222 marks a header and 111 any other entry; onCreateViewHolder switches on these values.
    if (items.get(position).isHeader()) return 222;
    return 111;
  }

  @Override
  public FileItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 111:
        return new FileItemViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(LayoutRes.file_item_layout, parent, false));
      case 222:
        return new FileItemViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(LayoutRes.file_item_layout, parent, false));
      default:
        return new FileItemViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(LayoutRes.file_item_layout, parent, false));
    }
  }

  class FileItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView sizeView;
    public TextView dateView;

    final FileItemAdapter getOuter() {
      return FileItemAdapter.this;
    }

    public FileItemViewHolder(View itemView) {
      super(itemView);
      thumbnailView = itemView.findViewById(IdRes.icon_thumb);
      ImageView popupButton = itemView.findViewById(IdRes.button_popup);
      titleView = itemView.findViewById(IdRes.title);
      dateView = itemView.findViewById(IdRes.date);
      sizeView = itemView.findViewById(IdRes.size);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The entry is looked up at tap time, at the holder's current adapter position.
          listener.onFileClicked(getOuter().items.get(getAdapterPosition()));
        }
      });
    }

  }

  /**
   * Receives the entry of a tapped row, header or not.
   */
  public interface FileClickListener {
    void onFileClicked(LibraryFileModel model);
  }
}
