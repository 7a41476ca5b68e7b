/*
 * Shows the rows of a content provider query as file entries. The constructor runs the query at
 * once and hands the cursor to the base cursor adapter. Each row's name column is wrapped in a
 * LibraryFileModel for display and for click reports. Folders get a folder icon and an item count.
 * Files get their type icon as a placeholder while Glide loads an image from the path. A tap
 * re-reads the row at the tapped position to build the model sent to the listener.
 */
package app.files.ui;

import app.res.strings.DrawableIds;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.files.icons.FileIconProvider;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.utils.fileexplorer.model.LibraryFileModel;

public class CursorFileAdapter extends com.valmeza.android.utils.views.CursorRecyclerAdapter<CursorFileAdapter.CursorFileViewHolder> {

  private FileListAdapter.FileListListener listener;
  /**
   * Its string value in each row becomes the LibraryFileModel's constructor argument; it must be
   * one of the projected columns.
   */
  private String nameColumn = "";

  public CursorFileAdapter(Context context, Uri uri, String[] projection, String nameColumn, FileListAdapter.FileListListener
    listener) {
    // Null selection, arguments and sort order query every row in the provider's default order.
    this(context, uri, projection, nameColumn, null, null, null, listener);
  }

  public CursorFileAdapter(Context context, Uri uri, String[] projection, String nameColumn, String selection,
                           String[] selectionArgs, String sortOrder, FileListAdapter.FileListListener listener) {
    // The base adapter starts without a cursor; changeCursor supplies the query result.
    super(null);
    this.nameColumn = nameColumn;
    this.listener = listener;
    // ContentResolver.query runs synchronously on the calling thread, so construction waits for
    // the query.
    final Cursor query = context.getContentResolver().query(uri,
      projection, selection, selectionArgs, sortOrder);
    changeCursor(query);
  }

  @Override
  public int getItemCount() {
    return super.getItemCount();
  }

  @Override
  protected void onBindViewHolder(CursorFileViewHolder holder, Cursor item) {
    // The bound cursor is already positioned on this row by the base adapter.
    final String _file_title = item.getString(item.getColumnIndex(nameColumn));
    final LibraryFileModel libraryFileModel = new LibraryFileModel(_file_title);
    holder.titleView.setText(libraryFileModel.getName());
    holder.dateView.setText(libraryFileModel.getDate());
    if (libraryFileModel.isDirectory()) {
// holders for folder files
      if (libraryFileModel.getFolderIconRes() != -1) {
        holder.thumbnailView.setImageResource(libraryFileModel.getFolderIconRes());
      } else {
        holder.thumbnailView.setImageResource(DrawableIds.ic_local_folder_icon);
      }
      int count = libraryFileModel.getChildCount();
      if (count > 0) {
        // A count of 1 shows "1 Item" and 3 shows "3 Items". A count of 0 or less takes the else
        // branch and shows "Empty".
        holder.sizeView.setText(String.format("%d Item%s", libraryFileModel.getChildCount(),
          (libraryFileModel.getChildCount() > 1 ? "s" : "")));
      } else {
        holder.sizeView.setText("Empty");
      }
    } else { // files will be handled here
      // The type icon for the path is shown until Glide finishes loading the path into the view.
      Drawable drawable = FileIconProvider.getInstance().getIcon(holder.thumbnailView.getContext(),
        libraryFileModel.getPath());
      com.bumptech.glide.Glide.with(holder.thumbnailView.getContext())
        .load(libraryFileModel.getPath())
        .apply(new RequestOptions().placeholder(drawable))
        .into(holder.thumbnailView);
      holder.sizeView.setText(libraryFileModel.getSizeText());
      holder.sizeView.setText(libraryFileModel.getSizeText());
    }
  }

  /**
   * Moves the adapter's shared cursor. It returns null when the move fails, for example at
   * RecyclerView.NO_POSITION (-1), which moveToPosition rejects.
   */
  private LibraryFileModel getModelAt(int position) {
    LibraryFileModel model = null;
    if (getCursor().moveToPosition(position)) {
      String _file_title = getCursor().getString(getCursor().getColumnIndex(nameColumn));
      model = new LibraryFileModel(_file_title);
    }
    return model;
  }

  @Override
  public CursorFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new CursorFileViewHolder(LayoutInflater.from(parent.getContext())
      .inflate(LayoutRes.file_item_layout, parent, false));
  }

  class CursorFileViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView sizeView;
    public TextView dateView;

    final CursorFileAdapter getOuter() {
      return CursorFileAdapter.this;
    }

    public CursorFileViewHolder(View itemView) {
      super(itemView);
      thumbnailView = itemView.findViewById(IdRes.icon_thumb);
      ImageView popupButton = itemView.findViewById(IdRes.button_popup);
      titleView = itemView.findViewById(IdRes.title);
      dateView = itemView.findViewById(IdRes.date);
      sizeView = itemView.findViewById(IdRes.size);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The listener receives null when getModelAt cannot move the cursor to the tapped
          // position.
          listener.onFileSelected(getOuter().getModelAt(getAdapterPosition()));
        }
      });
    }

  }

}
