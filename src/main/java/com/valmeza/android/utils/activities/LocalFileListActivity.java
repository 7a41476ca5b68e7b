/*
 * Lets the user browse local folders, or the rows behind a content Uri, and pick one file to hand
 * back to the caller. The chosen path is stored on the FileIconProvider singleton and the activity
 * finishes with RESULT_OK. fileStack holds the folders opened so far and currentPath is the folder
 * on screen; onFileSelected pushes onto the stack and onBackPressed pops from it, and each change
 * reloads the list. onCreate reads the extras, builds the toolbar and seeds the stack, and
 * onResume then fills the list.
 */
package com.valmeza.android.utils.activities;

import app.res.strings.DrawableIds;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.res.strings.StringIds;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.files.icons.FileIconProvider;
import app.files.ui.CursorFileAdapter;
import app.files.ui.FileListAdapter;
import app.prefs.PreferenceStore;
import app.shared.core.components.media.tasks.SignatureUploader;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.utils.base.BaseActivity2;
import com.valmeza.android.utils.fileexplorer.model.LibraryFileModel;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileListActivity extends BaseActivity2 implements FileListAdapter.FileListListener {

    /**
     * Folder whose listing is shown. It comes from the PATH extra, or from the default attachment
     * path when that extra is empty, and is kept equal to the path of the last fileStack entry.
     */
    private String currentPath;
    /**
     * Folders opened so far, oldest first. A size of one means the user is at the starting folder,
     * where back closes the activity.
     */
    ArrayList<LibraryFileModel> fileStack = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Set only when the activity is started with a URI extra. While it is non-null the list comes
     * from a cursor and taps on folders do nothing.
     */
    private Uri fileUri;

    /**
     * The path goes to the FileIconProvider singleton, not into a result Intent; only RESULT_OK is
     * set before closing.
     */
    private void returnPath(String sPath) {
        FileIconProvider.getInstance().setResultPath(sPath);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Callers pass a one-element list. If the provider asks for confirmation, the paths go through
     * SignatureUploader behind a loading dialog, and the first path of its result is returned. On
     * failure the dialog is hidden and the activity stays open so another file can be picked.
     */
    private void confirmSelection(final ArrayList<String> filePaths) {
        if (FileIconProvider.getInstance().needsConfirmation()) {
            LoadingDialogManager.INSTANCE.showLoading(this);
            new SignatureUploader(this, filePaths, new TaskCallback<ArrayList<String>>() {
                @Override
                public void onSuccess(ArrayList<String> result) {
                    LoadingDialogManager.INSTANCE.hideLoading(LocalFileListActivity.this);
                    returnPath(result.get(0));
                }

                @Override
                public void onFail(TaskError error) {
                    LoadingDialogManager.INSTANCE.hideLoading(LocalFileListActivity.this);
                }
            }, true).start();
        } else {
            returnPath(filePaths.get(0));
        }
    }

    /**
     * Rebuilds the listing of currentPath with a new FileListAdapter on each call and sets the
     * toolbar title to the folder's name. An empty folder hides the list instead of showing an
     * empty adapter.
     */
    private void loadDirectory() {
        final ArrayList<LibraryFileModel> libraryFileModels = new ArrayList<>(0);
        File file = new File(currentPath);
        setToolbarTitle(new LibraryFileModel(file));
        libraryFileModels.addAll(FileIconProvider.toModels(file.listFiles()));
        if (libraryFileModels.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new FileListAdapter(libraryFileModels, this));
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadUriContents() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(new CursorFileAdapter(this, fileUri, new String[]{}, "_data", this));
    }

    /**
     * The back arrow is tinted white, or used untinted by resource id if the drawable cannot be
     * loaded. Its click goes through onBackPressed, so it steps up one folder before it closes the
     * screen.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(IdRes.toolBar);
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable navIcon = ContextCompat.getDrawable(this, DrawableIds.back_arrow);
        if (navIcon != null) {
            navIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(navIcon);
        } else {
            toolbar.setNavigationIcon(DrawableIds.back_arrow);
        }
        toolbar.setTitle("File List");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalFileListActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Must run after onCreate has read the extras. The stack is seeded only when it is empty, so
     * its first entry is always the starting folder.
     */
    private void initView() {
        recyclerView = findViewById(IdRes.fileRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = AttachmentUtils.ContextHelper.getDefaultPath(this);
        }
        File file = new File(currentPath);
        LibraryFileModel libraryFileModel = new LibraryFileModel(file);
        if (fileStack.size() == 0)
            fileStack.add(libraryFileModel);
    }

    @Override
    public void onCompressed() {
        loadDirectory();
    }

    /**
     * Folders are opened only in path mode. A file of an allowed format goes one of four ways:
     * signed and not signable returns at once; signed and signable, or unsigned and signable, goes
     * through confirmSelection; unsigned and not signable is checked against the size limit.
     */
    @Override
    public void onFileSelected(LibraryFileModel libraryFileModel) {
        if (libraryFileModel.isDirectory()) {
            if (fileUri == null) {
                fileStack.add(libraryFileModel);
                currentPath = libraryFileModel.getPath();
                loadDirectory();
            }
        } else if (libraryFileModel.isAllowedFormat()) {
            if (libraryFileModel.isSigned()) {
                if (!AttachmentUtils.ContextHelper.isSignable(libraryFileModel.getName())) {
                    returnPath(libraryFileModel.getPath());
                } else {
                    final ArrayList<String> filePaths = new ArrayList<>(0);
                    filePaths.add(libraryFileModel.getPath());
                    confirmSelection(filePaths);
                }
            } else {
                if (AttachmentUtils.ContextHelper.isSignable(libraryFileModel.getName())) {
                    final ArrayList<String> filePaths = new ArrayList<>(0);
                    filePaths.add(libraryFileModel.getPath());
                    confirmSelection(filePaths);
                } else {
                    // The preference value is in bytes. A file at or over it is rejected and its
                    // size is shown in MB to two decimals.
                    long minSize = (long) PreferenceStore.getInstance().getInt("108");
                    if (libraryFileModel.getSize() < minSize) {
                        returnPath(libraryFileModel.getPath());
                    } else {
                        // For example, 3145728 bytes / 1048576 gives "3.00", so the toast ends in
                        // "3.00MB".
                        Toast.makeText(this, getString(StringIds.ATTACH_MAXSIZE_VALIDATE) +
                                String.format("%.2f", ((double) libraryFileModel.getSize()) / (1024 * 1024)) + "MB",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // A disallowed format shows the list of allowed formats and keeps the picker open.
            Toast.makeText(this, getString(StringIds.INVALID_FILE_FORMAT)
                    + FileIconProvider.getInstance().allowedFormats, Toast.LENGTH_LONG).show();
        }
    }

    public void setToolbarTitle(LibraryFileModel libraryFileModel) {
        ((Toolbar) findViewById(IdRes.toolBar)).setTitle(libraryFileModel.getName());
    }

    @Override
    public void onBackPressed() {
        // The stack is replaced by a copy of all entries but the last, because subList is only a
        // view of the old list. The new last entry becomes currentPath. In URI mode the stack
        // stays at one entry, so back always closes.
        if (fileStack.size() <= 1)
            super.onBackPressed();
        else {
            List<LibraryFileModel> librariesList = fileStack.subList(0, fileStack.size() - 1);
            fileStack = new ArrayList<>(librariesList);
            currentPath = fileStack.get(fileStack.size() - 1).getPath();
            loadDirectory();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_local_file_list);
        // A URI extra takes precedence: when it is present, PATH is not read.
        if (getIntent().hasExtra("URI")) {
            fileUri = getIntent().getParcelableExtra("URI");
        } else {
            currentPath = getIntent().getStringExtra("PATH");
        }
        initToolbar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, which also gives the first display after onCreate
        // and shows folder changes made while paused.
        if (fileUri != null) loadUriContents();
        else loadDirectory();
    }
}
