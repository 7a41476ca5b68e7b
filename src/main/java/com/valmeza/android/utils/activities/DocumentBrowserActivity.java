/*
 * Shows a tabbed file browser. createIntent packs the allowed extensions, the maximum file size
 * and a compress flag into extras. Once storage read access is available, initializeData hands
 * these extras to FileIconProvider and only then builds the toolbar and the ViewPager with its
 * FilePagerAdapter linked to the TabLayout. Both back and up navigation simply finish the
 * activity.
 */
package com.valmeza.android.utils.activities;

import app.res.strings.ColorRes;
import app.res.strings.DrawableIds;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.res.strings.StringIds;
import app.util.AndroidUtils;
import app.files.ui.FilePagerAdapter;
import app.files.icons.FileIconProvider;
import app.common.android.utils.files.extras.FileExtras;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valmeza.android.utils.base.BaseActivity2;

import java.util.ArrayList;

public class DocumentBrowserActivity extends BaseActivity2 {
    private TextView toolbarTitle;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * The compress flag is always true for intents built here. The size limit is stored under
     * "allowedFileSize".
     */
    public static Intent createIntent(Context context, ArrayList<String> allowedFileExtensions,
                                      long maxAllowedFileSize) {
        Intent intent = new Intent(context, DocumentBrowserActivity.class);
        intent.putStringArrayListExtra("allowExtensionList", allowedFileExtensions);
        intent.putExtra("allowedFileSize", maxAllowedFileSize);
        intent.putExtra("allowFileCompress", true);
        return intent;
    }

    /**
     * Returns a new empty list when the intent, its extras or the FileExtras.EXTRA_LIST entry is
     * missing. Otherwise it copies that entry into a fresh list.
     */
    public static ArrayList<String> getAllowedExtensions(Intent intent) {
        ArrayList<String> allowedExtensions = new ArrayList(0);
        if (intent == null || intent.getExtras() == null || !intent
            .hasExtra(FileExtras.EXTRA_LIST)) {
            return allowedExtensions;
        }
        allowedExtensions.addAll(intent.getStringArrayListExtra(FileExtras.EXTRA_LIST));
        return allowedExtensions;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(IdRes.toolBar);
        toolbarTitle = toolbar.findViewById(IdRes.toolbar_title);
        toolbarTitle.setTextColor(Color.WHITE);
        toolbarTitle.setText(getString(StringIds.DOC_BROWSER));
        setSupportActionBar(toolbar);
        // Tablets get the delete drawable as their navigation icon and other devices the back
        // arrow. Either is tinted white with SRC_ATOP, which keeps the icon's shape and replaces
        // its colour.
        Drawable upArrow =
            ContextCompat.getDrawable(this, AndroidUtils.isTablet(this) ?
                DrawableIds.ic_action_delete : DrawableIds.back_arrow);
        if (upArrow != null) {
            upArrow.setColorFilter(ContextCompat.getColor(this, ColorRes.white), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
        // Valid only after setSupportActionBar. The built-in title is hidden because toolbar_title
        // already shows the text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void initView() {
        viewPager = findViewById(IdRes.viewPager);
        tabLayout = findViewById(IdRes.tabLayout);
        FilePagerAdapter filePagerAdapter = new FilePagerAdapter(
                this, getSupportFragmentManager());
        viewPager.setAdapter(filePagerAdapter);
        // Builds one tab per adapter page and keeps the tab selection and the page in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initializeData() {
        Intent data = getIntent();

        // Missing extras fall back to a size of -1 and compress set to false. FileIconProvider is
        // set up here, before initView creates the adapter.
        FileIconProvider
                .initialize(data.getStringArrayListExtra("allowExtensionList"),
                        data.getLongExtra("allowedFileSize", -1L));
        FileIconProvider.getInstance().setAllowFileCompress(data.
                getBooleanExtra("allowFileCompress", false));
        initToolbar();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, with no fragment back stack handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(LayoutRes.activity_document);
        // Runtime permissions exist only from API 23. Older devices go straight to initializeData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When this check returns false, only a toast is shown. The views then stay empty
            // unless onRequestPermissionsResult later calls initializeData.
            if (!AndroidUtils
                    .checkOrRequestPermission(this,
                            "android.permission.READ_EXTERNAL_STORAGE")) {
                Toast.makeText(this,
                        getString(StringIds.STORAGE_ERROR),
                        Toast.LENGTH_SHORT).show();
            } else {
                initializeData();
            }
        } else {
            initializeData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Result of the storage permission request
        if (requestCode == 52) {
            // An empty grantResults array counts as a denial, so the activity closes instead of
            // browsing without storage access.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,
                        getString(StringIds.STORAGE_ERROR), Toast.LENGTH_SHORT)
                        .show();
                finish();
            } else {
                initializeData();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up arrow through the same finish path. Returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

}
