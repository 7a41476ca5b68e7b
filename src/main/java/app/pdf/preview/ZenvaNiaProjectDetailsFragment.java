/*
 * Displays one project's details on a pager page: a grid of key details, HTML message content in a
 * web view, lists of attachments and summary actions, and an optional watermark. newInstance
 * stores the project and its details in the arguments. onCreateView binds the views, reads those
 * arguments back, starts loadAttachments on a background thread and installs the watermark
 * listener. onActivityCreated then calls bindProjectDetails, which sets up the web view only when
 * message content exists. When the loaded page reports a positive content height, showContent
 * reveals the content and pauses the web view, and web view timers follow the fragment's pause and
 * resume.
 */
package app.pdf.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.solberio.AttachmentAdapter;
import app.home.cards.CkEditorInjector;
import app.attachment.LinkChecker;
import app.attachment.LinkOpener;
import app.zenvania.adapter.ProjectDetailsAdapter;
import app.location.ImageUtils;
import app.log.Logger;
import app.search.SearchStore;
import app.watermark.WatermarkBuilder;
import app.core.web.BaseWebViewClient;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.FeedAttachmentModel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.SWAttachment;
import com.valmeza.android.zenvania.models.responses.SWProjectKeyDetails;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProjectDetails;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProjectDetailsResponse;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.network.SslErrorHandler2;
import com.valmeza.android.utils.views.RSPMeasuredHeightWebView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for showMoreView, reportView and the web view, so all
 * three clicks reach onClick, which acts only on sw_showmore.
 */
public class ZenvaNiaProjectDetailsFragment extends BasePagerFragment implements OnClickListener {
    private static final String TAG = "e";
    /**
     * Holds the last string passed to prepareContent, which setupWebView sets each time it loads
     * content.
     */
    public String htmlContent;
    RSPMeasuredHeightWebView webView;
    LinearLayout messageContentLayout;
    LinearLayout attachmentLayout;
    LinearLayout keyDetailsLayout;
    RecyclerView keyDetailsGrid;
    ProgressBar webViewProgressBar;
    View showMoreView;
    private View reportView;
    /**
     * project and projectDetails come only from the arguments read in onCreateView, and each stays
     * null when its key is absent.
     */
    private ZenvaNiaProject project;
    private ZenvaNiaProjectDetails projectDetails;
    private RecyclerView attachmentRecyclerView;
    private RecyclerView summaryRecyclerView;
    private View webViewContainer;
    private View watermarkLayout;

    /**
     * Reuses the caller's bundle when one is given, so its other entries are kept. The two keys
     * must match the ones onCreateView reads. response must be non-null because getProjectDetails
     * is called on it. The title is set on the fragment, not stored in the bundle.
     */
    public static ZenvaNiaProjectDetailsFragment newInstance(Bundle bundle, String title, ZenvaNiaProject project,
                                                              ZenvaNiaProjectDetailsResponse response) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("storeworkproject", project);
        bundle.putSerializable("zenvaNiaProjectDetails", response.getProjectDetails());
        ZenvaNiaProjectDetailsFragment fragment = new ZenvaNiaProjectDetailsFragment();
        fragment.setArguments(bundle);
        fragment.setTitle(title);
        return fragment;
    }

    /**
     * Configures the settings, clears earlier web state, installs the chrome and page clients,
     * then loads the message content as HTML. bindProjectDetails calls it only when the message
     * content is non-empty, so the check before loading repeats that test.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // Clears form data, SSL choices, cache, matches and history so each load starts without
        // state left by earlier pages.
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
                // Supplies the ic_play drawable, converted to a bitmap, as the placeholder shown
                // for videos before they play.
                Drawable videoImage = ContextCompat.getDrawable(context, R.drawable.ic_play);
                return ImageUtils.VideoPosterHelper.drawableToBitmap(videoImage);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                webViewProgressBar.setProgress(progress);
                // Progress reaches 100 only when the load completes. The bar is then hidden and
                // nothing in this class shows it again.
                if (progress == 100) {
                    webViewProgressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void loadingError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.INSTANCE.debug(TAG, "failingUrl : " + failingUrl);
            }

            @Override
            public boolean loadingURLNow(WebView view, String url) {
                // Returns true for every URL, so the web view never navigates by itself. Non-empty
                // links that LinkChecker supports open through LinkOpener, and all other links are
                // dropped.
                LinkChecker linkChecker = new LinkChecker(context);
                if (!TextUtils.isEmpty(url) && linkChecker.isSupportedLink(url)) {
                    new LinkOpener(context).openInWebView(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page can finish after the fragment is detached, and this guard skips the
                // listener setup and the highlighting in that case.
                if (isAdded()) {
                    if (showMoreView != null) {
                        // After the page finishes, each positive height reported while an activity
                        // exists calls showContent with the height as text, for example 640
                        // becomes "640".
                        webView.setChangeContentListener(new RSPMeasuredHeightWebView.OnContentChangeListener() {
                            @Override
                            public void onContentHeightChanged(int contentHeight) {
                                if (contentHeight > 0 && getActivity() != null) {
                                    showContent(String.valueOf(contentHeight));
                                }
                            }
                        });

                        // Highlighting runs only while a search is active with a non-empty key.
                        // The script is injected first so that the function called next exists in
                        // the page.
                        if (SearchStore.INSTANCE.hasSearch() && !TextUtils.isEmpty(SearchStore.INSTANCE.getSearchKey())) {
                            CkEditorInjector ckEditorInjector = new CkEditorInjector();
                            ckEditorInjector.inject(context, webView, "high_light.js");
                            // the search key is passed as an escaped JavaScript string literal
                            webView.evaluateJavascript("MyApp_HighlightAllOccurencesOfString(" +
                                    JSONObject.quote(SearchStore.INSTANCE.getSearchKey()) + ")", null);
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
                // The SSL request stays pending until the user answers the dialog: the positive
                // action proceeds and the negative action cancels.
                SslErrorHandler2.getInstance(context).showSslErrorDialog(error, new SslErrorHandler2.SslErrorListener() {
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

        // An exception while changing visibility is logged instead of stopping the setup before
        // the content loads.
        try {
            webView.setVisibility(View.VISIBLE);
            messageContentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }


        if (!TextUtils.isEmpty(projectDetails.getMessageContent())) {
            webView.invalidate();
            // prepareContent returns its input unchanged and records it in htmlContent.
            String finalResp = prepareContent(projectDetails.getMessageContent());
            Logger.INSTANCE.debug(TAG, "finalResp" + finalResp);
            // The show-more control is made visible before the load, so the user can open the full
            // content in WebViewActivity.
            showMoreView.setVisibility(View.VISIBLE);
            // Loads the HTML from a string as UTF-8 instead of from a URL, with no base URL or
            // history URL.
            webView.loadDataWithBaseURL(null, finalResp, "text/html; charset=UTF-8", "UTF-8", null);
        }
    }

    /**
     * The key-details section is shown only for a non-empty list. The message section is either
     * set up or hidden. This runs from onActivityCreated, after onCreateView has bound every field
     * it uses.
     */
    private void bindProjectDetails() {
        List<SWProjectKeyDetails> keyDetails = projectDetails.getKeyDetails();
        if (keyDetails != null && !keyDetails.isEmpty()) {
            keyDetailsLayout.setVisibility(View.VISIBLE);
            ProjectDetailsAdapter adapter = new ProjectDetailsAdapter(context, keyDetails);
            keyDetailsGrid.setAdapter(adapter);
        } else {
            keyDetailsLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(projectDetails.getMessageContent())) {
            setupWebView();
        } else {
            messageContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds attachment models on a new thread and posts the adapters to the UI thread. It reads
     * projectDetails, which onCreateView sets just before calling it. If projectDetails or its
     * attachment list is null, the exception is caught and the list stays empty.
     */
    public void loadAttachments() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<FeedAttachmentModel> list = new ArrayList<>();
                try {
                    if (!projectDetails.getAttachments().isEmpty()) {
                        for (int i = 0; i < projectDetails.getAttachments().size(); i++) {
                            SWAttachment attachment = projectDetails.getAttachments().get(i);
                            FeedAttachmentModel attachmentModel;
                            // isUrl selects the type FILE or URL. The path fills src, entity and
                            // file key, and the name is copied. For example, a non-URL attachment
                            // with path "a/b.pdf" becomes a FILE model whose src, entity and file
                            // key are all "a/b.pdf".
                            if (!attachment.isUrl()) {
                                attachmentModel = new FeedAttachmentModel("FILE", "");
                                attachmentModel.setType("FILE");
                            } else {
                                attachmentModel = new FeedAttachmentModel("URL", "");
                                attachmentModel.setType("URL");
                            }
                            attachmentModel.setSrc(attachment.getPath());
                            attachmentModel.setEntity(attachment.getPath());
                            attachmentModel.setName(attachment.getName());
                            attachmentModel.setFileKey(attachment.getPath());
                            list.add(attachmentModel);
                        }
                    }
                } catch (Exception ignored) {
                }
                // The attachment section appears only if at least one model was built. An
                // exception partway through the loop keeps the models built before it.
                if (!AppUtils.isNullOrEmptyList(list)) {
                    try {
                        final AttachmentAdapter adapter = new AttachmentAdapter(context, list, true, project);
                        // Posting to the UI thread needs the activity, so the update is skipped
                        // when the fragment is no longer attached at this point.
                        if (isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    attachmentRecyclerView.setAdapter(adapter);
                                    attachmentLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG, e);
                    }
                }


                // The summary list always has two fixed entries, view summary at index 0 and
                // export to PDF at index 1. It is built whether or not any attachments exist.
                final ArrayList<FeedAttachmentModel> summeryList = new ArrayList<>();
                summeryList.add(0, new FeedAttachmentModel("VIEW_SUMMERY", ""));
                summeryList.add(1, new FeedAttachmentModel("EXPORT_TO_PDF", "",
                        "EXPORT_TO_PDF"));

                final AttachmentAdapter summaryAdapter = new AttachmentAdapter(context, summeryList, true, project);
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            summaryRecyclerView.setAdapter(summaryAdapter);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Shows the content views once the web view reports a measured height.
     */
    public void showContent(final String contentHeight) {
        // Waits 100 ms through a Handler on the calling thread's looper. It then skips empty or
        // "undefined" heights. Otherwise, on the UI thread, it shows the content and pauses the
        // web view and its timers. pauseTimers is process-wide, and onResume resumes the timers
        // later.
        Logger.INSTANCE.debug(TAG, "******************************************");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(contentHeight) && !contentHeight.equalsIgnoreCase("undefined")) {
                    try {
                        if (isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMoreView.setVisibility(View.VISIBLE);
                                    webView.setVisibility(View.VISIBLE);
                                    webView.onPause();
                                    webView.pauseTimers();
                                    Logger.INSTANCE.debug(TAG, "#####################################");
                                }
                            });

                        }
                    } catch (Exception ex) {
                        Logger.INSTANCE.logException(TAG, ex);
                    }
                }
            }
        }, 100);

    }

    /**
     * The only point where content passes before loading. It currently returns detail unchanged
     * while storing it in htmlContent.
     */
    public String prepareContent(String detail) {
        htmlContent = detail;
        return htmlContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding needs both values. Without them, the key-details and message sections keep
        // whatever the layout and onCreateView gave them.
        if (project != null && projectDetails != null) {
            bindProjectDetails();
        }
    }


    @Override
    public void onClick(View view) {
        // Only sw_showmore acts, so clicks on reportView and the web view do nothing here. It
        // opens WebViewActivity with the raw message content and the isNotes flag.
        if (view.getId() == R.id.sw_showmore) {
            String notes = projectDetails.getMessageContent();
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("TITLE", getString(R.string.MESSAGE_CONTENT));
            intent.putExtra("Notes_data", notes);
            intent.putExtra("isNotes", true);
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binds every view field first, because loadAttachments, bindProjectDetails and the
        // lifecycle methods all use them.
        final View rootView = inflater.inflate(R.layout.fragment_store_work_project_details, container, false);
        webView = rootView.findViewById(R.id.sw_MessageContent_WebView);
        messageContentLayout = rootView.findViewById(R.id.sw_MessageContentLayout);
        attachmentLayout = rootView.findViewById(R.id.sw_AttachmentLayout);
        LinearLayout summaryLayout = rootView.findViewById(R.id.sw_SummaryLayout);
        keyDetailsLayout = rootView.findViewById(R.id.sw_keyDetailsLayout);
        keyDetailsGrid = rootView.findViewById(R.id.sw_keyDetailsGrid);

        webViewProgressBar = rootView.findViewById(R.id.sw_MessageContent_WebViewProgressBar);

       // Looked up with the material library's scrollView id and not used further in this method.
       final NestedScrollView scrollView =
                (NestedScrollView) rootView.findViewById(com.google.android.material.R.id.scrollView);
        reportView = rootView.findViewById(R.id.view_report);
        attachmentRecyclerView = rootView.findViewById(R.id.attachment_recycler_view);
        summaryRecyclerView = rootView.findViewById(R.id.summary_recycler_view);
        showMoreView = rootView.findViewById(R.id.sw_showmore);
        webViewContainer = rootView.findViewById(R.id.webViewContainer);
        watermarkLayout = rootView.findViewById(R.id.sw_watermark_layout);

        if (showMoreView != null) {
            showMoreView.setOnClickListener(this);
        }

        // The arguments are span count 1, orientation 1 (vertical in RecyclerView) and not
        // reversed, so each list is a single vertical column. The attachment section stays hidden
        // until loadAttachments posts a result.
        attachmentRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, 1, false));
        attachmentLayout.setVisibility(View.GONE);
        summaryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, 1, false));
        reportView.setOnClickListener(this);

        webView.setOnClickListener(this);
        AppUtils.disableLongClick(webView);

        // Uses the same keys newInstance writes. Both values must be restored before
        // loadAttachments starts and before onActivityCreated checks them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("storeworkproject")) {
                project = (ZenvaNiaProject) bundle.getSerializable("storeworkproject");
            }
            if (bundle.containsKey("zenvaNiaProjectDetails")) {
                projectDetails =
                        (ZenvaNiaProjectDetails) bundle.getSerializable("zenvaNiaProjectDetails");
            }
        }
        // The background thread touches only the attachment and summary lists, so it can start
        // before the key-details grid gets its layout manager.
        loadAttachments();

        keyDetailsGrid.setLayoutManager(new GridLayoutManager(context, 1));
        keyDetailsGrid.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));

        // The watermark applies only when a session key exists. The listener stays registered, so
        // the watermark is rebuilt on every layout pass where the container's layout-param height
        // is positive. That value is the declared height, so MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) are skipped, and only a fixed pixel height such as 300 produces a watermark sized
        // to the layout's measured width by 300.
        if (AppUtils.hasSessionKey()) {
            webViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
                    OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = webViewContainer.getLayoutParams();
                    if(params.height > 0) {
                        WatermarkBuilder watermarkBuilder = new WatermarkBuilder(context,
                                UserSession.getInstance().getUserId());
                        watermarkBuilder.setSize(watermarkLayout.getMeasuredWidth(), params.height);
                        watermarkBuilder.apply(watermarkLayout);
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Loading about:blank replaces the rendered message content when the fragment detaches.
        webView.loadUrl("about:blank");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with resumeTimers in onResume. Both act on every web view in the process, not only
        // this one.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
    }

}
