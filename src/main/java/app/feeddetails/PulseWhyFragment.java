/*
 * Shows the why content of a pulse feed in a WebView. onCreateView reads the serialized feed,
 * starts the progress indicator and calls loadWhyDetails. That method requests the feed details
 * through the product-specific PulseApi service and hands a successful, non-null body to
 * showWhyContent. showWhyContent replaces the redirect marker with an app-built URL, resets the
 * WebView, and loads the why attribute as a web page or as inline HTML. Progress ends when the
 * page finishes or a request fails, and the user decides SSL errors in a dialog.
 */
package app.feeddetails;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.PulseApi;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.network.SslErrorHandler2;

import retrofit2.Call;
import retrofit2.Response;

public class PulseWhyFragment extends BasePagerFragment {

    private static final String TAG = "j";
    WebView webView;
    /**
     * Read in onCreateView; its feed key feeds both the details request and the redirect URL.
     */
    private RSPPulseFeed feed;
    /**
     * Exact value that stands for a redirect; it is compared with equals, so case and spacing must
     * match.
     */
    public static String rdUrlMarker = "RD|URL";
    /**
     * Passed to buildRedirectUrl so the redirect targets the why tab.
     */
    private static String pageType = "WHY_TAB";


    public static PulseWhyFragment newInstance(String title, RSPPulseFeed feed) {

        Bundle arg = new Bundle();
        arg.putSerializable("feed_details", feed);

        PulseWhyFragment sampleFragment = new PulseWhyFragment();
        sampleFragment.setArguments(arg);
        sampleFragment.setTitle(title);
        return sampleFragment;
    }


    /**
     * Ignores the response once the fragment is detached. The why attribute must be non-null,
     * because equals and startsWith are called on it directly.
     */
    private void showWhyContent(RSPPulseFeedDetailsResponse pulseFeedDetailsResponse) {
        if(isAdded()) {
            String  whyUrl = pulseFeedDetailsResponse.getPulseFeedDetailsData().getAttr_whyUrl();
            // Example: a why attribute equal to the marker becomes the URL that buildRedirectUrl
            // makes from the feed key and WHY_TAB; any other value passes through unchanged.
            if (whyUrl.equals(rdUrlMarker)){
                whyUrl = AppUtils.buildRedirectUrl(getActivity(), String.valueOf(feed.getFeedKey()), pageType);
            }
            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setLoadWithOverviewMode(true);
            setting.setSupportZoom(false);
            setting.setDisplayZoomControls(false);
            setting.setAppCacheEnabled(true);
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            setting.setBuiltInZoomControls(false);
            setting.setLoadsImagesAutomatically(true);
            setting.setDefaultTextEncodingName("UTF-8");
            // Clears form data, stored SSL decisions, the cache including disk files, find matches
            // and back history, so each load starts without state from an earlier one.
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.clearCache(true);
            webView.clearMatches();
            webView.clearHistory();
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.clearFocus();
            webView.setScrollbarFadingEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            if (whyUrl.startsWith("http://") || whyUrl.startsWith("https://")) {
                webView.loadUrl(whyUrl);
            } else {
                webView.loadDataWithBaseURL(null, whyUrl, "text/html", "UTF-8", null);
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Ends the progress started in onCreateView once the page is done.
                    stopProgress();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The load waits on the user's choice in the dialog: the negative action
                    // cancels it, and the positive one proceeds despite the certificate error.
                    SslErrorHandler2.getInstance(context).showSslErrorDialog(error, new SslErrorHandler2.SslErrorListener() {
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
        }
    }

    /**
     * Fetches the feed details. An unsuccessful reply is logged as a new Throwable, and failures
     * are logged; in both cases the progress is stopped.
     */
    private void loadWhyDetails(String feedMasterId) {
        // Created with the same product argument as the history requests.
        PulseApi apiService = ServiceFactory.INSTANCE.createServiceForProduct(context, PulseApi.class, 512);
        Call<RSPPulseFeedDetailsResponse> pulseFeedDetailsCall = apiService.getFeedDetails(feedMasterId, UserSession.getInstance().getUserId(),  UserSession.getInstance().getUnitId(), AppUtils.loadSessionMap());
        pulseFeedDetailsCall.enqueue(new retrofit2.Callback<RSPPulseFeedDetailsResponse>() {
            @Override
            public void onResponse(@NonNull Call<RSPPulseFeedDetailsResponse> call, @NonNull Response<RSPPulseFeedDetailsResponse> response) {
                RSPPulseFeedDetailsResponse pulseFeedDetailsResponse = response.body();
                if (response.isSuccessful() && pulseFeedDetailsResponse != null) {
                    showWhyContent(pulseFeedDetailsResponse);
                } else {
                    Logger.INSTANCE.logException(TAG, new Throwable("ER"));
                    stopProgress();
                }
            }

            @Override
            public void onFailure(@Nullable Call<RSPPulseFeedDetailsResponse> call, @NonNull Throwable t) {
                Logger.INSTANCE.logException(TAG, t);
                stopProgress();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.fragment_pulse_why, container, false);
        View view = addIntoMainView(inflater, container, main);
        //time to initialize view
        webView = view.findViewById(R.id.pulse_why_wv);
        getActivity().onUserInteraction();
        //Extract the data...
        Bundle arguments = getArguments();
        if (arguments != null) {
            feed = (RSPPulseFeed) arguments.getSerializable(getString(R.string.mwconfig_feed_details));
        }
        // Without a feed, no progress is shown and no request is made, so the WebView stays empty.
        if (feed != null) {
            showProgress("");
            loadWhyDetails(String.valueOf(feed.getFeedKey()));
        }
        return view;
    }
}
