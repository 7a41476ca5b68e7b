/*
 * Shows the details of one pulse feed: a grid of key detail rows, the message body in a WebView
 * that measures its own height, lists of attachments and summary links, a report button and a
 * watermark. The feed arrives as a fragment argument. onCreateView reads it and starts
 * loadAttachments on a background thread, and onActivityCreated then calls bindFeed, which fills
 * the key-detail grid and decides how the body is shown. The body is either a notes file fetched
 * from the server by loadNotesWebView or inline HTML shown by loadHtmlContent. Both keep their
 * HTML through storeContent and report content height back through onContentHeightChanged, while
 * webUrl and notesAvailable decide what the show-more button opens and whether it appears.
 */
package app.feeddetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.codec.UrlCodec;
import app.location.ImageUtils;
import app.log.Logger;
import app.search.SearchStore;
import app.watermark.WatermarkBuilder;
import app.core.web.BaseWebViewClient;
import app.attachment.LinkChecker;
import app.attachment.LinkOpener;
import app.solberio.AttachmentAdapter;
import app.solberio.DetailRowAdapter;
import app.home.cards.CkEditorInjector;
import app.home.cards.StringLoadTask;

import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsData;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.FeedAttachmentModel;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.FeedDescriptionModel;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.PulseFeedUrls;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.network.SslErrorHandler2;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPMeasuredHeightWebView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class PulseDetailsFragment extends BasePagerFragment implements View.OnClickListener {
    private static final String TAG = "g";
    /**
     * The feed being shown, read from the arguments in onCreateView. buildKeyDetails and
     * loadAttachments read this field directly, not only their parameter, so it must be set before
     * either runs.
     */
    private RSPPulseFeed feed;
    /**
     * Extra feed data read from the arguments under "RSPPulseFeedDetailsData". It may be null, and
     * onClick and handleActionFetchPulseFeedDetails check for that before reading the info URL.
     */
    private RSPPulseFeedDetailsData feedDetails;
    RSPMeasuredHeightWebView webView;
    private RecyclerView attachmentRecyclerView;
    private RecyclerView summaryRecyclerView;
    RecyclerView keyDetailsGridView;
    ProgressBar progressBar;
    LinearLayout messageContentLayout;
    LinearLayout attachmentLayout;
    LinearLayout summaryLayout;
    LinearLayout keyDetailsLayout;
    private View viewReportButton;
    View showMoreButton;
    private View webViewContainer;
    /**
     * Last HTML passed through storeContent, either the fetched notes page or the decoded inline
     * description.
     */
    public String content;
    /**
     * Server URL of the notes page built by loadNotesWebView. It stays empty when the body is
     * inline HTML, and the show-more handler uses that emptiness to pass the whole feed instead of
     * a URL.
     */
    public String webUrl = "";
    /**
     * Set to false by loadHtmlContent when only the no-notes placeholder is shown.
     * onContentHeightChanged then keeps the show-more button hidden.
     */
    boolean notesAvailable = true;
    private View watermarkLayout;

    /**
     * Stores the feed under "feed_details" in the given bundle, or in a new bundle when none is
     * passed. The caller's bundle is therefore modified as well, and the title is set directly on
     * the new fragment.
     */
    public static PulseDetailsFragment newInstance(Bundle bundle, String title, RSPPulseFeed feed) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("feed_details", feed);
        PulseDetailsFragment pulseDetailsFragment = new PulseDetailsFragment();
        pulseDetailsFragment.setArguments(bundle);
        pulseDetailsFragment.setTitle(title);
        return pulseDetailsFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Binding happens here rather than in onCreateView because feed is read and every view is
        // found there first. bindFeed touches the key-details grid, the layouts and the WebView,
        // so it needs all of them in place.
        super.onActivityCreated(savedInstanceState);
        if (feed != null) {
            bindFeed(feed);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Handles both the report button and the show-more button. The WebView is also registered with
     * this listener but matches neither branch, so clicks on it do nothing here.
     */
    @Override
    public void onClick(View view) {
        String url = "";

        if (view.getId() == R.id.view_report) {
            // The report URL comes only from feedDetails. An info URL of exactly "RD|URL" (any
            // case) means a redirect URL is built from the feed key with the "GRAPH" tag. Any
            // other non-empty value is opened as given.
            if (feedDetails != null && !TextUtils.isEmpty(feedDetails.getAttr_infoUrl())) {
                if (feedDetails.getAttr_infoUrl().equalsIgnoreCase("RD|URL")) {
                    url = AppUtils.buildRedirectUrl(getActivity(), String.valueOf(feed.getFeedKey()), "GRAPH");
                } else {
                    url = feedDetails.getAttr_infoUrl();
                }
            }

            // No feedDetails, or an empty info URL, gives an empty url and no screen is opened.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("TITLE", feed.getDecodedFeedTitle());
            intent.putExtra("Web_URL", url);
            startActivity(intent);
        }
        if (view.getId() == R.id.show_more) {
            // Opens the full message in a WebView screen. When webUrl is empty the body was inline
            // HTML, so the feed itself is passed and the opened screen gets the content from it
            // rather than from a URL.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("TITLE", getString(R.string.MESSAGE_CONTENT));
            intent.putExtra("isNotes", true);
            intent.putExtra("Web_URL", webUrl);
            if (webUrl.equals("")) {
                intent.putExtra("PULSE_FEED", feed);
            }
            startActivity(intent);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pulse_details, container, false);
        webView = view.findViewById(R.id.pulse_message_wv);
        messageContentLayout = view.findViewById(R.id.message_content_layout);
        attachmentLayout = view.findViewById(R.id.attachment_layout);
        summaryLayout = view.findViewById(R.id.summary_layout);
        keyDetailsLayout = view.findViewById(R.id.key_details_layout);
        keyDetailsGridView = view.findViewById(R.id.key_details_grid_view);
        progressBar = view.findViewById(R.id.webview_progressBar);
        NestedScrollView scrollView = view.findViewById(com.google.android.material.R.id.scrollView);
        viewReportButton = view.findViewById(R.id.view_report);
        attachmentRecyclerView = view.findViewById(R.id.attachment_recycler_view);
        summaryRecyclerView = view.findViewById(R.id.summary_recycler_view);
        showMoreButton = view.findViewById(R.id.show_more);
        webViewContainer = view.findViewById(R.id.webViewContainer);
        watermarkLayout = view.findViewById(R.id.watermark_layout);

        // The layout may have no show-more button, so every later use of showMoreButton inside the
        // page-finished callbacks is guarded the same way.
        if (showMoreButton != null) {
            showMoreButton.setOnClickListener(this);
        }
        // Both lists use a one-column grid, so each attachment or summary link takes a full row.
        attachmentRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        summaryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
        viewReportButton.setOnClickListener(this);
        webView.setOnClickListener(this);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        AppUtils.disableLongClick(webView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are read here so that loadAttachments can start straight away, before
            // onActivityCreated binds the rest of the feed.
            feed = (RSPPulseFeed) bundle.getSerializable(getString(R.string.mwconfig_feed_details));
            feedDetails = (RSPPulseFeedDetailsData) bundle.getSerializable("RSPPulseFeedDetailsData");
        }
        if (feed != null) {
            // Runs on its own thread and posts adapters back to the UI thread, so the lists may
            // fill after bindFeed has already run.
            loadAttachments(feed);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        keyDetailsGridView.setLayoutManager(gridLayoutManager);
        keyDetailsGridView.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));

        // The watermark is drawn only when a session key exists, and it is then redrawn on every
        // global layout pass of the body container.
        if (AppUtils.hasSessionKey())
            webViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = webViewContainer.getLayoutParams();
                    // params.height is the layout-param height, not the measured one. WRAP_CONTENT
                    // (-2) and MATCH_PARENT (-1) therefore fail this check, and only a fixed pixel
                    // height, such as the one setPlaceholderHeight sets, produces a watermark of
                    // that height at the layout's measured width.
                    if (params.height > 0) {
                        WatermarkBuilder watermarkBuilder = new WatermarkBuilder(PulseDetailsFragment.this.context, UserSession.getInstance().getUserId());
                        watermarkBuilder.setSize(watermarkLayout.getMeasuredWidth(), params.height);
                        watermarkBuilder.apply(watermarkLayout);
                    }
                }
            });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Loading a blank page drops the current document and its scripts when the fragment leaves
        // its activity.
        webView.loadUrl("about:blank");
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView timers are shared by every WebView in the process, so pausing here also pauses
        // them elsewhere until onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Looks up one field of the feed by name by serializing the whole feed with the app's Gson
     * setup and reading the key from the resulting JSON. A missing key, or any parse failure,
     * gives an empty string rather than an exception.
     */
    private String getFeedAttribute(RSPPulseFeed feed, String attribute) {
        try {
            String json = AppUtils.createGson().toJson(feed);
            JSONObject obj = new JSONObject(json);
            return obj.getString(attribute);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Picks how a description is shown. Text starting with "FILE:" names a notes file: the part
     * between the first and second colon is the file name, so "FILE:abc.htm" loads "abc.htm", and
     * folderId serves as the transaction key. Any other text is parsed as a JSON
     * FeedDescriptionModel.
     */
    private void showDescription(String feedDescription, String folderId) {
        if (feedDescription.startsWith("FILE:")) {
            if (feedDescription.toLowerCase().contains("file".toLowerCase()))
                loadNotesWebView(feedDescription.split(":")[1], folderId);
            else
                loadHtmlContent(feedDescription);
        } else {
            try {

                // A FILE-type model loads its entity as a notes file, with its own file key in
                // place of folderId. Otherwise the entity is sanitized and shown as HTML, or the
                // no-notes placeholder is shown when the entity is empty. Text that is not valid
                // JSON is only logged and nothing is shown.
                FeedDescriptionModel feedDescriptionModel = new Gson().fromJson(feedDescription, FeedDescriptionModel.class);
                if (!TextUtils.isEmpty(feedDescriptionModel.getType()) && feedDescriptionModel.getType().equalsIgnoreCase("FILE")) {
                    loadNotesWebView(feedDescriptionModel.getEntity(), feedDescriptionModel.getFileKey());
                } else {
                    loadHtmlContent(TextUtils.isEmpty
                            (feedDescriptionModel.getEntity())
                            ? getString(R.string.NO_NOTES_DATA)
                            : UrlCodec.INSTANCE.sanitize(feedDescriptionModel.getEntity())
                    );
                }


            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        }
    }

    /**
     * Builds the key-detail rows from the feed's params, a JSON array of objects that each hold a
     * DATE_ATTR or a KEY_ATTR array. When an object has both, DATE_ATTR wins. Each entry supplies
     * desc, key, value and type.
     */
    private ArrayList<DetailRow> buildKeyDetails(RSPPulseFeed feed) {
        ArrayList<DetailRow> keyDetails = new ArrayList<>(0);
        try {
            if (!TextUtils.isEmpty(feed.getFeedParams())) {
                String json = feed.getFeedParams();
                JSONArray jsonParamsArray = new JSONArray(json);
                for (int i = 0; i < jsonParamsArray.length(); i++) {
                    JSONObject jsonParam = jsonParamsArray.getJSONObject(i);


                    JSONArray data = null;
                    if (jsonParam.has("DATE_ATTR")) {
                        data = jsonParam.getJSONArray("DATE_ATTR");
                    } else if (jsonParam.has("KEY_ATTR")) {
                        data = jsonParam.getJSONArray("KEY_ATTR");

                    }
                    if (data != null) {

                        // A failure on one row ends the rest of that object's rows but keeps the
                        // rows already added, and the loop moves on to the next object.
                        try {

                            for (int j = 0; j < data.length(); j++) {
                                JSONObject row = data.getJSONObject(j);
                                DetailRow detailRow = new DetailRow();
                                detailRow.description = row.optString("desc");
                                detailRow.key = row.optString("key");
                                // Values arrive URL-encoded: "a%20b" or "a+b" both become "a b".
                                // When a FEED-type row has an empty value, the feed field named by
                                // its key is used instead, for example key "unitId" reads that
                                // field from the serialized feed.
                                String value = URLDecoder.decode(row.getString("value"), "UTF-8");
                                if ("FEED".equals(row.getString("type")) && TextUtils.isEmpty(value)) {
                                    value = getFeedAttribute(this.feed, detailRow.key);
                                }
                                detailRow.value = value;

                                // Rows whose final value is empty are dropped, so a FEED row whose
                                // field is missing does not appear.
                                if (detailRow.value != null && !TextUtils.isEmpty(detailRow.value))
                                    keyDetails.add(detailRow);

                            }
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(TAG, e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }

        String storeId = this.feed.getUnitId();
        String lastUpdated = this.feed.getLastUpdatedTime();
        // Fallback when no param row survives: add a store ID row and a last-updated row for each
        // of those values that is non-empty. The result can still be empty, and bindFeed then
        // hides the key-details block.
        if (AppUtils.isNullOrEmptyList(keyDetails)) {


            if (!TextUtils.isEmpty(storeId)) {
                keyDetails.add(new DetailRow(getString(R.string.STORE_ID), storeId));
            }
            if (!TextUtils.isEmpty(lastUpdated)) {
                keyDetails.add(new DetailRow(getString(R.string.LAST_UPDATED), lastUpdated));
            }

        }
        return keyDetails;
    }


    /**
     * Builds the notes-page URL, loads it with the fragment's own settings and clients, and
     * fetches the HTML separately so it can be shown as data. A description containing "/notes"
     * (any case) is sent as a location plus the auth token. Anything else is treated as a file
     * name, sent with the domain id, the fixed source "ACP" and the transaction key.
     */
    private void loadNotesWebView(String feedDescription, String transactionKey) {
        String path = "";
        if (feedDescription.toLowerCase().contains("/notes")) {
            List<String> parametrs = new ArrayList<>();
            parametrs.add(feedDescription);
            parametrs.add(UserSession.getInstance().getAuthToken());
            // The list entries line up, in order, with the $$ placeholders in the template: two
            // here, and five in the template below.
            path = AppUtils.replacePlaceholders("appView/dvcImgProvider.jsp?loc=$$&authToken=$$", parametrs);
        } else {
            List<String> parametrs = new ArrayList<>();
            parametrs.add(UserSession.getInstance().getDomainId());
            parametrs.add("ACP");
            parametrs.add(transactionKey);
            parametrs.add(feedDescription);
            parametrs.add(UserSession.getInstance().getAuthToken());
            path = AppUtils.replacePlaceholders("appView/dvcImgProvider.jsp?domainId=$$&fileSource=$$&fileKey=$$&fileName=$$&authToken=$$", parametrs);
        }
        // Kept in webUrl so the show-more button can open the same page in a full screen.
        webUrl = AppUtils.getBaseUrl(getContext()) + path;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Clears form data, SSL choices, cache, matches and history left from an earlier load
        // before the new content goes in.
        webView.clearFormData();
        webView.clearSslPreferences();
        webView.clearCache(true);
        webView.clearMatches();
        webView.clearHistory();
        webView.clearView();
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.clearFocus();
        webView.setScrollbarFadingEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return ImageUtils.VideoPosterHelper.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_play));
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // The progress bar is hidden once progress reaches 100 and is not shown again by
                // this client.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void loadingError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.INSTANCE.debug(TAG, "failingUrl : " + failingUrl);
            }

            // Returning true keeps every link out of this WebView. A link the checker accepts
            // opens through LinkOpener, and any other link is ignored.
            @Override
            public boolean loadingURLNow(WebView view, String url) {
                LinkChecker linkChecker = new LinkChecker(context);
                if (!TextUtils.isEmpty(url) && linkChecker.canOpen(url)) {
                    new LinkOpener(context).openInWebView(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // The callback can fire after the fragment is detached, and the injection needs a
                // live context. isAdded guards both the injection and the listener registration.
                if (isAdded()) {

                    CkEditorInjector ckEditorInjector = new CkEditorInjector();
                    ckEditorInjector.inject(context, webView, "ckeditor.js");

                    if (showMoreButton != null) {
                        // A height report above zero, made while the fragment still has an
                        // activity, is passed on to onContentHeightChanged, which shows the
                        // WebView and the show-more button.
                        webView.setChangeContentListener(new RSPMeasuredHeightWebView.OnContentChangeListener() {
                            @Override
                            public void onContentHeightChanged(int newHeight) {
                                if (newHeight > 0 && getActivity() != null) {
                                    PulseDetailsFragment.this.onContentHeightChanged(String.valueOf(newHeight));
                                }
                            }
                        });
                        // Highlighting runs only when a search is active with a non-empty key. The
                        // helper script has to be injected first because the call below uses a
                        // function it defines.
                        if (SearchStore.INSTANCE.hasSearch() && !TextUtils.isEmpty(SearchStore.INSTANCE.getSearchKey())) {
                            new CkEditorInjector().inject(context, webView, "high_light.js");
                            // the search key is passed as an escaped JavaScript string literal
                            webView.evaluateJavascript("MyApp_HighlightAllOccurencesOfString(" + JSONObject.quote(SearchStore.INSTANCE.getSearchKey()) + ")", null);

                        }
                    }
                }


                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.INSTANCE.debug(TAG, error.toString());
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The SSL error is passed to a dialog, and the load stays blocked until the user
                // picks an action: the negative action cancels it and the positive one lets it go
                // on.
                SslErrorHandler2.getInstance(context).showSslErrorDialog
                        (error, new SslErrorHandler2.SslErrorListener() {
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
        try {
            // The body section is made visible before the fetch, so the progress bar shows while
            // the page loads.
            webView.setVisibility(View.VISIBLE);
            messageContentLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
        // On success the fetched HTML replaces the page as data. The WebView is blanked first, and
        // the data is loaded 500 ms later. A failure is only logged, so the view keeps whatever it
        // showed before.
        StringLoadTask.create(context, webUrl, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                webView.invalidate();
                final String finalResp = storeContent(result);
                Logger.INSTANCE.debug(TAG, "finalResp" + finalResp);
                showMoreButton.setVisibility(View.VISIBLE);
                webView.loadUrl("about:blank");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Up to API 21 the data is loaded with a "/" base URL and an about:blank
                        // history entry. Newer versions load the data without a base URL.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                            webView.loadDataWithBaseURL("/", finalResp, "text/html; charset=UTF-8", "UTF-8", "about:blank");
                        } else {
                            webView.loadDataWithBaseURL(null, finalResp, "text/html; charset=UTF-8", "UTF-8", null);
                        }
                    }
                }, 500);
            }

            @Override
            public void onFail(TaskError error) {
                Logger.INSTANCE.debug(TAG, "Error While Loading Notes");
            }
        }).start();


    }

    /**
     * Fills the key-detail grid and then decides where the body comes from. For a cluster id of
     * "-1" only the description is used. Otherwise, when the feed has attachments, a notes file
     * among them takes priority over the description, and an empty description shows the no-notes
     * placeholder.
     */
    private void bindFeed(RSPPulseFeed feed) {
        String message = feed.getFeedDescription();
        String attachments = feed.getFeedAttachments();
        String feedType = feed.getClusterId();
        String transactionKey = feed.getTransactionKey();
        ArrayList<DetailRow> keyDetails = buildKeyDetails(feed);
        if (keyDetails != null && !keyDetails.isEmpty()) {
            keyDetailsLayout.setVisibility(View.VISIBLE);
            DetailRowAdapter adapter = new DetailRowAdapter(context, keyDetails);
            keyDetailsGridView.setAdapter(adapter);
        } else {
            keyDetailsLayout.setVisibility(View.GONE);
        }

        if (!feedType.equals("-1")) {
            if (!TextUtils.isEmpty(attachments)) {
                List<String> attachmentList = AppUtils.splitSemicolon(attachments);
                String notes = null;
                // Attachments are split on semicolons, and each one is tested on its last path
                // segment. When several match, the last one wins: for
                // "a/COM1_NOTES.htm;b/COM2_NOTES.html" the second is loaded.
                for (String att : attachmentList) {
                    String[] attTypeArray = att.split("/");
                    if (isNotesFile(attTypeArray[attTypeArray.length - 1])) {
                        notes = att;
                    }
                }

                if (!TextUtils.isEmpty(notes)) {
                    loadNotesWebView(notes, transactionKey);
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        messageContentLayout.setVisibility(View.VISIBLE);
                        showDescription(message, transactionKey);
                    } else {
                        loadHtmlContent(getString(R.string.NO_NOTES_DATA));
                    }
                }
            } else if (TextUtils.isEmpty(message)) {
                loadHtmlContent(getString(R.string.NO_NOTES_DATA));
            } else {
                showDescription(message, transactionKey);
                messageContentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(message)) {
                loadHtmlContent(getString(R.string.NO_NOTES_DATA));
            } else {
                showDescription(message, transactionKey);
                messageContentLayout.setVisibility(View.VISIBLE);
            }
        }

        // The first visibility choice rests only on whether the attachment string splits into any
        // entries. The feed-type checks below can override it.
        if (!TextUtils.isEmpty(attachments) && AppUtils.splitToList(attachments).size() > 0) {
            attachmentLayout.setVisibility(View.VISIBLE);
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }

        // Type "T" with attachments shows the attachment block, and type "F" hides the summary
        // block. With an empty type, the attachment block follows the project type alone: a feed
        // with attachments but no project type still hides it.
        String type = feed.getFeedType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("T") && !TextUtils.isEmpty(attachments)) {
                attachmentLayout.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("F")) {
                summaryLayout.setVisibility(View.GONE);
            }
        } else {

            if (!TextUtils.isEmpty(feed.getProjectType())) {
                attachmentLayout.setVisibility(View.VISIBLE);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows inline HTML in the WebView. The text is decoded, then every tab, newline and carriage
     * return becomes a space, so "a\nb" becomes "a b", and the result is stored through
     * storeContent and loaded as data with base URL "/".
     */
    private void loadHtmlContent(String feedDescription) {
        String text = AppUtils.decodeText(feedDescription, false);
        WebSettings webSettings = webView.getSettings();
        String finalResp = text.replaceAll("[\\t\\n\\r]", " ");
        String html = storeContent(finalResp);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void loadingError(WebView view, int errorCode, String description, String failingUrl) {
                // Unlike the notes loader, which only logs load errors, this client shows the
                // error description in a dialog.
                AppUtils.showConfirmDialog(getActivity(), getString(R.string.ERROR), description, getString(R.string.OK), "", null, null, false);
            }

            @Override
            public boolean loadingURLNow(WebView view, String url) {
                LinkChecker linkChecker = new LinkChecker(context);
                if (linkChecker.canOpen(url)) {
                    LinkOpener linkOpener = new LinkOpener(context);
                    linkOpener.openInWebView(url);
                }
                return true;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isAdded()) {

                    CkEditorInjector ckEditorInjector = new CkEditorInjector();
                    ckEditorInjector.inject(context, webView, "ckeditor.js");
                    if (showMoreButton != null) {
                        webView.setChangeContentListener(new RSPMeasuredHeightWebView.OnContentChangeListener() {
                            @Override
                            public void onContentHeightChanged(int newHeight) {
                                if (newHeight > 0 && getActivity() != null) {
                                    PulseDetailsFragment.this.onContentHeightChanged(String.valueOf(newHeight));
                                }
                            }
                        });
                        if (SearchStore.INSTANCE.hasSearch() && !TextUtils.isEmpty(SearchStore.INSTANCE.getSearchKey())) {
                            // Search matches are marked with the WebView's own find rather than an
                            // injected script, and the placeholder text is never searched.
                            if (!getString(R.string.NO_NOTES_DATA).equals(finalResp)) {
                                webView.findAllAsync(SearchStore.INSTANCE.getSearchKey());
                            }
                        }
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                SslErrorHandler2.getInstance(context).showSslErrorDialog
                        (error, new SslErrorHandler2.SslErrorListener() {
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

        // The comparison is made on the decoded, flattened text, so it matches the placeholder
        // only when decoding leaves that text unchanged. In that case the show-more button is
        // hidden, notesAvailable is cleared and the body container is fixed at 42 dp, which also
        // lets the watermark listener draw at that height.
        if (getString(R.string.NO_NOTES_DATA).equals(finalResp)) {
            showMoreButton.setVisibility(View.GONE);
            notesAvailable = false;
            setPlaceholderHeight(AppUtils.dpToPx(42));
        } else {
            showMoreButton.setVisibility(View.VISIBLE);
            notesAvailable = true;
        }
        webView.loadDataWithBaseURL("/", html, "text/html; charset=UTF-8", "UTF-8", "");

    }

    /**
     * Event-bus handler that shows the report button when the stored feedDetails has an info URL.
     * It reads the field, not the event passed in.
     */
    @Subscribe
    public void handleActionFetchPulseFeedDetails(RSPPulseFeedDetailsData feedDetailsData) {

        if (feedDetails != null && !TextUtils.isEmpty(feedDetails.getAttr_infoUrl()))
            viewReportButton.setVisibility(View.VISIBLE);

    }


    /**
     * Tests a file name case-sensitively: it must start with "COM", contain "_NOTES", and end in
     * ".htm" or ".html", with either nothing or exactly two characters after "_NOTES_" before the
     * extension. "COM12_NOTES.html" and "COMX_NOTES_EN.htm" match, while "COM_NOTES_ENG.htm" and
     * "com_NOTES.htm" do not.
     */
    private boolean isNotesFile(String fileName) {
        return fileName.matches("^((COM.*_NOTES_..|COM.*_NOTES)\\.(htm|html))$");
    }

    /**
     * Fixes the body container to a height in pixels on the UI thread, so it can be called from
     * any thread. It does nothing while the activity field is null.
     */
    public void setPlaceholderHeight(final int height) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = webViewContainer.getLayoutParams();
                    lp.height = height;
                    webViewContainer.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Reads the feed's attachments on a new thread and builds the adapters there, then sets each
     * adapter on the UI thread. The attachment adapter is skipped if the fragment is no longer
     * added by then.
     */
    public void loadAttachments(final RSPPulseFeed feed) {
        Thread attachmentsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String transactionKey = feed.getTransactionKey();
                String bookmarksAttachments = feed.getFeedAttachments();
                ArrayList<FeedAttachmentModel> bookmarksModelList = new ArrayList<>();
                ArrayList<FeedAttachmentModel> summaryModelList = new ArrayList<>();
                if (!TextUtils.isEmpty(bookmarksAttachments)) {
                    // Checks from index 2, so a JSON object such as {"attachment":...} matches:
                    // '{' and '"' take indexes 0 and 1, and the word starts at index 2.
                    if (bookmarksAttachments.startsWith("attachment", 2)) {
                        JSONObject json = null;
                        if (AppUtils.isValidJson(bookmarksAttachments)){
                            try {
                                json = new JSONObject(bookmarksAttachments);
                                // The "attachment" value becomes the list string, and a "url"
                                // value is appended after the separator with ".html" added. For
                                // {"attachment":"a.pdf","url":"x"} this gives "a.pdf", the
                                // separator, then "x.html".
                                if(json.has("attachment"))
                                    bookmarksAttachments = json.getString("attachment");
                                if (json.has("url"))
                                    bookmarksAttachments = bookmarksAttachments + AppConstants.URL_SEPARATOR +json.getString("url") + ".html";
                            } catch (Exception e) {
                                Logger.INSTANCE.logException(TAG, e);
                            }
                        }
                        ArrayList<String> feedAttList = AppUtils.splitToList(bookmarksAttachments);
                        final AttachmentAdapter attachmentAdapter = new AttachmentAdapter(context, feedAttList, transactionKey, feed);
                        if (isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    attachmentRecyclerView.setAdapter(attachmentAdapter);
                                }
                            });
                        }
                    } else {
                        // Any other non-empty string must be a JSON array of attachment models.
                        // Invalid JSON leaves the attachment list without an adapter.
                        if (AppUtils.isValidJson(bookmarksAttachments)) {
                            try {
                                FeedAttachmentModel[] modelArray = new Gson().fromJson
                                        (bookmarksAttachments, FeedAttachmentModel[].class);
                                Collections.addAll(bookmarksModelList, modelArray);
                                final AttachmentAdapter attachmentAdapter = new AttachmentAdapter(context, bookmarksModelList, true, feed);
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            attachmentRecyclerView.setAdapter(attachmentAdapter);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Logger.INSTANCE.logException(TAG, e);
                            }
                        }
                    }
                }
                // Task feeds get two summary links in fixed order, a summary view first and a PDF
                // export second. Other feeds hide the summary block. Both cases post to the UI
                // thread only when the fragment still has an activity.
                if (PulseDetailsFragment.this.feed.isTaskFeed()) {
                    summaryModelList.add(0, new FeedAttachmentModel("VIEW_SUMMERY", PulseFeedUrls.buildFeedRedirectUrl(context, PulseDetailsFragment.this.feed)));
                    summaryModelList.add(1, new FeedAttachmentModel("EXPORT_TO_PDF", PulseFeedUrls.buildPulseSummaryUrl(context, PulseDetailsFragment.this.feed), "EXPORT_TO_PDF"));
                    final AttachmentAdapter attachmentAdapter = new AttachmentAdapter(context, summaryModelList, true, PulseDetailsFragment.this.feed);
                    Activity hostActivity = getActivity();
                    if (hostActivity != null) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                summaryRecyclerView.setAdapter(attachmentAdapter);
                            }
                        });
                    }
                } else {
                    Activity hostActivity = getActivity();
                    if (hostActivity != null) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                summaryLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
        attachmentsThread.start();
    }

    /**
     * Called from the page-finished content listeners after the WebView reports a new height. It
     * waits 100 ms, ignores an empty height or "undefined", and then, if the fragment is still
     * added, shows the WebView and the show-more button (when notes exist) on the UI thread.
     */
    public void onContentHeightChanged(final String height) {
        Logger.INSTANCE.debug(TAG,"******************************************");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.isEmpty(height) || height.equalsIgnoreCase("undefined")) return;

                try {
                    if (isAdded()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (notesAvailable) {
                                    showMoreButton.setVisibility(View.VISIBLE);
                                }
                                webView.setVisibility(View.VISIBLE);
                                // Pauses the process-wide WebView timers once the content has a
                                // height. They run again at the next onResume.
                                webView.pauseTimers();
                                Logger.INSTANCE.debug(TAG,"#####################################");
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                }
            }
        }, 100);
    }

    /**
     * Records the given HTML in the content field and returns the same string, so callers can
     * store and use it in one step.
     */
    public String storeContent(String content) {
        this.content = content;
        return this.content;
    }
}
