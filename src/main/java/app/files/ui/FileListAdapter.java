/*
 * Shows a searchable list of LibraryFileModel entries, with a popup menu on folder rows that
 * offers zip compression. The Filter rebuilds items from allItems by name substring and replaces
 * the displayed list. Tapping a row sends a supported file to the listener, or shows a toast
 * naming the supported formats. When a compression finishes, listener.onCompressed is called.
 */
package app.files.ui;

import app.res.strings.DrawableIds;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.res.strings.MenuIds;
import app.res.strings.StringIds;
import app.files.compress.ZipCompressTask;
import app.files.icons.FileIconProvider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.utils.fileexplorer.model.LibraryFileModel;

import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileListViewHolder> implements Filterable {
  /*
* Items are the actual files to be rendered in the recyclerview
* allItems are backup files which will be used for filtering files in case of search
* */
  ArrayList<LibraryFileModel> items;
  /**
   * A copy of the constructor's list made once, so changes to the caller's list after construction
   * never reach search results.
   */
  ArrayList<LibraryFileModel> allItems;
  private final FileListListener listener;

  public FileListAdapter(ArrayList<LibraryFileModel> items, FileListListener listener) {
    this.items = items;
    this.allItems = new ArrayList<>(items);
    this.listener = listener;
  }

  /**
   * The position is taken when the button is clicked; the item at that index is read then and
   * compressed when the menu item is chosen.
   */
  private void showPopupMenu(View view, int position) {
    // Clicks that arrive while the row has no adapter position, such as during a layout change,
    // open no menu.
    if (position == RecyclerView.NO_POSITION) return;
    final LibraryFileModel model = items.get(position);
    PopupMenu popup = new PopupMenu(view.getContext(), view);
    MenuInflater inflater = popup.getMenuInflater();
    inflater.inflate(MenuIds.popup_menu, popup.getMenu());
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == IdRes.menu_compress) {
          compressFile(model, view.getContext());
        }
        // Returning false tells PopupMenu the click was not consumed.
        return false;
      }
    });
    popup.show();
  }

  private void compressFile(LibraryFileModel model, Context context) {
    // The callback only forwards completion to the listener, which must not be null by then.
    ZipCompressTask task = new ZipCompressTask(new ZipCompressTask.Callback() {
      @Override
      public void onComplete() {
        listener.onCompressed();
      }
    });
    // The output name appends the current thread's CPU time in milliseconds and ".zip" to the
    // source path. For example, "/sdcard/docs" at 1234 ms becomes "/sdcard/docs1234.zip".
    task.compress(model.getPath(), String.format("%s%d.zip", model.getPath(), SystemClock.currentThreadTimeMillis()), context);
  }

  @Override
  public void onBindViewHolder(FileListViewHolder holder, int position) {
    final LibraryFileModel libraryFileModel = items.get(position);
    holder.titleView.setText(libraryFileModel.getName());
    holder.dateView.setText(libraryFileModel.getDate());
    if (libraryFileModel.isDirectory()) {
      // holders for folder files
      if (FileIconProvider.getInstance().isPopupMenuEnabled()) holder.popupButton.setVisibility(View.VISIBLE);
      if (libraryFileModel.getFolderIconRes() != -1) {
        holder.thumbnailView.setImageResource(libraryFileModel.getFolderIconRes());
      } else {
        holder.thumbnailView.setImageResource(DrawableIds.ic_local_folder_icon);
      }
      int count = libraryFileModel.getChildCount();
      if (count > 0) {
        // A count of 1 shows "1 Item" and 5 shows "5 Items"; a count of 0 or less shows "Empty".
        holder.sizeView.setText(String.format("%d Item%s", libraryFileModel.getChildCount(),
          (libraryFileModel.getChildCount() > 1 ? "s" : "")));
      } else {
        holder.sizeView.setText("Empty");
      }
    } else { // files will be handled here
      holder.popupButton.setVisibility(View.GONE);
      Drawable drawable = FileIconProvider.getInstance().getIcon(holder.thumbnailView.getContext(),
        libraryFileModel.getPath());
      // Glide loads the path into the thumbnail, showing the type icon until it finishes.
      com.bumptech.glide.Glide.with(holder.thumbnailView.getContext())
        .load(libraryFileModel.getPath())
        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(drawable))
        .into(holder.thumbnailView);
      holder.sizeView.setText(libraryFileModel.getSizeText());
    }
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        // An empty query returns allItems itself, not a copy, so afterwards items and allItems are
        // the same list object.
        ArrayList<LibraryFileModel> filteredList = constraint.toString().isEmpty() ?
          allItems
          : new ArrayList<>();
        if (!constraint.toString().isEmpty()) {
          for (LibraryFileModel file : allItems) {
            // A case-sensitive substring match: "Doc" matches "MyDocs.pdf" but not "mydocs.pdf".
            if (file.getName().contains(constraint)) {
              filteredList.add(file);
            }
          }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Filter delivers results on the UI thread; items is replaced and every row is redrawn.
        items = (ArrayList<LibraryFileModel>) results.values;
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public FileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new FileListViewHolder(LayoutInflater.from(parent.getContext())
      .inflate(LayoutRes.file_item_layout, parent, false));
  }

  class FileListViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView sizeView;
    public TextView dateView;
    /**
     * Kept on the holder so binding can show or hide it per row.
     */
    public ImageView popupButton;

    final FileListAdapter getOuter() {
      return FileListAdapter.this;
    }

    public FileListViewHolder(View itemView) {
      super(itemView);
      thumbnailView = itemView.findViewById(IdRes.icon_thumb);
      popupButton = itemView.findViewById(IdRes.button_popup);
      titleView = itemView.findViewById(IdRes.title);
      dateView = itemView.findViewById(IdRes.date);
      sizeView = itemView.findViewById(IdRes.size);
      popupButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The position is passed as read at click time; showPopupMenu rejects NO_POSITION.
          showPopupMenu(view, getAdapterPosition());
        }
      });
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          final int position = getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) return;
          final LibraryFileModel libraryFileModel = getOuter().items.get(position);
          if (libraryFileModel.isSupportedFormat()) {
            listener.onFileSelected(libraryFileModel);
          } else {
            // The toast text is the invalid-format string followed directly by FileIconProvider's
            // supportedFormats value.
            Toast.makeText(view.getContext(),
              view.getContext().getString(StringIds.INVALID_FILE_FORMAT) + FileIconProvider.getInstance().supportedFormats,
              Toast.LENGTH_LONG).show();
          }
        }
      });
    }

  }

  public interface FileListListener {
    void onCompressed();

    void onFileSelected(LibraryFileModel model);
  }
}
