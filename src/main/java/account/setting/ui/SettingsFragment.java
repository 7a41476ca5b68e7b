/*
 * Settings screen that shows account, server and domain settings and lets a hidden developer mode
 * edit them. onAttach stores the context every later step uses. onCreateView binds views, reads
 * the developer flag from preference "P10010" and calls refreshViews, which derives each section's
 * visibility from that flag and from AccountConfig. Taps on editable fields open showEditDialog,
 * whose listener classes write the value back and call clearSavedSettings to close the dialog and
 * refresh. Domains are listed by DomainAdapter with swipe-to-delete and a three-second undo, and a
 * bottom sheet offers emailing, sharing or downloading log files with a generated report.
 */
package account.setting.ui;

import app.res.strings.AppResources;
import app.res.strings.ColorRes;
import app.res.strings.DimenResources;
import app.res.strings.DrawableRes2;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.res.strings.StyleResources;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.info.DeviceInfo;
import app.ui.domain.list.DomainListAdapter;
import account.settings.store.AccountConfig;
import account.session.AppPreferencesManager;
import account.session.JwtTokenValidator;
import account.session.UserAccountManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.valmeza.android.account.managers.accountsetting.activities.UtilsSettingActivity;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.derivative.StringProvider;
import com.valmeza.android.account.managers.logins.FingerprintAuthenticator;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.qrcodeproject.activities.QRCodeScannerActivity;
import com.valmeza.android.account.managers.qrcodeproject.models.EmailRecipients;
import com.valmeza.android.account.managers.qrcodeproject.models.LanguageOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Besides being the click target of the editable fields, it receives the report sheet's choices
 * through onDomainSelected; onSharedPreferenceChanged has an empty body.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        DomainListAdapter.DomainSelectListener {

    /**
     * Counts presses on the version text since the last reset; resetTapTask sets it back to zero
     * two seconds after the first press.
     */
    private int tapCount = 0;
    /**
     * Created in enableDevModeTap together with resetTapTask, so both are set only when
     * onCreateView found a version string.
     */
    private Handler handler;
    private Runnable resetTapTask;
    LinearLayout registrationLayout;
    EditText registrationCodeInput;
    LinearLayout dasUrlLayout;
    EditText dasUrlInput;
    LinearLayout urlLayout;
    EditText serverUrlInput;
    LinearLayout domainLayout;
    RecyclerView domainList;
    private View addDomainButton;
    LinearLayout proxyUrlLayout;
    EditText proxyUrlInput;
    EditText proxyPortInput;

    /**
     * Set in onAttach. Every AccountConfig, toast and dialog here is built from it, so none of
     * this code may run before the fragment is attached.
     */
    Context context;
    TextView serverUrlLabel;
    TextView dasUrlLabel;
    TextView registrationCodeLabel;
    TextView domainKeyLabel;


    /**
     * Loaded from preference "P10010" in onCreateView and written back on each toggle. It gates
     * field editing in onClick, swiping in the domain list and many visibility rules in
     * refreshViews.
     */
    private boolean developerMode = false;
    LinearLayout languageLayout;
    LinearLayout languageSelector;
    /**
     * Kept as a field so the selection callback can dismiss the dialog that reported the choice.
     */
    private LanguageSelectionDialog languageDialog;
    TextView selectedLanguageText;
    LinearLayout scanOptionLayout;
    LinearLayout scanOptionInnerLayout;
    LinearLayout emailLogLayout;
    LinearLayout emailLogInnerLayout;

    LinearLayout versionsLayout;
    LinearLayout clearDataLayout;
    LinearLayout clearDataInnerLayout;

    /**
     * Bitmap of the DELETE label, built on the first swipe and reused by later swipe callbacks of
     * this fragment.
     */
    private Bitmap deleteIcon;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Every editable field and the add-domain button route here. Outside developer mode taps are
     * ignored, so the fields act as read-only labels.
     */
    @Override
    public void onClick(View v) {
        if (developerMode == true) {
            showEditDialog(v.getId());
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutRes.fragment_rflx_setting, container, false);
        registrationLayout = view.findViewById(IdRes.registrationLayout);
        registrationCodeInput = view.findViewById(IdRes.edit_registrationcode);
        dasUrlLayout = view.findViewById(IdRes.dasUrlLayout);
        serverUrlInput = view.findViewById(IdRes.edit_serverurl);
        dasUrlInput = view.findViewById(IdRes.edit_dasurl);
        urlLayout = view.findViewById(IdRes.urlLayout);
        domainLayout = view.findViewById(IdRes.domainLayout);
        addDomainButton = view.findViewById(IdRes.add_domain);
        domainList = view.findViewById(IdRes.domainList);
        proxyUrlLayout = view.findViewById(IdRes.proxyUrlLayout);

        // The proxy fields are looked up, filled and made clickable only when this flag is set.
        // Only then are proxyUrlInput and proxyPortInput assigned, and only then can their edit
        // dialogs be opened.
        if (new AccountConfig(context).getSecondaryFlag()) {
            proxyUrlLayout.setVisibility(View.VISIBLE);
            proxyUrlInput = view.findViewById(IdRes.edit_proxy_url);
            proxyUrlInput.setText(new AccountConfig(context).getServerVersion());
            proxyUrlInput.setOnClickListener(this);
            proxyPortInput = view.findViewById(IdRes.edit_proxy_port);
            proxyPortInput.setText(new AccountConfig(context).getServerName());
            proxyPortInput.setOnClickListener(this);
        }

        languageLayout = view.findViewById(IdRes.languageLayout);
        languageSelector = view.findViewById(IdRes.languageSelector);
        selectedLanguageText = view.findViewById(IdRes.selectedLanguage);

        languageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. The chosen option is stored as Gson JSON
                // through setProductKey and its description is shown at once.
                languageDialog = LanguageSelectionDialog.newInstance();
                languageDialog.setListener(new LanguageSelectionDialog.LanguageSelectListener() {
                    @Override
                    public void onLanguageSelected(LanguageOption language) {
                        new AccountConfig(context).setProductKey(new Gson().toJson(language));
                        selectedLanguageText.setText(language.getDescription());
                        languageDialog.dismiss();
                    }
                });
                languageDialog.show(getFragmentManager(), "TAG");
            }
        });

        serverUrlLabel = view.findViewById(IdRes.serverurl);
        dasUrlLabel = view.findViewById(IdRes.dasurl);
        registrationCodeLabel = view.findViewById(IdRes.registrationcode);
        domainKeyLabel = view.findViewById(IdRes.domainkey);

        domainKeyLabel.setText(StringProvider.instance.getString(AppResources.DOMAIN_KEY));
        registrationCodeLabel.setText(StringProvider.instance.getString(AppResources.REGISTRATION_CODE));
        dasUrlLabel.setText(StringProvider.instance.getString(AppResources.DAS_URL));
        serverUrlLabel.setText(StringProvider.instance.getString(AppResources.SERVER_URL));

        // Must be read before refreshViews and setupDomainList below, since both branch on it.
        developerMode = AppPreferencesManager.Companion.getInstance().getBoolean("P10010");

        scanOptionLayout = view.findViewById(IdRes.scanOptionLayout);
        scanOptionInnerLayout = view.findViewById(IdRes.scanOptionInnerLayout);
        versionsLayout = view.findViewById(IdRes.versionsLayout);
        clearDataLayout = view.findViewById(IdRes.clearDataLayout);
        clearDataInnerLayout = view.findViewById(IdRes.clearDataInnerLayout);

        // Runs after every view it touches has been looked up above; calling it earlier would
        // dereference null fields.
        refreshViews();

        serverUrlInput.setText(getServerUrl());
        serverUrlInput.setOnClickListener(this);

        domainList.setLayoutManager(new LinearLayoutManager(context));
        setupDomainList();
        addDomainButton.setOnClickListener(this);

        TextView versionTextView = view.findViewById(IdRes.build_version_text);
        // Preference "P100022" is preferred and "P10006" is the fallback. With neither set, the
        // version text stays as inflated and the developer-mode tap gesture is never installed.
        String versionFromPref = AppPreferencesManager.Companion.getInstance().getString("P100022");
        if (TextUtils.isEmpty(versionFromPref)) {
            versionFromPref = AppPreferencesManager.Companion.getInstance().getString("P10006");
        }
        if (versionTextView != null && !TextUtils.isEmpty(versionFromPref)) {
            versionTextView.setText(versionFromPref);
            enableDevModeTap(versionTextView);
            TextView version = view.findViewById(IdRes.appversion);
            version.setText(versionFromPref);
        }

        // With no host activity, the email row is left in its inflated state.
        if (getActivity() != null) {
            emailLogLayout = view.findViewById(IdRes.emailLogLayout);
            emailLogInnerLayout = view.findViewById(IdRes.emailLogInnerLayout);

            if(emailLogLayout!=null){
                // The report row shows only when getFlag57344 is set. A failure while building the
                // sheet is logged instead of crashing the tap.
                emailLogLayout.setVisibility(new AccountConfig(context).getFlag57344() ? View.VISIBLE : View.GONE);
                emailLogInnerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            showReportBottomSheet();
                        } catch (Exception e) {
                            LogRouter.instance.logError("RFLXSettingFragment", e.getMessage());
                        }
                    }
                });

            }
        }

        setHasOptionsMenu(true);

        return view;

    }

    /**
     * While the list animates a removal or insertion, paints white over the gap between rows
     * sliding in opposite directions; when nothing animates, it draws nothing of its own.
     */
    private void addDividerDecoration() {
        domainList.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable divider;
            boolean initialized;

            private void initDivider() {
                divider = new ColorDrawable(Color.WHITE);
                initialized = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The drawable is made once, on the first draw, and reused on every later frame.
                if (!initialized) {
                    initDivider();
                }
                if (parent.getItemAnimator().isRunning()) {
                    int top = 0;
                    int bottom = 0;
                    int left = 0;
                    int right = parent.getWidth();

                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    int childCount = parent.getLayoutManager().getChildCount();

                    // Children are scanned top to bottom. The last one offset upwards and the
                    // first one offset downwards mark the two edges of the gap.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            if (firstViewComingUp == null) firstViewComingUp = child;
                        }
                    }

                    // Example: a row with bottom 300 and translationY -40, and a row with top 300
                    // and translationY 60, give top 260 and bottom 360, so a 100 px band is filled
                    // across the width.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    // If no child is offset, top and bottom stay 0 and the band has zero height.
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                super.onDraw(c, parent, state);
            }
        });
    }

    /**
     * Installs an ItemTouchHelper with no drag directions and left swipe only. A swipe paints a
     * red background with a DELETE label behind the row, then hands the row to DomainAdapter for
     * delayed or immediate removal.
     */
    private void attachSwipeToDelete() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable icon;
            boolean initialized;
            int height;

            // Built lazily on the first draw. The bitmap is stored on the fragment so later
            // callbacks reuse it, and the field named height is the icon's gap in pixels from the
            // row's right edge.
            private void initDrawables() {
                background = new ColorDrawable(ContextCompat.getColor(context, ColorRes.account_red));
                if (deleteIcon == null) {
                    deleteIcon = textToBitmap(StringProvider.instance.getString(AppResources.DELETE), new DeviceInfo().dpToPx(15),
                            ContextCompat.getColor(context, ColorRes.account_white));
                }
                icon = new BitmapDrawable(getResources(), deleteIcon);
                height = 16;
                initialized = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Rows can't be dragged, so every move is refused.
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A row already waiting for removal returns 0 here, so it can't be swiped again
                // while its undo button shows. Other rows keep the left direction given to the
                // constructor.
                int position = viewHolder.getAdapterPosition();
                DomainAdapter testAdapter = (DomainAdapter) recyclerView.getAdapter();
                if (testAdapter.isSwipeEnabled() && testAdapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();
                DomainAdapter adapter = (DomainAdapter) domainList.getAdapter();
                // With swipeEnabled set, the row becomes an undo row that is removed three seconds
                // later; otherwise it is removed at once.
                boolean undoOn = adapter.isSwipeEnabled();
                if (undoOn) {
                    adapter.scheduleRemoval(swipedPosition);
                } else {
                    adapter.removeDomain(swipedPosition);
                }
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Read each time a swipe could start, so toggling developer mode turns swiping on
                // or off without attaching a new helper.
                return developerMode;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // A row with no adapter position, as during its removal, is skipped entirely,
                // including the default translation below.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (!initialized) {
                    initDrawables();
                }

                // dX is negative for a left swipe. With a row's right edge at 1080 and dX -200,
                // the red band spans 880 to 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = icon.getIntrinsicWidth();
                int intrinsicHeight = icon.getIntrinsicHeight();

                // The icon is right-aligned with the 16 px gap and centred vertically. For
                // example, a 120 px row at top 100 with a 40 px icon puts the icon at 140 to 180.
                int left = itemView.getRight() - height - intrinsicWidth;
                int right = itemView.getRight() - height;
                int top = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int bottom = top + intrinsicHeight;
                icon.setBounds(left, top, right, bottom);
                icon.draw(c);

                // The default implementation moves the row itself by dX, over the drawn
                // background.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(domainList);
    }

    /**
     * In developer mode this attaches the swipe helper and the divider decoration after the
     * adapter is set, unless refreshViews has attached them already.
     */
    private void setupDomainList() {
        domainList.setLayoutManager(new LinearLayoutManager(context));
        // Each new DomainAdapter reloads the domain list from AccountConfig in its constructor.
        domainList.setAdapter(new DomainAdapter());
        if (developerMode && domainList.getItemDecorationCount() == 0) {
            attachSwipeToDelete();
            addDividerDecoration();
        }
    }

    /**
     * Writing to Downloads needs WRITE_EXTERNAL_STORAGE. When it is missing, the system prompt
     * opens with request code 1, and onRequestPermissionsResult starts the export only if it is
     * granted.
     */
    private void checkStoragePermission() {
        int permissionCheck = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The cast requires the host context to be a UtilsSettingActivity.
            ActivityCompat.shouldShowRequestPermissionRationale((UtilsSettingActivity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            saveLogsToDownloads();
        }

    }

    /**
     * Copies the app's own log file "<package>.txt" in internal storage, if present, and every
     * path in the comma-separated getAppConfigB list into the public Downloads folder. Empty
     * entries are skipped, so "x,,y" exports x and y. A failure on one file is printed and the
     * loop carries on.
     */
    private void saveLogsToDownloads() {
        List<String> logFiles = Arrays.asList(new DeviceInfo().getAppConfigB(context).split(","));

        ArrayList<String> filePaths = new ArrayList<>();
        File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/" + context.getPackageName() + ".txt");

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (directory.exists()) {

            String path = directory.getAbsolutePath(); // ***File path ***
            filePaths.add(path);
        }
        filePaths.addAll(logFiles);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        File dir = new File(path);

        if (!filePaths.isEmpty()) {
            for (String strPath : filePaths) {
                if (!TextUtils.isEmpty(strPath)) {
                    File file = new File(strPath);
                    try {
                        exportLogFile(file, dir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies one file whole via FileChannel.transferTo, registers the copy with DownloadManager so
     * it appears among downloads, and toasts DOWNLOADED. mkdir creates only the last path segment;
     * if it fails, the method returns with nothing copied.
     */
    private void exportLogFile(File filePath, File dir) throws IOException {
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return;
            }
        }

        // The name is the report subject, a yyyyMMdd_HHmmss stamp and the source file's own name,
        // so the files exported in one go keep apart.
        String dateTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File dest = new File(dir.getPath() + File.separator + buildReportSubject() + dateTimeStamp + "_" + filePath.getName() + ".txt");

        FileChannel src = null;
        FileChannel dst = null;

        // Failures while opening or copying are printed rather than thrown, and the code still
        // goes on to the DownloadManager step.
        try {
            src = new FileInputStream(filePath).getChannel();
            dst = new FileOutputStream(dest).getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            src.transferTo(0, src.size(), dst);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Both channels are closed in finally whether or not the copy succeeded; a channel
            // left null by a failed open is skipped.
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The third argument marks the file as not scannable by the media scanner, and the last
        // asks the system to show a notification for the entry.
        mgr.addCompletedDownload(dest.getName(), dest.getName(), false, "text/plain", dest.getAbsolutePath(), dest.length(), true);
        Toast.makeText(context, StringProvider.instance.getString(AppResources.DOWNLOADED), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the prompt is interrupted, counts as a denial and shows
        // STORAGE_ERROR.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, StringProvider.instance.getString(AppResources.STORAGE_ERROR), Toast.LENGTH_SHORT).show();
        } else {
            saveLogsToDownloads();

        }

    }

    /**
     * Builds one explicit ACTION_SEND intent per installed mail app and offers them in a chooser.
     * Recipients come from the Gson-parsed JSON stored under getDeviceId. Each of To, Cc and Bcc
     * that is missing or empty there falls back to the comma-separated getAppConfigA list.
     */
    private void sendEmailReport() {

        String deviceId = new AccountConfig(context).getDeviceId();
        Gson gson = new Gson();
        EmailRecipients recs = gson.fromJson(deviceId, EmailRecipients.class);
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);
        email.setType("text/plain");

        // Apps that answer a plain-text ACTION_SEND are listed; only those whose package name
        // contains one of the four substrings below are kept.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(email, 0);


        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent();
                String packageName = info.activityInfo.packageName;
                String className = info.activityInfo.name;

                if (!packageName.contains("android.email") && !packageName.contains("android.gm")
                        && !packageName.contains("com.yahoo") && !packageName.contains("com.microsoft"))
                    continue;

                targetedShare.setComponent(new ComponentName(packageName, className));
                targetedShare.setAction(Intent.ACTION_SEND);
                targetedShare.setType("text/plain");

                targetedShare.putExtra(Intent.EXTRA_SUBJECT, buildReportSubject());
                targetedShare.putExtra(Intent.EXTRA_TEXT, buildReportBody());
                // recs is null when nothing parses, so each branch checks it before reading its
                // list.
                if (recs != null && recs.getToRecipients() != null && !recs.getToRecipients().isEmpty()) {
                    targetedShare.putExtra(Intent.EXTRA_EMAIL, recs.getToRecipients().toArray(new String[0]));
                } else {
                    targetedShare.putExtra(Intent.EXTRA_EMAIL, new DeviceInfo().getAppConfigA(context).split(","));
                }
                if (recs != null && recs.getCcRecipients() != null && !recs.getCcRecipients().isEmpty()) {
                    targetedShare.putExtra(Intent.EXTRA_CC, recs.getCcRecipients().toArray(new String[0]));
                } else {
                    targetedShare.putExtra(Intent.EXTRA_CC, new DeviceInfo().getAppConfigA(context).split(","));
                }
                if (recs != null && recs.getBccRecipients() != null && !recs.getBccRecipients().isEmpty()) {
                    targetedShare.putExtra(Intent.EXTRA_BCC, recs.getBccRecipients().toArray(new String[0]));
                } else {
                    targetedShare.putExtra(Intent.EXTRA_BCC, new DeviceInfo().getAppConfigA(context).split(","));
                }


                // The attachment is the app's own log file if it exists, otherwise the first
                // non-empty entry of getAppConfigB. With neither, no stream is attached.
                File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/" + context.getPackageName() + ".txt");
                if (!directory.exists()) {
                    // Fall back to the first configured log file
                    List<String> defaultLogFiles = Arrays.asList(new DeviceInfo().getAppConfigB(context).split(","));
                    for (String filePath : defaultLogFiles) {
                        if (TextUtils.isEmpty(filePath)) {
                            continue;
                        }
                        directory = new File(filePath);
                        targetedShare.putExtra(Intent.EXTRA_STREAM, new DeviceInfo().getFileUri(context, directory));
                        break;
                    }
                } else {
                    targetedShare.putExtra(Intent.EXTRA_STREAM, new DeviceInfo().getFileUri(context, directory));
                }


                targetedShareIntents.add(targetedShare);
            }
        }
        // With no matching mail app, an APP_NOT_FOUND toast is shown instead.
        if (targetedShareIntents.isEmpty()) {
            Toast.makeText(context, StringProvider.instance.getString(AppResources.APP_NOT_FOUND), Toast.LENGTH_SHORT).show();
        } else {
            // The first intent becomes the chooser's main target and the rest are added as
            // EXTRA_INITIAL_INTENTS, so every kept app is offered once.
            Intent chooserIntent = Intent
                    .createChooser(targetedShareIntents.remove(0), StringProvider.instance.getString(AppResources.SEND_MAIL));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[]{}));

            startActivity(chooserIntent);
        }

    }

    /**
     * Started through the activity with request code 1, so the scan result arrives at the
     * activity's onActivityResult, not this fragment's.
     */
    private void openQrScanner() {
        Intent intent = new Intent(context, QRCodeScannerActivity.class);
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Renders one line of text into a bitmap just large enough for it. Example: a paint with
     * ascent -14 and descent 4 gives baseline 14 and height (int)(14 + 4 + 0.5) = 18.
     */
    public Bitmap textToBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Builds a single-line edit dialog whose title, hint and starting text depend on the view id;
     * an id not listed below gets an untitled, empty box. Confirm and Cancel are added with null
     * listeners and replaced by EditUrlDialogListener once the dialog shows, so they don't
     * auto-dismiss and the handlers decide.
     */
    public void showEditDialog(int viewId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, StyleResources.account_AppTheme_AppCompatAlertDialogStyle);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText editBox = new EditText(context);
        editBox.setSingleLine();

        if (viewId == IdRes.edit_serverurl) {
            setStyledTitle(alert, StringProvider.instance.getString(AppResources.EDIT_APPLICATION_URL));
            editBox.setText(getServerUrl());
            editBox.setHint(StringProvider.instance.getString(AppResources.ENTER_APPLICATION_URL));

        } else if (viewId == IdRes.add_domain) {
            setStyledTitle(alert, StringProvider.instance.getString(AppResources.ADD_DOMAIN));
            editBox.setHint(StringProvider.instance.getString(AppResources.ENTER_DOMAIN));
        } else if (viewId == IdRes.edit_proxy_url) {
            setStyledTitle(alert, StringProvider.instance.getString(AppResources.PREF_PROXY_URL_LABEL));
            // The proxy branches read proxyUrlInput and proxyPortInput, which onCreateView assigns
            // only when getSecondaryFlag is set.
            editBox.setText(proxyUrlInput.getText());
        } else if (viewId == IdRes.edit_proxy_port) {
            setStyledTitle(alert, StringProvider.instance.getString(AppResources.PREF_PROXY_PORT_LABEL));
            editBox.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The port box accepts digits only, up to five characters.
            editBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            editBox.setText(proxyPortInput.getText());
        } else if (viewId == IdRes.edit_dasurl) {
            setStyledTitle(alert, StringProvider.instance.getString(AppResources.EDIT_DAS_URL));
            editBox.setText(dasUrlInput.getText());
        }

        editBox.setHighlightColor(ContextCompat.getColor(context, ColorRes.account_dark_gray));
        // The cursor starts after the prefilled text.
        editBox.setSelection(editBox.getText().length());
        editBox.setBackgroundResource(DrawableRes2.account_setting_edit_box);
        layout.addView(editBox);
        layout.setPadding(new DeviceInfo().dpToPx((int) getResources().getDimension(DimenResources.account_def_margin)),
                new DeviceInfo().dpToPx((int) getResources().getDimension(DimenResources.account_def_margin)),
                new DeviceInfo().dpToPx((int) getResources().getDimension(DimenResources.account_def_margin)),
                new DeviceInfo().dpToPx((int) getResources().getDimension(DimenResources.account_def_margin)));
        alert.setView(layout);
        // Back presses and outside touches can't close the dialog; only its buttons can.
        alert.setCancelable(false);
        alert.setPositiveButton(StringProvider.instance.getString(AppResources.CONFIRM), null);
        alert.setNegativeButton(StringProvider.instance.getString(AppResources.CANCEL), null);

        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnShowListener(new EditUrlDialogListener(this, dialog, viewId, editBox));
        dialog.show();

    }

    /**
     * Reads the same id 256 that saveServerUrl writes with putUrl.
     */
    private String getServerUrl() {
        return new AccountConfig(context).getUrlWithSlashById(256);
    }


    /**
     * Recomputes every section's visibility and the DAS URL field from developerMode and stored
     * settings. It runs from onCreateView, after each saved edit through clearSavedSettings, and
     * on each developer-mode toggle. The click listeners it sets are replaced, not added, on each
     * run.
     */
    private void refreshViews() {
        // These first assignments are defaults; the rules below override the clear-data, URL and
        // domain visibility.
        urlLayout.setVisibility(developerMode ? View.VISIBLE : View.GONE);
        domainLayout.setVisibility(developerMode ? View.VISIBLE : View.GONE);
        dasUrlLayout.setVisibility(developerMode ? View.VISIBLE : View.GONE);
        addDomainButton.setVisibility(developerMode ? View.VISIBLE : View.GONE);
        clearDataLayout.setVisibility(developerMode ? View.VISIBLE : View.GONE);
        serverUrlInput.setBackgroundResource(android.R.color.transparent);

        // Clear data also shows outside developer mode when getQuaternaryFlag is set.
        if (developerMode || new AccountConfig(context).getQuaternaryFlag()) {
            clearDataLayout.setVisibility(View.VISIBLE);
        } else {
            clearDataLayout.setVisibility(View.GONE);
        }

        if (developerMode) {
            // Attached once per list; the swipe helper is one of the list's decorations itself.
            if (domainList.getItemDecorationCount() == 0) {
                attachSwipeToDelete();
                addDividerDecoration();
            }
            serverUrlInput.setBackgroundResource(DrawableRes2.account_setting_edit_box);
        }

        // A stored registration code shows its row; outside developer mode, the URL and domain
        // sections then stay hidden.
        UserAccountManager testManager = new UserAccountManager(context);
        String code = testManager.getRegistrationCode();
        if (!TextUtils.isEmpty(code)) {
            registrationLayout.setVisibility(View.VISIBLE);
            registrationCodeInput.setText(code);
        } else {
            registrationLayout.setVisibility(View.GONE);
        }

        // Example: outside developer mode, a valid URL under id 256 and no registration code show
        // both sections, while a registration code hides them.
        if ((new AccountConfig(context).isValidUrl(256) && registrationLayout.getVisibility() == View.GONE) || developerMode) {
            urlLayout.setVisibility(View.VISIBLE);
            domainLayout.setVisibility(View.VISIBLE);
        } else {
            urlLayout.setVisibility(View.GONE);
            domainLayout.setVisibility(View.GONE);
        }

        // A non-empty account selection forces the domain section on, whatever the rule above
        // decided.
        if (!TextUtils.isEmpty(new AccountConfig(context).getAccountSelection())) {
            domainLayout.setVisibility(View.VISIBLE);
        }

        // Language selection appears only once a country is stored, showing the stored option's
        // description if there is one.
        if (!TextUtils.isEmpty(new AccountConfig(context).getCountry())) {
            languageLayout.setVisibility(View.VISIBLE);
            LanguageOption optionSelected = new AccountConfig(context).getSelectedLanguageOption();
            if (optionSelected != null) {
                selectedLanguageText.setText(optionSelected.getDescription());
            }
        } else {
            languageLayout.setVisibility(View.GONE);
        }
        if (developerMode) {
            scanOptionLayout.setVisibility(View.VISIBLE);
        } else {
            // Whenever scanOptionLayout exists, the next statement overwrites the visibility set
            // here, so outside developer mode getFlag4980736 decides.
            if (scanOptionLayout != null && AppPreferencesManager.Companion.getInstance().getBoolean("P10012") || AppPreferencesManager.Companion.getInstance().getBoolean("P100097")) {
                scanOptionLayout.setVisibility(View.GONE);
            }
            if(scanOptionLayout!=null)
            {
                scanOptionLayout.setVisibility(new AccountConfig(context).getFlag4980736() ? View.VISIBLE : View.GONE);

            }

        }
        scanOptionInnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQrScanner();
            }
        });
        // The versions section shows only in developer mode.
        versionsLayout.setVisibility(developerMode ? View.VISIBLE : View.GONE);
        // In developer mode the field shows the DAS URL saved from the edit dialog under
        // "P100096"; otherwise it shows "P10008".
        dasUrlInput.setText(developerMode ? AppPreferencesManager.Companion.getInstance().getString("P100096")
                : AppPreferencesManager.Companion.getInstance().getString("P10008"));
        dasUrlInput.setOnClickListener(this);
        // Clear data runs in a fixed order. It wipes and resets AccountConfig, then invalidates
        // the stored token if an authenticator exists and a token id is stored. Next it clears the
        // registration code and the account, and clears fingerprint data on API 23 and above.
        // Finally it turns developer mode off in preferences and reopens the QR scanner with
        // FROM_CLEAR_DATA set.
        clearDataInnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AccountConfig(context).clearSettings(true);
                new AccountConfig(context).resetConfiguration();
                if (new JwtTokenValidator(context).hasAuthenticator()) {
                    String token_id = AppPreferencesManager.Companion.getInstance().getString("P100017");
                    if (!TextUtils.isEmpty(token_id)) {
                        new JwtTokenValidator(context).invalidateToken(token_id);
                    }
                }
                AppPreferencesManager.Companion.getInstance().clearRegistrationCode();
                new UserAccountManager(context).invalidateAccount(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintAuthenticator fa = new FingerprintAuthenticator(context);
                    fa.clearStoredData(context);
                }
                AppPreferencesManager.Companion.getInstance().putBoolean("P10010", false);
                Intent intent = new Intent(context, QRCodeScannerActivity.class);
                intent.putExtra("FROM_CLEAR_DATA", true);
                getActivity().startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * Common end of every saved edit. It closes the given dialog, hides the keyboard, blanks the
     * product key and country, removes two URL entries from AccountConfig and refreshes the
     * screen. Blanking the country hides the language section on that refresh.
     */
    void clearSavedSettings(DialogInterface dialog) {
        dialog.cancel();
        new DeviceInfo().hideKeyboard(context);
        new AccountConfig(context).setProductKey("");
        new AccountConfig(context).setCountry("");
        new AccountConfig(context).removeUrlKey(10485760);
        new AccountConfig(context).removeUrlKey(22020096);
        refreshViews();
    }

    /**
     * Asks whether to keep a DAS URL whose upload reported failure. previousDialog is the
     * still-open edit dialog, which DasUrlConfirmClickListener closes after saving;
     * DasUrlDialogListener wires the buttons once the prompt shows.
     */
    void confirmSaveUrl(final String url, final DialogInterface previousDialog) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, StyleResources.account_AppTheme_AlertDialogStyle);
        alert.setMessage(getString(AppResources.SAVE_EDITED_DAS_URL_MESSAGE));
        alert.setPositiveButton(StringProvider.instance.getString(AppResources.YES), null);
        alert.setNegativeButton(StringProvider.instance.getString(AppResources.CANCEL), null);
        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(new DasUrlDialogListener(this, dialog, url, previousDialog));
        dialog.show();
    }

    /**
     * Only the positive button sends the report; Cancel and outside taps just close the prompt.
     */
    private void confirmEmailRedirect() {
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    sendEmailReport();
                }
            }
        };

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(StringProvider.instance.getString(AppResources.ASK_EMAIL_REDIRECT))
                .setPositiveButton(StringProvider.instance.getString(AppResources.PROCEED), dialogListener)
                .setNegativeButton(StringProvider.instance.getString(AppResources.CANCEL), dialogListener)
                .setCancelable(true)
                .show();
    }

    /**
     * Zeroes the tap counter and, if asked, drops the pending reset. An exception is logged, and
     * if removeCallbacks is what throws, the counter keeps its value.
     */
    private void cancelPendingReset(boolean removeCallbacks) {
        try {
            if (removeCallbacks) {
                handler.removeCallbacks(resetTapTask);
            }
            tapCount = 0;
        } catch (Exception e) {
            LogRouter.instance.logException("RFLXSettingFragment", e);
        }

    }

    void saveServerUrl(String url) {
        new AccountConfig(context).putUrl(256, url);

    }

    /**
     * Colours the whole title account_black with one span covering every character.
     */
    public void setStyledTitle(AlertDialog.Builder dialogBuilder, String title) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.account_black));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        ssBuilder.setSpan(colorSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogBuilder.setTitle(ssBuilder);
    }


    /**
     * onDomainSelected treats 0 as email, 1 as share, 2 as download and 3 as cancel, the same
     * order as these labels, so reordering here means changing the cases there.
     */
    public void setupShareSheet(BottomSheetDialog shareSheetDialog) {

        ArrayList<String> labels = new ArrayList<>();

        labels.add(StringProvider.instance.getString(AppResources.EMAIL));
        labels.add(StringProvider.instance.getString(AppResources.SHARE_LOGS));
        labels.add(StringProvider.instance.getString(AppResources.DOWNLOAD));
        labels.add(StringProvider.instance.getString(AppResources.CANCEL));

        RecyclerView recyclerView = shareSheetDialog.findViewById(IdRes.bottom_sheet_recyclerView);
        // If the sheet layout has no list with this id, the sheet shows without options.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new DomainListAdapter(context, labels, this, shareSheetDialog));
        }

    }

    /**
     * Builds a fresh report sheet on each call. When the sheet is swiped hidden, its behaviour is
     * set back to collapsed and the dialog is dismissed.
     */
    public void showReportBottomSheet() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(LayoutRes.report_problem_bottom_sheet, null);
        bottomSheetDialog.setContentView(sheetView);

        // The behaviour belongs to the content's parent, the container BottomSheetDialog wraps it
        // in.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) sheetView.getParent());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheetDialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        setupShareSheet(bottomSheetDialog);

        bottomSheetDialog.show();

    }


    @Override
    public void onDomainSelected(int action, BottomSheetDialog bottomSheetDialog) {

        // A null sheet ignores the action.
        if (bottomSheetDialog != null) {
            switch (action) {
                case 0:
                    // The sheet closes only after the confirmation prompt has been shown. If
                    // showing it throws, the sheet stays open and SEND_EMAIL_ERROR is toasted.
                    try {
                        confirmEmailRedirect();
                        bottomSheetDialog.cancel();
                    } catch (Exception e) {
                        Toast.makeText(context, StringProvider.instance.getString(AppResources.SEND_EMAIL_ERROR), Toast.LENGTH_SHORT).show();
                        LogRouter.instance.logError("RFLXSettingFragment", e.getMessage());
                    }
                    break;
                case 1:
                    // Sharing sends every log file at once with ACTION_SEND_MULTIPLE, drawn from
                    // the same sources that saveLogsToDownloads exports.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("text/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, buildReportSubject());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, buildReportBody());
                    ArrayList<Uri> uris = getAttachmentUris();
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(Intent.createChooser(shareIntent, StringProvider.instance.getString(AppResources.SHARE_VIA)));
                    bottomSheetDialog.cancel();
                    break;
                case 2:
                    // Runtime permission checks apply from API 23; earlier versions export
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkStoragePermission();
                    } else {
                        saveLogsToDownloads();
                    }
                    // falls through to dismiss the sheet
                case 3:

                    bottomSheetDialog.cancel();

                    break;
            }
        }
    }

    /**
     * Also used as the prefix of exported file names. Example: app name "Foo" and build "2.1" give
     * "Bug Report : Foo(2.1)".
     */
    public String buildReportSubject() {
        return String.format("Bug Report : %s(%s)", new DeviceInfo().getAppName(context), new DeviceInfo().getBuildVersion(context));
    }

    /**
     * Collects content URIs for the app's own log file, if present, and for each non-empty
     * getAppConfigB path. Any exception discards the whole list, logs it and returns an empty
     * list.
     */
    public ArrayList<Uri> getAttachmentUris() {

        List<String> logFiles = Arrays.asList(new DeviceInfo().getAppConfigB(context).split(","));

        try {
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> filePaths = new ArrayList<>();
            File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/" + context.getPackageName() + ".txt");
            if (directory.exists()) {
                String path = directory.getAbsolutePath(); // ***File path ***
                filePaths.add(path);
            }
            filePaths.addAll(logFiles);
            if (!filePaths.isEmpty()) {
                for (String strPath : filePaths) {
                    if (!TextUtils.isEmpty(strPath)) {
                        File file = new File(strPath);
                        uris.add(new DeviceInfo().getFileUri(context, file));
                    }
                }
                return uris;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            LogRouter.instance.logException("RFLXSettingFragment", e);
            return new ArrayList<>();
        }

    }

    /**
     * Removes the first and last characters, turning "[a, b]" into "a, b". Null, empty and strings
     * of two characters or fewer come back unchanged.
     */
    public String stripQuotes(final String quoted) {
        return !TextUtils.isEmpty(quoted) && quoted.length() > 2 ? quoted.substring(1, quoted.length() - 1) : quoted;
    }

    /**
     * Plain-text body: a comments prompt, six newlines of room, then device lines. The "%s %s"
     * pattern adds a space after labels that already end in one, so a line reads "Device ID :
     * <id>" with two spaces. The Product Key line carries the app name.
     */
    public String buildReportBody() {
        String body = "Comments(Optional)";
        body += "\n";
        body += "\n";
        body += "\n";
        body += "\n";
        body += "\n";
        body += "\n";
        body += "Device Information ";
        body += "\n";
        body += "\n";
        String product = new DeviceInfo().getAppName(context);
        body += String.format("%s %s", "Device ID : ", new DeviceInfo().getUniqueId(context));
        body += "\n";
        body += String.format("%s %s", "Product Key : ", product);
        body += "\n";
        body += String.format("%s %s", "App Version : ", new DeviceInfo().getBuildVersion(context));
        body += "\n";
        body += String.format("%s %s %s", "Device : ", Build.MANUFACTURER, Build.MODEL);
        body += "\n";
        body += String.format("%s %s", "OS : ", "Android");
        body += "\n";
        body += String.format("%s %s", "OS Version : ", Build.VERSION.RELEASE);

        return body;
    }

    /**
     * Shows the stored account list, one row per domain, with the current domain ticked. Swiped
     * rows go into pendingRemovals and are drawn as red undo rows until their Runnable, kept in
     * pendingRunnables and posted on this adapter's handler, removes them three seconds later.
     * Entries are matched by value, which relies on the list holding no duplicates, as the
     * add-domain dialog ensures.
     */
    class DomainAdapter extends RecyclerView.Adapter {

        private Handler handler = new Handler();
        HashMap<String, Runnable> pendingRunnables = new HashMap<>();
        List<String> domains = new ArrayList<>(0);
        List<String> pendingRemovals = new ArrayList<>();
        boolean swipeEnabled = true;

        DomainAdapter() {
            reloadDomains();
        }

        boolean isPendingRemoval(int position) {
            String item = domains.get(position);
            return pendingRemovals.contains(item);
        }

        void scheduleRemoval(final int position) {
            // The last remaining domain can't be removed: its row is redrawn in place, undoing the
            // swipe, and ART_DOMAIN is toasted.
            if (domains.size() == 1 && position == 0) {
                domainList.getAdapter().notifyItemChanged(position);
                Toast.makeText(context, StringProvider.instance.getString(AppResources.ART_DOMAIN), Toast.LENGTH_SHORT).show();
            } else {
                final String item = domains.get(position);
                // A domain already waiting isn't scheduled twice.
                if (!pendingRemovals.contains(item)) {
                    pendingRemovals.add(item);

                    notifyItemChanged(position);

                    Runnable pendingRemovalRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The index is looked up again because other removals during the wait
                            // may have moved the row.
                            removeDomain(domains.indexOf(item));
                            // If the removed domain was current, the first remaining one becomes
                            // current. If none remain, the removed one is put back and stays
                            // current.
                            if (item.equals(new AccountConfig(context).getDomain())) {
                                if (domains == null || domains.isEmpty()) {
                                    domains.add(item);
                                    notifyItemInserted(0);
                                    new AccountConfig(context).setDomain(item);
                                } else {
                                    new AccountConfig(context).setDomain(domains.get(0));
                                }
                                notifyItemChanged(0);
                            }
                            // The list is written back in stored form, so [a, c] becomes "a,c".
                            String domainString = stripQuotes(domains.toString()).replaceAll(" ", "");
                            new AccountConfig(context).setAccountList(domainString);
                        }
                    };

                    handler.postDelayed(pendingRemovalRunnable, 3000);

                    // Kept so the row's undo button can cancel this Runnable.
                    pendingRunnables.put(item, pendingRemovalRunnable);
                }
            }

        }

        boolean isSwipeEnabled() {
            return swipeEnabled;
        }

        /**
         * Reads the comma-separated account list. An empty value leaves the list empty rather than
         * holding one empty domain, and pending marks are cleared as well.
         */
        void reloadDomains() {
            domains.clear();
            pendingRemovals.clear();
            String domainString = new AccountConfig(context).getAccountList();
            if (!TextUtils.isEmpty(domainString))
                Collections.addAll(domains, domainString.split(","));
        }

        public void removeDomain(int position) {

            // Clears the pending mark too, so an undo row never outlives its domain.
            String item = domains.get(position);
            pendingRemovals.remove(item);
            if (domains.contains(item)) {
                domains.remove(position);
                notifyItemRemoved(position);
            }
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            DomainViewHolder holder = (DomainViewHolder) viewHolder;
            final String item = domains.get(position);

            // The tick marks the domain stored as current, tinted with the session's tint colour.
            if (item.equals(new AccountConfig(context).getDomain())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(holder.checkIcon,
                        ColorStateList.valueOf(UserSession.getInstance().getTintColor(context)));
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            // Pending rows are drawn red, with the text and tick hidden and only the undo button
            // showing.
            if (pendingRemovals.contains(item)) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ColorRes.account_red));
                holder.domainText.setVisibility(View.INVISIBLE);
                holder.checkIcon.setVisibility(View.GONE);
                holder.undoButton.setVisibility(View.VISIBLE);
                holder.undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Undo cancels the delayed removal, drops the pending mark and rebinds the
                        // row at its current index.
                        Runnable pendingRemovalRunnable = pendingRunnables.get(item);
                        pendingRunnables.remove(item);
                        if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
                        pendingRemovals.remove(item);
                        notifyItemChanged(domains.indexOf(item));
                    }
                });
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(ColorRes.account_white));
                holder.domainText.setVisibility(View.VISIBLE);
                holder.domainText.setText(item);
                holder.undoButton.setVisibility(View.GONE);
                // Holders are recycled, so the undo listener is cleared for normal rows.
                holder.undoButton.setOnClickListener(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DomainViewHolder(parent);
        }

        /**
         * A tap selects the domain, but only in developer mode or when an account selection is
         * stored. If getMapValue has a value for the domain and it isn't already current, the host
         * activity logs in with that value; otherwise the domain is just stored as current. The
         * whole list is then redrawn so the tick moves.
         */
        private class DomainViewHolder extends RecyclerView.ViewHolder {
            TextView domainText;
            Button undoButton;
            public ImageView checkIcon;

            DomainViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.account_setting_row_item, parent, false));
                domainText = itemView.findViewById(IdRes.title_text_view);
                undoButton = itemView.findViewById(IdRes.undo_button);
                checkIcon = itemView.findViewById(IdRes.iv_tick);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isLoggedIn = !TextUtils.isEmpty(new AccountConfig(context).getAccountSelection());
                        int position = getAdapterPosition();
                        if ((developerMode || isLoggedIn) && position != RecyclerView.NO_POSITION) {
                            String domain = domains.get(position);
                            String domainValue = new AccountConfig(getContext()).getMapValue(domain);

                            if (!TextUtils.isEmpty(domainValue) && !domain.equals(new AccountConfig(context).getDomain())) {
                                ((UtilsSettingActivity) getActivity()).loginWithCredentials(domainValue);
                            } else {
                                new AccountConfig(context).setDomain(domains.get(getAdapterPosition()));
                            }

                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void enableDevModeTap(View versionView) {
        try {
            // Taps on the version text toggle developer mode once the counter reaches seven before the reset fires
            versionView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The first press schedules resetTapTask two seconds ahead, so every
                            // press must fall within that window.
                            if (tapCount == 0) {
                                handler.postDelayed(resetTapTask, 2000);
                            } else {
                                // Trace: presses one to seven raise the count from 0 to 7. The
                                // eighth press sees 7, toggles developer mode, saves it to
                                // "P10010" and refreshes, and each further press inside the window
                                // toggles again.
                                if (tapCount >= 7) {
                                    developerMode = !developerMode;
                                    AppPreferencesManager.Companion.getInstance().putBoolean("P10010", developerMode);
                                    refreshViews();
                                }
                            }
                            tapCount++;
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the view's other handling
                    // still runs.
                    return false;
                }
            });
            // Handler and task are assigned right after the listener; both happen during
            // onCreateView on the main thread, before any touch can be delivered.
            handler = new Handler();
            resetTapTask = new Runnable() {
                @Override
                public void run() {
                    // Passing false only zeroes the counter; the task has already run, so there is
                    // nothing to remove.
                    cancelPendingReset(false);
                }
            };
        } catch (Exception e) {
            LogRouter.instance.logException("RFLXSettingFragment", e);
        }
    }

    /**
     * Tints three labels with the session tint colour on every start; any failure, such as a
     * missing view, is swallowed.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            TextView tvScan = getView().findViewById(IdRes.tv_scan_msg);
            tvScan.setTextColor(UserSession.getInstance().getTintColor(context));
            TextView tvReport = getView().findViewById(IdRes.tv_report_msg);
            tvReport.setTextColor(UserSession.getInstance().getTintColor(context));
            TextView tvClearData = getView().findViewById(IdRes.tv_clear_data);
            tvClearData.setTextColor(UserSession.getInstance().getTintColor(context));
        } catch (Exception ex) {

        }

    }

}
