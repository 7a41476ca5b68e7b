/*
 * Shows a web page for a survey, report or short link, taken from intent extras, in a WebView, and
 * turns its links, downloads, file uploads and image long-presses into native actions. onCreate
 * reads the extras, sets up the toolbar and WebView settings, then installs a WebViewClient, a
 * WebChromeClient and a download listener before it loads the start URL with auth headers. Short
 * "tiny" links get the auth token added, and when they land on an attachment page the file is
 * fetched through a Retrofit service and saved, after which the activity finishes. File uploads
 * pass from onShowFileChooser through the camera permission check and the chooser intent to
 * onActivityResult, sharing mFilePathCallback and the captured image and video path fields. In
 * report mode, tapped links are parsed and sent on to other activities.
 */
package com.valmeza.android.components.nonobfuscatedactivity;

import app.attachment.LinkChecker;
import app.attachment.LinkOpener;
import app.log.Logger;
import app.ui.LoadingDialogManager;

import app.prefs.PreferenceStore;
import app.core.web.BaseWebViewClient;
import app.download.FileDownloader;
import app.core.base.util.attachment.files.AttachmentUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.ProjectSummaryActivity;
import com.valmeza.android.components.activities.PulseClusterActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.activities.TakeActionActivity;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.FileDownloadTask;
import com.valmeza.android.utils.network.SslErrorHandler2;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakeActionSurveyActivity extends RflxActivity {

    private static final String TAG = TakeActionSurveyActivity.class.getSimpleName();
    private String mTitleText;
    private TextView mTitle;
    private WebView mWebView;
    /**
     * Single-URI upload callback for the pre-Lollipop branch of onActivityResult; it is cleared
     * after one value is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. WebView waits for exactly one onReceiveValue call,
     * which may be null, so it is completed and set to null before another chooser can be served.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Absolute path of the camera output file made in showFilePicker, used as the upload result
     * when the returned intent has no data URI.
     */
    private String mImageFilePath;
    private String mVideoFilePath;
    /**
     * Checked only on the pre-Lollipop path; the chooser itself is started with request code 66.
     */
    private static final int REQUEST_SELECT_FILE = 100;
    private BootstrapProgressBar loadProgressBar;

    /**
     * From the ALLOW_BACK extra. When true, the toolbar button walks WebView history; when false,
     * the button shows a delete icon and closes the screen.
     */
    private boolean allowBack;

    /**
     * When true, taps on links go to showReport, and the overview-mode and wide-viewport settings
     * are skipped.
     */
    private boolean isReport;
    private String redirectURL;
    /**
     * True when the start URL contains "_/tiny/". It changes URL loading, page-finished handling
     * and downloads.
     */
    private boolean isTinyURL;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The inherited flag is set before the superclass call, so it already holds while that
        // call runs.
        isWebViewAttach = true;
        super.attachBaseContext(newBase);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Below Lollipop only REQUEST_SELECT_FILE is handled, through the single-URI callback. A
        // cancelled pick or a missing intent delivers null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (mUploadMessage == null) return;
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else {
            activityResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void activityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 66, the code showFilePicker is launched with from the permission
        // paths, is handled here.
        if (requestCode != 66 || mFilePathCallback == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                // A gallery or file pick returns a data string that is parsed. An intent without
                // one, such as a camera reply, falls back to the captured image path.
                results = new Uri[]{dataString == null ? Uri.fromFile(new File(mImageFilePath)) : Uri.parse(dataString)};
            } else if (mImageFilePath != null || mVideoFilePath != null)
                results = new Uri[]{Uri.fromFile(new File(capturedFilePath()))};
        }
        // A cancelled result leaves results null, which tells WebView no file was chosen. Clearing
        // the field afterwards lets the page open the chooser again.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Sets result code 112 and finishes without walking WebView history; only the toolbar
        // button with allowBack goes back within the page.
        setResult(112);
        finish();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_action_survey);

        mWebView = findViewById(R.id.take_action_Web_view);
        loadProgressBar = findViewById(R.id.loadProgressBar);
        redirectURL = getIntent().getStringExtra("RedirectURL");
        if (redirectURL != null)
            isTinyURL = redirectURL.contains("_/tiny/");

        if (isTinyURL) {
            if (!redirectURL.contains("authToken"))
                redirectURL += "?authToken=" + UserSession.getInstance().getAuthToken();
            redirectURL += "&isMobileWebView=true";
        }

        mTitleText = getIntent().getStringExtra("Title");
        isReport = getIntent().getBooleanExtra("isReport", false);
        allowBack = getIntent().getBooleanExtra("ALLOW_BACK", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        // initToolbar must run before the title is set at the end of onCreate, since it assigns
        // mTitle. initWebView applies settings before the first load.
        initToolbar();
        initWebView(savedInstanceState);

        TypefaceProvider.registerDefaultIconSets();
        mWebView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void loadingError(WebView webView, int errorCode, String description, String failingUrl) {
                Logger.INSTANCE.error(TAG, "Error: " + description);
            }

            @Override
            public boolean loadingURLNow(WebView view, String url) {
                // Attachment .jsp pages under a tiny link return false before any other check.
                // onPageFinished then picks them up to download the file.
                if (isTinyURL && url.contains(".jsp"))
                    return false;

                if (!isFinishing()) {
                    Logger.INSTANCE.info(TAG, "Processing webview url click...");
                    // A "pulsesummary" link is reloaded with the CSRF token, platform and Referer
                    // headers only when its host matches the start URL, so the token is not sent
                    // to other hosts.
                    if (url.contains("pulsesummary") && isSameHost(url)) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("X-valmeza-csrf-token-X", UserSession.getInstance().getAuthToken());
                        extraHeaders.put("X-valmeza-originating-platform", "mobile-app-android");
                        extraHeaders.put("Referer", redirectURL);
                        mWebView.loadUrl(url, extraHeaders);
                    } else if (isReport) {
                        showReport(url, view, mTitleText);
                    } else {
                        Logger.INSTANCE.info(TAG, "Processing webview url click...");
                        // Links that LinkChecker rejects fall through and return true, as do all
                        // links seen while the activity is finishing.
                        if (new LinkChecker(TakeActionSurveyActivity.this).shouldOpen(url))
                            return new LinkOpener(TakeActionSurveyActivity.this).handleUrl(view, url, false);
                    }
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isTinyURL && url.contains(".jsp")) {
                    HashMap<String, String> params = new HashMap<>(0);
                    String[] paramsSeparator = url.split("\\?");
                    String tinyUrl = paramsSeparator[0].replace("QDOCS/view/accessAttachment.jsp", "");
                    if (paramsSeparator.length > 1) {
                        params = AppUtils.parseQueryString(paramsSeparator[1]);
                        downLoadFileFromTinyUrl(tinyUrl, params);
                    }
                    mWebView.setVisibility(View.GONE);
                }

                // The cache is cleared after every finished page, which matches the LOAD_NO_CACHE
                // mode set in initWebView.
                view.clearCache(true);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // The SSL error is shown in a dialog, and the WebView handler proceeds or cancels
                // according to which action of the dialog is taken.
                SslErrorHandler2.getInstance(TakeActionSurveyActivity.this)
                        .showSslErrorDialog(error, new SslErrorHandler2.SslErrorListener() {
                            @Override
                            public void onNegativeAction() {
                                handler.cancel();
                            }

                            @Override
                            public void onPositiveAction() {
                                handler.proceed();
                            }
                        });
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar tracks progress below 100 and is hidden at 100. Nothing here makes it
                // visible again for later loads.
                if (newProgress < 100) {
                    loadProgressBar.setProgress(newProgress);
                } else {
                    loadProgressBar.setVisibility(View.GONE);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Logger.INSTANCE.debug(TAG, "");
                // An earlier pending callback is completed with null first, since WebView would
                // otherwise keep waiting on it. Then the new callback is stored.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                mFilePathCallback = filePathCallback;
                // Returning true tells WebView the app shows the chooser itself; the result
                // arrives later through onActivityResult with code 66.
                permissionCheck(66);
                return true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // In tiny mode, downloads started by the page are ignored, because onPageFinished
                // fetches attachment files itself.
                if (!isTinyURL) {
                    FileDownloader.download(TakeActionSurveyActivity.this, url,
                            URLUtil.guessFileName(url, contentDisposition, mimetype), "");
                    AppUtils.showToastMessage(TakeActionSurveyActivity.this, getString(R.string.DOWNLOADING));
                }
            }
        });

        // Enables the long-press handling in onCreateContextMenu for images in the page.
        registerForContextMenu(mWebView);

        // The start URL is loaded only on first creation, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null && !TextUtils.isEmpty(redirectURL)) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("X-valmeza-csrf-token-X", UserSession.getInstance().getAuthToken());
            extraHeaders.put("X-valmeza-originating-platform", "mobile-app-android");
            mWebView.loadUrl(redirectURL, extraHeaders);
        }

        mTitle.setText(mTitleText);
    }

    /**
     * A loading dialog is shown first, and each branch of the callback hides it. A JSON reply is a
     * server message: it is shown as a toast and the activity finishes. Any other body is saved as
     * a file under a name taken from Content-Disposition or the MIME type, and the activity
     * finishes when the download task reports back. Failures end in an error dialog that also
     * closes the screen.
     */
    private void downLoadFileFromTinyUrl(String url, HashMap<String, String> params) {
        try {
            LoadingDialogManager.INSTANCE.showLoadingMessage(this, getString(R.string.DOWNLOADING));
            ServiceFactory.INSTANCE.createServiceForUrl(this, FormService.class, url).accessDocument(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Example: "application/pdf; charset=binary" gives "application/pdf".
                            // A missing header throws here and ends in the catch block's error
                            // dialog.
                            String contentType = response.raw().header("Content-Type").split(";")[0];
                            if ("application/json".equalsIgnoreCase(contentType)) {
                                String responseString = response.body().string();
                                JSONObject responseObj = new JSONObject(responseString);
                                // A status of "ER" shows only the "response" field. Any other
                                // status shows the whole JSON text.
                                if ("ER".equalsIgnoreCase(responseObj.get("status").toString())) {
                                    AppUtils.showToastMessage(TakeActionSurveyActivity.this, responseObj.get("response").toString());
                                } else {
                                    AppUtils.showToastMessage(TakeActionSurveyActivity.this, responseObj.toString());
                                }

                                LoadingDialogManager.INSTANCE.hideLoading(TakeActionSurveyActivity.this);
                                finish();
                                return;
                            }

                            String filename = null;
                            if ((response.raw().header("Content-Disposition") != null) && response.raw().header("Content-Disposition").contains("filename=")) {
                                // Example: the header attachment; filename="../r/report.pdf" gives
                                // "../r/report.pdf" once the surrounding quotes are stripped, and
                                // baseFileName reduces it to "report.pdf".
                                filename = baseFileName(response.raw().header("Content-Disposition").split("filename=")[1].replaceAll("^\"|\"$", ""));
                            }
                            if (filename == null) {
                                // Fallback when no usable name was sent: "application/pdf" maps to
                                // "download.pdf". An unknown type leaves the name null and leads
                                // to the error dialog.
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                                if (extension != null)
                                    filename = "download." + extension;
                            }
                            if (filename != null) {
                                FileDownloadTask fileDownloadTask = new FileDownloadTask(TakeActionSurveyActivity.this,
                                        filename, AttachmentUtils.ContextHelper.getDownloadDir(TakeActionSurveyActivity.this), response.body());
                                // Both callbacks hide the dialog and finish, so the screen closes
                                // once the task reports either way.
                                fileDownloadTask.setListener(new FileDownloadTask.DownloadListener2() {
                                    @Override
                                    public void onDownloadComplete(String fullFilename) {
                                        LoadingDialogManager.INSTANCE.hideLoading(TakeActionSurveyActivity.this);
                                        finish();
                                    }

                                    @Override
                                    public void onFinish() {
                                        LoadingDialogManager.INSTANCE.hideLoading(TakeActionSurveyActivity.this);
                                        finish();
                                    }
                                });
                                fileDownloadTask.execute();
                            } else {
                                LoadingDialogManager.INSTANCE.hideLoading(TakeActionSurveyActivity.this);
                                showError(getString(R.string.ERROR), getString(R.string.DOWNLOAD_ERROR), 0);
                            }
                        } catch (Exception e) {
                            LoadingDialogManager.INSTANCE.hideLoading(TakeActionSurveyActivity.this);
                            showError(getString(R.string.ERROR), getString(R.string.DOWNLOAD_ERROR), 0);
                            e.printStackTrace();
                        }
                    } else {
                        LoadingDialogManager.INSTANCE.hideLoading(TakeActionSurveyActivity.this);
                        showError(getString(R.string.ERROR), getString(R.string.DOWNLOAD_ERROR), 0);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    LoadingDialogManager.INSTANCE.hideLoading(TakeActionSurveyActivity.this);
                    showError(getString(R.string.ERROR), getString(R.string.DOWNLOAD_ERROR), 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String baseFileName(String name) {
        // Backslashes are turned into slashes so File.getName keeps only the last segment for
        // either separator: "a\\b\\c.txt" gives "c.txt". A result of empty, "." or ".." returns
        // null, so the caller falls back to the MIME extension.
        String base = new File(name.replace('\\', '/')).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base))
            return null;
        return base;
    }

    private boolean isSameHost(String url) {
        // Hosts are compared without case against the start URL. A URL with no host, or no start
        // URL, counts as a different host.
        if (redirectURL == null)
            return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(redirectURL).getHost());
    }

    private String capturedFilePath() {
        // The image path wins only if that file has bytes, meaning a photo was written. Otherwise
        // the video path is used if set, else the image path. Example: an empty image file and a
        // set video path give the video path.
        if (mImageFilePath != null && new File(mImageFilePath).length() > 0)
            return mImageFilePath;
        return mVideoFilePath != null ? mVideoFilePath : mImageFilePath;
    }

    private void permissionCheck(final int typeImagePick) {
        // With camera permission the picker opens at once, with camera options. Without it, CAMERA
        // is requested with code 1, and onRequestPermissionsResult opens the picker after the
        // answer.
        final boolean hasCameraPermission = checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (!hasCameraPermission) {
            ActivityCompat.shouldShowRequestPermissionRationale(TakeActionSurveyActivity.this, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(TakeActionSurveyActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            showFilePicker(typeImagePick, true);
        }
    }

    private void initToolbar() {
        mTitle = findViewById(R.id.title);
        ImageButton backNavigation = findViewById(R.id.ib_back_navigation);
        if (backNavigation != null) {
            backNavigation.setVisibility(View.VISIBLE);
            // Without allowBack the button shows a delete icon, and every tap closes the screen
            // through onBackPressed.
            if (!allowBack) {
                backNavigation.setImageResource(R.drawable.ic_action_delete);
            }
            backNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (allowBack && mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView(Bundle savedInstanceState) {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript, DOM storage, and file and content access are enabled for the hosted pages.
        // Zoom is allowed without on-screen controls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        if (!isReport) {
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        // The cache is cleared only on a fresh start without the "maintainCache" extra. showReport
        // sets that extra for nested report pages.
        if (savedInstanceState == null && !getIntent().hasExtra("maintainCache"))
            mWebView.clearCache(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final WebView.HitTestResult result = mWebView.getHitTestResult();
        // Only a long-press on an image, or on an image inside a link, gets the Save item.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    String url = result.getExtra();
                    // Normalize the URL before validating it
                    try {
                        URI uri = new URI(url);
                        url = uri.normalize().toURL().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (URLUtil.isValidUrl(url)) {
                        if (new LinkChecker(TakeActionSurveyActivity.this).shouldOpen(url)) {
                            return new LinkOpener(TakeActionSurveyActivity.this).handleUrl(mWebView, url, false);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid image url.", Toast.LENGTH_SHORT).show();
                    }
                    // False is returned for invalid URLs and for URLs that LinkChecker rejects.
                    return false;
                }
            };

            menu.add(0, 1, 0, getApplicationContext().getString(R.string.SAVE)).setOnMenuItemClickListener(handler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.pauseTimers pauses JavaScript timers for every WebView in the process, not just
        // this one. onResume undoes it with resumeTimers.
        mWebView.pauseTimers();
    }

    private void showFilePicker(int typeImagePick, boolean autoShowCameraPicker) {

        // The base intent is a GET_CONTENT picker for openable files, wrapped in a system chooser
        // below.
        Intent filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE);

        // Setting "94" limits the picker to images and videos
        if (!PreferenceStore.getInstance().getBoolean("94", false)) {
            filePickerIntent.setType("*/*");
        } else {
            filePickerIntent.setType("*/*");
            filePickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, filePickerIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image or Video Chooser");

        if (autoShowCameraPicker) {
            // The video path is reset so that capturedFilePath cannot return a video file from an
            // earlier pick.
            mVideoFilePath = null;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File imageFile = AttachmentUtils.ContextHelper.createImageFile(this);
                mImageFilePath = imageFile.getAbsolutePath();
                Uri photoURI = AttachmentUtils.ContextHelper.getUri(this, imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // On Lollipop and below, the output URI grant is attached through ClipData and
                // flags, so the camera app may write to the content URI.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                File videoFile = AttachmentUtils.ContextHelper.createVideoFile(this);
                mVideoFilePath = videoFile.getAbsolutePath();
                Uri videoURI = AttachmentUtils.ContextHelper.getUri(this, videoFile);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takeVideoIntent.setClipData(ClipData.newRawUri("", videoURI));
                    takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            Intent[] intentArray;
            // Offer the gallery picker only when all file types are allowed
            if (!PreferenceStore.getInstance().getBoolean("94", false)) {
                Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                imagePickerIntent.setType("image/* video/*");
                intentArray = new Intent[]{takePictureIntent, takeVideoIntent, imagePickerIntent};
            } else {
                intentArray = new Intent[]{takePictureIntent, takeVideoIntent};
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        }

        // typeImagePick is the request code, and activityResult handles only 66.
        startActivityForResult(chooserIntent, typeImagePick);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the CAMERA request made in permissionCheck. The picker opens even on denial,
        // only without camera options, so the pending WebView callback still gets an answer.
        if (requestCode != 1)
            return;
        boolean permissionGranted = true;
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.ENABLE_CAMERA_OPTION), Toast.LENGTH_SHORT).show();
            permissionGranted = false;
        }

        showFilePicker(66, permissionGranted);
    }

    /**
     * Sends a tapped report link on by the scheme-like marker it contains. Any parse failure, such
     * as a missing "?" or "=", throws and is logged by the catch block, so the tap does nothing.
     */
    private void showReport(String url, WebView view, String title) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("://walkinstancedetails")) {
                    String[] urlsplit = url.split("\\?");
                    String instance_id = urlsplit[1];
                    if (instance_id != null) {
                        instance_id = instance_id.split("=")[1];
                        FormManager.fetchAndOpenForm(this, instance_id, "", false, false, false);
                    }
                } else if (url.contains("://projectsummary")) {
                    String[] url_split = url.split("\\?");
                    // The first two query pairs are read by position, not by name:
                    // "?initId=7&unitId=3" gives INIT_ID "7" and UNIT_ID "3".
                    String[] queryPairs = url_split[1].split("&");
                    String[] initIdPair = queryPairs[0].split("=");
                    String init_id = initIdPair[1];
                    String[] unitIdPair = queryPairs[1].split("=");
                    String unitid = unitIdPair[1];
                    Intent projectSummary = new Intent(this, ProjectSummaryActivity.class);
                    projectSummary.putExtra("INIT_ID", init_id);
                    projectSummary.putExtra("UNIT_ID", unitid);
                    projectSummary.putExtra("FROM_INBOX", "");
                    this.startActivity(projectSummary);
                } else if (url.contains("://forminstancedetails")) {
                    String[] urlsplit = url.split("\\?");
                    String instance_id = urlsplit[1];
                    if (instance_id != null) {
                        instance_id = instance_id.split("=")[1];
                        // Same parsing as the walk-instance case. Only the last flag passed to
                        // FormManager differs.
                        FormManager.fetchAndOpenForm(this, instance_id, "", false, false, true);
                    }

                } else if (url.contains("://projectdetails")) {
                    Matcher m = Pattern.compile("projectId=(.*?)(&|$)").matcher(url);
                    if (m.find() && !TextUtils.isEmpty(m.group(1))) {
                        Intent projIntent = new Intent(this, PulseClusterActivity.class);
                        projIntent.putExtra("ClusterId", m.group(1));
                        projIntent.putExtra("PulseFeedTitle", "");
                        this.startActivity(projIntent);
                    }
                } else if (url.contains("actionwidget")) {
                    String[] urlsplit = url.split("\\?");

                    // Exactly one "?" is required, so the query can be parsed into the report
                    // parameters.
                    if (urlsplit.length != 2) {
                        return;
                    }
                    Intent definationItemActIntent = new Intent(this, TakeActionActivity.class);
                    RSPPulseFeed mSelectedPulseFeed = new RSPPulseFeed();
                    // A placeholder feed with key -1 and the Take Action title is passed along
                    // with the parsed query.
                    mSelectedPulseFeed.setFeedKey(String.valueOf(-1));
                    mSelectedPulseFeed.setFeedTitle(getString(R.string.TAKE_ACTION));
                    definationItemActIntent.putExtra(getString(R.string.mwconfig_feed_details), mSelectedPulseFeed);
                    HashMap<String, String> reportparams = AppUtils.parseQueryString(urlsplit[1]);
                    definationItemActIntent.putExtra("reportParam", reportparams);
                    definationItemActIntent.putExtra("fromReport", true);
                    this.startActivity(definationItemActIntent);
                } else {
                    // Any other link opens a nested copy of this activity in report mode.
                    // "maintainCache" stops its initWebView from clearing the shared WebView
                    // cache.
                    Intent takeActionSurveyIntent = new Intent(this, TakeActionSurveyActivity.class);
                    takeActionSurveyIntent.putExtra("RedirectURL", url);
                    takeActionSurveyIntent.putExtra("Title", title);
                    takeActionSurveyIntent.putExtra("isReport", true);
                    takeActionSurveyIntent.putExtra("maintainCache", "");
                    this.startActivity(takeActionSurveyIntent);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.resumeTimers();
    }

    private void showError(String title, String message, final int errorCode) {

        // Pressing OK dismisses the dialog and finishes the activity, so every download error also
        // closes this screen.
        AppUtils.showConfirmDialog(this, title, message, getString(R.string.OK), "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, null, false);
    }
}
