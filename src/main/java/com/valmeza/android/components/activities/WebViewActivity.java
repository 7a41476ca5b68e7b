/*
 * Shows either a web page or a block of HTML in a WebView, and picks the source from the intent
 * extras. The sources are inline notes, summary notes from preferences, notes fetched from a URL
 * or decoded from a feed, a one-time footnote from preferences, or a plain URL. Form-access URLs
 * open ResponderActivity instead, and redirect URLs are sent as a POST. The page client sends link
 * clicks through LinkChecker and LinkOpener and injects scripts after each load. For tiny-URL .jsp
 * pages it hides the view and downloads the document through Retrofit. With JS reading on, the
 * page body comes back through the htmlReader bridge to parseHtmlResp, whose JSON action can close
 * the screen or broadcast a logout.
 */
package com.valmeza.android.components.activities;

import app.home.cards.CkEditorInjector;
import app.home.cards.StringLoadTask;
import app.attachment.LinkChecker;
import app.attachment.LinkOpener;
import app.location.ImageUtils;
import app.log.Logger;
import app.search.SearchStore;
import app.ui.LoadingDialogManager;
import app.watermark.WatermarkBuilder;
import app.prefs.PreferenceStore;
import app.core.web.BaseWebViewClient;
import app.download.FileDownloader;
import app.core.base.util.attachment.files.AttachmentUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.FeedDescriptionModel;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.FileDownloadTask;
import com.valmeza.android.utils.network.SslErrorHandler2;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity extends RflxActivity {

    /**
     * Set in onCreate when the start URL contains "_/tiny/". It lets .jsp loads stay in the
     * WebView, triggers a direct download in onPageFinished, and stops the download listener from
     * downloading on its own.
     */
    private boolean isTinyURL;
    /**
     * Used as the saved file name for every WebView download from this screen. It defaults to
     * empty when the extra is absent, and then a name is guessed per download.
     */
    private String attachmentKey;
    WebView mAttachmentsWebView;
    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * These flags come from the extras. isNotes and fromSummery choose the notes source,
     * enableJsReading installs the htmlReader bridge and the body read-back, forSplitAttachment
     * keeps every link inside the WebView, and fromZenvaNia bars the redirect POST path.
     */
    private boolean isNotes, enableJsReading, fromSummery, forSplitAttachment, fromZenvaNia;
    /**
     * When true, the progress layout is shown after each page finishes. parseHtmlResp hides it
     * once the body has been handled.
     */
    private boolean is_account_page;
    /**
     * footnoteInfo is HTML read once from preferences when a QUESTION_ID extra is present.
     * notesData is inline HTML from the Notes_data extra and takes priority over every other
     * content source.
     */
    private String footnoteInfo, notesData;
    @Nullable
    private ImageButton ibBackNavigation;
    private LinearLayout progressBarLayout;
    private View watermark_layout;
    /**
     * Holds the feed passed with notes; its description JSON supplies the notes HTML. When it is
     * null, the notes are fetched from the URL instead.
     */
    private RSPPulseFeed rspPulseFeed;
    ProgressBar loadProgressBar;

    @Override
    protected void attachBaseContext(Context base) {
        // Sets the inherited flag before the base context is attached, so the parent class sees it
        // during attachment.
        isWebViewAttach = true;
        super.attachBaseContext(base);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the WebView and its timers are paused so scripts stop
        // while the activity closes.
        super.onBackPressed();
        mAttachmentsWebView.onPause();
        mAttachmentsWebView.pauseTimers();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The watermark is reapplied after changes such as rotation, because the layout it covers
        // has been rebuilt at a new size.
        checkWaterMark();
    }

    /**
     * Draws a watermark carrying the current user's id over the watermark layout. This happens
     * only on notes screens and only while a session key exists; the notes flag is read from the
     * intent again rather than from isNotes.
     */
    private void checkWaterMark() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("isNotes")) {
            if (AppUtils.hasSessionKey()) {
                new WatermarkBuilder(this, UserSession.getInstance().getUserId()).apply(watermark_layout);
            }
        }
    }

    /**
     * Reads the extras, wires the chrome client, page client and download listener, and applies
     * the settings before any load call, so the first page already uses them. It then loads
     * exactly one source, in this priority: inline notes data, notes (summary, network or feed),
     * footnote, then URL.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Presence alone turns these flags on, whatever value the extra holds.
        forSplitAttachment = getIntent().hasExtra("forSplitAttachment");
        enableJsReading = getIntent().hasExtra("ENABLE_JS_READING");

        setContentView(R.layout.activity_viewattachments);

        if (enableJsReading) {
            ibBackNavigation = findViewById(R.id.ib_back_navigation);
        }
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        watermark_layout = findViewById(R.id.watermark_layout);
        mAttachmentsWebView = findViewById(R.id.wv_attachments);
        // WebView timers are shared by every WebView in the process, so a pause left by an earlier
        // screen is undone before anything loads here.
        mAttachmentsWebView.resumeTimers();
        loadProgressBar = findViewById(R.id.loadProgressBar);
        // This value survives only when there are no extras. With extras but no Web_URL, url
        // becomes null.
        String url = "about:blank";
        if (extras != null) {
            setTitle(extras.getString("TITLE", ""));
            url = extras.getString("Web_URL");
            if (url != null) {
                isTinyURL = url.contains("_/tiny/");
            }
            attachmentKey = extras.getString("ATTACHMENT_KEY", "");
            Logger.INSTANCE.debug(TAG, "$$Url$$ :" + ((!TextUtils.isEmpty(url)) ? "" : url));
            // isNotes is set only when the extra is true, so the pulse feed is read only for notes
            // screens.
            if (extras.getBoolean("isNotes")) {
                isNotes = extras.getBoolean("isNotes");
                rspPulseFeed = (RSPPulseFeed) extras.getSerializable("PULSE_FEED");
            }
            is_account_page = extras.getBoolean("IS_ACCOUNT_PAGE", false);

            if (extras.containsKey("Notes_data")) {
                notesData = extras.getString("Notes_data");
            }
            if (extras.get("QUESTION_ID") != null) {
                // The footnote HTML is read with a String TypeToken and then removed right away,
                // so it is shown only once. The title then switches to the notes string, replacing
                // any TITLE extra.
                Type authentication = new TypeToken<String>() {
                }.getType();

                footnoteInfo = (String) PreferenceStore.getInstance().get("140", authentication);
                PreferenceStore.getInstance().remove("140");
                setTitle(R.string.NOTES);
            }

            if (extras.getBoolean("FROM_SUMMARY")) {
                fromSummery = extras.getBoolean("FROM_SUMMARY");
            }
            if (extras.containsKey("FROM_STORE_WORK")) {
                fromZenvaNia = extras.getBoolean("FROM_STORE_WORK");
            }
        }

        // The layer type is set again to hardware further down, and that later call is the one in
        // effect when content loads.
        mAttachmentsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mAttachmentsWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies the poster for videos that have none of their own: the play icon drawn
                // into a bitmap.
                return ImageUtils.VideoPosterHelper.drawableToBitmap(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_play));
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                loadProgressBar.setProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title is used only when no title came from the extras; an empty TITLE
                // extra lets the page title show.
                if (mTitleView != null && TextUtils.isEmpty(mTitleView.getText())) {
                    setTitle(title);
                }
            }
        });

        // Kept as a separate final copy because url is reassigned above and the anonymous classes
        // need a fixed value.
        final String finalUrl = url;
        mAttachmentsWebView.setWebViewClient(new BaseWebViewClient() {

            // Returning false lets the WebView load the URL itself, and tiny .jsp URLs and
            // split-attachment screens always do so. Every other URL starts as handled (true), and
            // only if LinkChecker accepts it does LinkOpener decide the result. A URL that
            // LinkChecker rejects is therefore neither loaded nor opened here.
            @Override
            public boolean loadingURLNow(WebView view, String url) {
                if (isTinyURL && url.contains(".jsp")) {
                    return false;
                }
                if (forSplitAttachment) {
                    return false;
                }
                Logger.INSTANCE.info(TAG, "Processing webview url click...");
                boolean shouldHandleRedirect = true;
                LinkChecker linkChecker = new LinkChecker(WebViewActivity.this);
                if (url.endsWith("?")) {
                    url = url.substring(0, url.length() - 1);
                }
                if (linkChecker.canHandle(url, true)) {
                    LinkOpener linkOpener = new LinkOpener(WebViewActivity.this);
                    shouldHandleRedirect = linkOpener.handleUrl(view, url);
                }
                return shouldHandleRedirect;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isTinyURL && url.contains(".jsp")) {
                    HashMap<String, String> queryHash = new HashMap<>(0);
                    String[] fileURLAndQueryStr = url.split("\\?");
                    String fileURL = fileURLAndQueryStr[0];
                    String queryStr = fileURLAndQueryStr[1];

                    fileURL = fileURL.replace("QDOCS/view/accessAttachment.jsp", "");
                    queryHash = AppUtils.parseQueryString(queryStr);
                    downLoadFileFromTinyUrl(fileURL, queryHash);
                    mAttachmentsWebView.setVisibility(View.GONE);
                    return;
                }

                // On account pages the progress overlay stays up until parseHtmlResp hides it
                // after the body has been read.
                if (is_account_page) {
                    progressBarLayout.setVisibility(View.VISIBLE);
                }
                Logger.INSTANCE.info(TAG, "Finished loading URL: " + url + view.getProgress());
                loadProgressBar.setVisibility(View.GONE);

                if (enableJsReading) {
                    // Calls the bridge method with the body's innerHTML. The name
                    // window.htmlReader must match the name given to addJavascriptInterface below.
                    view.loadUrl("javascript:window.htmlReader.parseHtmlResp(document.getElementsByTagName('body')[0].innerHTML);");
                } else {
                    // Outside JS reading, the editor script is always injected, and the highlight
                    // script only when a non-empty search key is stored.
                    new CkEditorInjector().inject(WebViewActivity.this, mAttachmentsWebView, "ckeditor.js");

                    if (SearchStore.INSTANCE.hasSearch() && !TextUtils.isEmpty(SearchStore.INSTANCE.getSearchKey())) {
                        new CkEditorInjector().inject(WebViewActivity.this, mAttachmentsWebView, "high_light.js");
                        // The search key is passed as a quoted JS string literal
                        mAttachmentsWebView.evaluateJavascript("MyApp_HighlightAllOccurencesOfString(" + JSONObject.quote(SearchStore.INSTANCE.getSearchKey()) + ")", null);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is shown at each page start and hidden again in onPageFinished.
                loadProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                // The SSL handler is held until the user answers the dialog. The positive choice
                // proceeds with the load and the negative one cancels it.
                SslErrorHandler2.getInstance(WebViewActivity.this).showSslErrorDialog(error, new SslErrorHandler2.SslErrorListener() {
                    @Override
                    public void onPositiveAction() {
                        handler.proceed();
                    }

                    @Override
                    public void onNegativeAction() {
                        handler.cancel();
                    }
                });
            }
        });

        mAttachmentsWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Tiny URLs are downloaded through downLoadFileFromTinyUrl, so the WebView's own
                // download request is ignored for them.
                if (!isTinyURL) {
                    String fileName = attachmentKey;
                    if (TextUtils.isEmpty(fileName)) {
                        // The name is guessed for each download, so every file keeps its own
                        // name.
                        fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    }
                    FileDownloader.download(WebViewActivity.this, url, fileName, "");
                }
            }
        });

        AppUtils.disableLongClick(mAttachmentsWebView);

        WebSettings webSettings = mAttachmentsWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        // JavaScript and DOM storage are needed by the injected scripts, the highlight call and
        // the htmlReader read-back.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting is set again below with the same value.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (enableJsReading) {
            // Exposes this activity to page scripts as window.htmlReader. Only methods marked
            // @JavascriptInterface, here parseHtmlResp, can be called from the page.
            mAttachmentsWebView.addJavascriptInterface(this, "htmlReader");
        }

        // Clears form data, remembered SSL choices, the cache including disk files, find matches
        // and history before loading, so nothing from an earlier load carries over.
        mAttachmentsWebView.clearFormData();
        mAttachmentsWebView.clearSslPreferences();
        mAttachmentsWebView.clearCache(true);
        mAttachmentsWebView.clearMatches();
        mAttachmentsWebView.clearHistory();
        mAttachmentsWebView.clearFocus();
        mAttachmentsWebView.setScrollbarFadingEnabled(true);
        mAttachmentsWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAttachmentsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Inline notes HTML wins over every other source and is loaded with no base URL.
        if (!TextUtils.isEmpty(notesData)) {
            mAttachmentsWebView.loadDataWithBaseURL(null, notesData, "text/html; charset=utf-8", "UTF-8", null);
        } else if (isNotes) {
            if (fromSummery) {
                // Summary notes come from the preference "FROM_SUMMARY". When that is empty,
                // nothing is loaded.
                String notes = PreferenceStore.getInstance().getString("FROM_SUMMARY");
                if (!TextUtils.isEmpty(notes)) {
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    mAttachmentsWebView.loadDataWithBaseURL("https://.", notes, "text/html; charset=utf-8", "UTF-8", "");
                }
            } else if (rspPulseFeed == null) {
                // The notes are fetched as a string by a background task and loaded with the
                // source URL as the base, so relative links resolve against it. On failure a toast
                // is shown and the page stays blank.
                StringLoadTask.create(WebViewActivity.this, url, new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        mAttachmentsWebView.loadDataWithBaseURL(finalUrl, data, "text/html; charset=utf-8", "UTF-8", null);
                    }

                    @Override
                    public void onFail(TaskError error) {
                        AppUtils.showToast(WebViewActivity.this, R.string.ART_ERROR);
                    }
                }).start();
            } else {
                // This local shadows the notesData field. The description JSON is parsed into
                // FeedDescriptionModel and its entity is decoded. If the result is empty, the
                // NO_NOTES_DATA message is shown instead, and parse errors are only logged,
                // leaving the page blank.
                String notesData = rspPulseFeed.getFeedDescription();
                try {

                    FeedDescriptionModel description = new Gson().fromJson(notesData, FeedDescriptionModel.class);
                    String dataToLoad = "";
                    if (description != null) {
                        dataToLoad = AppUtils.decodeText(description.getEntity(), false);
                    }

                    if (!TextUtils.isEmpty(dataToLoad)) {
                        mAttachmentsWebView.loadDataWithBaseURL(null, dataToLoad, "text/html; charset=utf-8", "UTF-8", null);
                    } else {
                        mAttachmentsWebView.loadData(getString(R.string.NO_NOTES_DATA), "text/html; charset=utf-8", "UTF-8");
                    }
                } catch (Exception e) {

                    Logger.INSTANCE.logException(TAG, e);
                }

            }

        } else if (footnoteInfo != null) {
            try {
                mAttachmentsWebView.loadDataWithBaseURL("https://.", footnoteInfo, "text/html; charset=utf-8", "UTF-8", "");
            } catch (Exception e) {

                Logger.INSTANCE.logException(TAG, e);
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                String[] split = url.split("\\?");
                if (split.length >= 2) {
                    String urlWithoutParam = split[0].trim();
                    String params = split[1].trim();
                    LinkOpener linkOpener = new LinkOpener(WebViewActivity.this);
                    // fileNewWalk must be tested before fileNew, because any URL containing
                    // "fileNewWalk" also contains "fileNew". If either branch has no
                    // formAccessKey, no activity starts and no page loads.
                    if (urlWithoutParam.contains("service/formAccess/fileNewWalk")) {
                        HashMap<String, String> formArguments = AppUtils.parseQueryString(params);
                        if (formArguments.containsKey("formAccessKey")) {
                            String formAccessKey = formArguments.get("formAccessKey");
                            Intent intent = new Intent(this, ResponderActivity.class);
                            intent.putExtra("FORM_ACCESS_KEY", formAccessKey);
                            // All query arguments are passed on as one JSON object string,
                            // together with fixed permit and schedule types.
                            intent.putExtra("EXT_PARAM_WALK", new JSONObject(formArguments).toString());
                            intent.putExtra("permitType", "C");
                            intent.putExtra("scheduleType", "A,SA");
                            startActivity(intent);
                            // The screen finishes so it does not stay beneath the form.
                            finish();
                        }
                    } else if (urlWithoutParam.contains("service/formAccess/fileNew")) {
                        HashMap<String, String> formArguments = AppUtils.parseQueryString(params);
                        if (formArguments.containsKey("formAccessKey")) {
                            String formAccessKey = formArguments.get("formAccessKey");
                            Intent intent = new Intent(this, ResponderActivity.class);
                            intent.putExtra("EXT_PARAM_FORM", new JSONObject(formArguments).toString());
                            intent.putExtra("FORM_ACCESS_KEY", formAccessKey);
                            startActivity(intent);
                            finish();
                        }
                    } else if (!linkOpener.isDownloadable(urlWithoutParam) && !linkOpener.isDownloadable(url) && !fromZenvaNia && !fromSummery && url.contains("service/redirect/redirectUrl")) {
                        mAttachmentsWebView.postUrl(urlWithoutParam, params.getBytes());
                    } else {
                        mAttachmentsWebView.loadUrl(url);
                    }

                    // Timers are resumed again one second later. The null check covers an
                    // onDestroy that has already cleared the field.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mAttachmentsWebView != null) {
                                mAttachmentsWebView.resumeTimers();
                            }
                        }
                    }, 1000);
                    // This return skips the watermark check at the end, so URLs with a query never
                    // get the watermark here.
                    return;
                }
            }
            // URLs without "?" and empty URLs reach this direct load.
            mAttachmentsWebView.loadUrl(url);
        }

        checkWaterMark();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and cleared before the parent teardown. Any later callback that
        // touches it must check for null, as the delayed runnable does.
        mAttachmentsWebView.destroy();
        mAttachmentsWebView = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume keeps page scripts and timers idle while the
        // screen is hidden.
        mAttachmentsWebView.onPause();
        mAttachmentsWebView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAttachmentsWebView.resumeTimers();
        mAttachmentsWebView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Timers are paused again when the activity stops, even if onPause has already done so.
        mAttachmentsWebView.pauseTimers();
    }

    @JavascriptInterface
    public void parseHtmlResp(final String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Logger.INSTANCE.debug(TAG, value);
        try {
            // The value is treated as JSON only when it starts with "{" and contains no "<html>"
            // tag; anything else falls through to hiding the progress layout.
            if (!value.contains("<html>") && value.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(value);
                if (!jsonObject.has("action")) {
                    return;
                }
                if (ibBackNavigation != null) {
                    // This bridge call runs off the main thread, so views change on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ibBackNavigation.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                String msg = jsonObject.optString("message", "");
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                String action = jsonObject.optString("action", "");
                switch (action) {
                    case "CLOSE_VIEW":
                        finish();
                        return;
                    case "SESSION_TERMINATE": {
                        // The logout broadcast carries the logout title and the page message,
                        // which is empty when the page sent none. The screen finishes first, then
                        // the broadcast is sent.
                        Intent intent = new Intent(this, UtilsLogoutReceiver.class);
                        String logOutMsg = "";
                        if (!TextUtils.isEmpty(msg)) {
                            logOutMsg = msg;
                        }
                        intent.putExtra("TITLE", getString(R.string.LOGOUT));
                        intent.putExtra("MESSAGE", logOutMsg);
                        intent.setAction("IS_LOGOUT");
                        finish();
                        sendBroadcast(intent);
                        return;
                    }
                    default: {
                        // An unknown action shows the back button again and hides the progress
                        // layout.
                        if (ibBackNavigation != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ibBackNavigation.setVisibility(View.VISIBLE);
                                    progressBarLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                        return;
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Any parse failure is logged with the raw value, and the progress layout is hidden so
            // the screen does not stay in the loading state.
            Logger.INSTANCE.debug(TAG, "Fetched response is invalid " + value);
            Logger.INSTANCE.logException(TAG, e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarLayout.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Shows a loading dialog, builds a FormService for the base URL and queues accessDocument with
     * the parsed query. A JSON reply is shown as a message before closing; for an "ER" status only
     * its response text is shown. Any other reply is saved to the download folder under a name
     * taken from Content-Disposition or the MIME type, and the screen closes when saving ends.
     */
    private void downLoadFileFromTinyUrl(String url, final HashMap<String, String> queryHash) {
        try {
            LoadingDialogManager.INSTANCE.showLoadingMessage(this, getString(R.string.DOWNLOADING));
            final FormService client = ServiceFactory.INSTANCE.createServiceForUrl(
                    this, FormService.class, url);
            Call<ResponseBody> responseBodyCall = client.accessDocument(queryHash);
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> responseBodyCall, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {

                        try {
                            // Keeps only the part before ";", for example "application/pdf;
                            // charset=x" gives "application/pdf".
                            String contentType = response.raw().header("Content-Type")
                                    .split(";")[0];
                            if ("application/json".equalsIgnoreCase(contentType)) {
                                String dataJson = response.body().string();
                                String msg;
                                JSONObject jsonObject = new JSONObject(dataJson);
                                if ("ER"
                                        .equalsIgnoreCase(jsonObject.get("status").toString())) {
                                    msg = jsonObject.get("response").toString();
                                } else {
                                    msg = jsonObject.toString();
                                }
                                AppUtils.showToastMessage(WebViewActivity.this, msg);
                                LoadingDialogManager.INSTANCE.hideLoading(WebViewActivity.this);
                                finish();
                                return;
                            }
                            String mContentTypeStr = null;
                            if (response.raw().header("Content-Disposition") != null
                                    && response.raw().header("Content-Disposition")
                                    .contains("filename=")) {
                                // For example, the header 'attachment; filename="a/b.pdf"' gives
                                // '"a/b.pdf"'. The quotes are then stripped, and fileNameOnly
                                // reduces the result to "b.pdf".
                                String[] parts = response.raw().header("Content-Disposition")
                                        .split("filename=");
                                mContentTypeStr = fileNameOnly(parts[1].replaceAll("^\"|\"$", ""));

                            } else {
                                String mimeType = contentType;
                                String extension = null;
                                // When there is no usable Content-Disposition, the name comes from
                                // the MIME type: "application/pdf" gives "download.pdf". An
                                // unknown type leaves the name null and leads to the error dialog.
                                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                                        mimeType);
                                if (extension != null) {
                                    mContentTypeStr = "download" + "." + extension;
                                }
                            }
                            if (mContentTypeStr != null) {
                                String folder = AttachmentUtils.ContextHelper.getDownloadDir(WebViewActivity.this);
                                FileDownloadTask fileDownloadTask = new FileDownloadTask(WebViewActivity.this, mContentTypeStr, folder, response.body());
                                fileDownloadTask
                                        .setListener(new FileDownloadTask.DownloadListener2() {
                                            @Override
                                            public void onDownloadComplete(String attachmentkey) {
                                                LoadingDialogManager.INSTANCE.hideLoading(WebViewActivity.this);
                                                finish();
                                            }

                                            @Override
                                            public void onFinish() {
                                                LoadingDialogManager.INSTANCE.hideLoading(WebViewActivity.this);
                                                finish();
                                            }

                                        });
                                fileDownloadTask.execute();
                                return;
                            } else {
                                showError(getString(R.string.ERROR), getString(R.string.DOWNLOAD_ERROR), 0);
                                return;
                            }
                        } catch (Exception exception) {
                            // Any failure while reading headers or the body ends in the same error
                            // dialog; its OK button also finishes the screen.
                            showError(getString(R.string.ERROR), getString(R.string.DOWNLOAD_ERROR), 0);
                            exception.printStackTrace();
                        }
                    } else {
                        showError(getString(R.string.ERROR), getString(R.string.DOWNLOAD_ERROR), 0);
                    }
                    finish();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the loading dialog is hidden before the error dialog
                    // shows; that dialog's OK button closes the screen.
                    LoadingDialogManager.INSTANCE.hideLoading(WebViewActivity.this);
                    showError(getString(R.string.ERROR), getString(R.string.DOWNLOAD_ERROR), 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the text after the last "/" or "\", so "x\y.txt" gives "y.txt" and the name carries no
     * directory part. A name ending in a separator, ".", or "..", gives null, and so does a null
     * input.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    /**
     * Shows a dialog with only an OK button, since the negative title is empty. The dialog cannot
     * be cancelled (the final false), and tapping OK dismisses it and finishes the screen.
     */
    private void showError(String title, String errorString, int positiveBtnTitle) {
        AppUtils.showConfirmDialog(WebViewActivity.this, title,
                errorString, getString(R.string.OK),
                "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, null, false);
    }

}
