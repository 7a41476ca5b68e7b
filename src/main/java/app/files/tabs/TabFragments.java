package app.files.tabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.android.utils.files.extras.FileExtras;
import app.files.icons.FileIconProvider;
import app.files.ui.CursorFileAdapter;
import app.files.ui.FileListAdapter;
import app.log.Logger;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.fileexplorer.model.LibraryFileModel;

import java.io.File;
import java.util.ArrayList;

/**
 * One tab of the document browser: TYPE_BROWSE walks the device storage folder by folder,
 * TYPE_RECENT lists the files most recently changed. A picked file that the session accepts is
 * returned to the browser's caller under FileExtras.EXTRA_LIST.
 */
public class TabFragments extends Fragment implements FileListAdapter.FileListListener {

    public static final int TYPE_BROWSE = 2;
    public static final int TYPE_RECENT = 4;
    private static final String ARG_TYPE = "TYPE";

    private RecyclerView recyclerView;
    private int type;
    private File currentFolder;

    public static TabFragments newInstance(int type) {
        TabFragments fragment = new TabFragments();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_tab, container, false);
        recyclerView = view.findViewById(R.id.fileRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        type = getArguments() != null ? getArguments().getInt(ARG_TYPE, TYPE_BROWSE) : TYPE_BROWSE;
        if (type == TYPE_RECENT) {
            loadRecent();
        } else {
            currentFolder = Environment.getExternalStorageDirectory();
            loadFolder();
        }
        return view;
    }

    private void loadFolder() {
        recyclerView.setAdapter(new FileListAdapter(
                new ArrayList<>(FileIconProvider.toModels(currentFolder.listFiles())), this));
    }

    private void loadRecent() {
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            recyclerView.setAdapter(new CursorFileAdapter(getContext(), uri, new String[]{"_id", "_data"}, "_data",
                    MediaStore.Files.FileColumns.MIME_TYPE + " IS NOT NULL", null,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC", this));
        } catch (Exception e) {
            // No media store (or no permission to read it): the tab stays empty.
            Logger.INSTANCE.logException("TabFragments", e);
        }
    }

    @Override
    public void onCompressed() {
        if (type == TYPE_BROWSE) {
            loadFolder();
        }
    }

    @Override
    public void onFileSelected(LibraryFileModel model) {
        if (model == null || getActivity() == null) {
            return;
        }
        if (model.isDirectory()) {
            if (type == TYPE_BROWSE) {
                currentFolder = new File(model.getPath());
                loadFolder();
            }
            return;
        }
        if (!model.isAllowedFormat()) {
            Toast.makeText(getContext(), getString(R.string.INVALID_FILE_FORMAT)
                    + FileIconProvider.getInstance().allowedFormats, Toast.LENGTH_LONG).show();
            return;
        }
        if (!model.isSigned()) {
            Toast.makeText(getContext(), getString(R.string.ATTACH_MAXSIZE_VALIDATE)
                    + model.getSizeText(), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> paths = new ArrayList<>(1);
        paths.add(model.getPath());
        Intent result = new Intent();
        result.putStringArrayListExtra(FileExtras.EXTRA_LIST, paths);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }
}
