/*
 * Shows the how content of a pulse feed in a WebView. onCreateView reads the serialized feed from
 * the arguments, shows progress and calls loadHowDetails. That callback passes a successful,
 * non-null body to showHowContent, which configures and clears the WebView, then loads the how
 * attribute either as a web page or as inline HTML. The progress indicator ends when the page
 * finishes loading or when the request fails, and the user decides SSL errors through a dialog.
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

public class PulseHowFragment extends BasePagerFragment {

    private static final String TAG = "i";
    WebView webView;
    /**
     * Read in onCreateView; showHowContent uses its feed key to build the redirect URL.
     */
    private RSPPulseFeed feed;
    /**
     * Page type passed to buildRedirectUrl, so the redirect targets the how tab.
     */
    private static String pageType = "HOW_TAB";

    public static PulseHowFragment newInstance(String title, RSPPulseFeed feeddetails) {

        Bundle arg = new Bundle();
        arg.putSerializable("feed_details", feeddetails);

        PulseHowFragment sampleFragment = new PulseHowFragment();
        sampleFragment.setArguments(arg);
        sampleFragment.setTitle(title);
        return sampleFragment;
    }

    /**
     * Ignores the response once the fragment is detached. The how attribute must be non-null,
     * because equals and startsWith are called on it directly.
     */
    private void showHowContent(RSPPulseFeedDetailsResponse response) {
        if (isAdded()) {
            String whyContent = response.getPulseFeedDetailsData().getAttr_howUrl();
            // Only the exact value "RD|URL" is swapped for a URL built from the feed key and
            // pageType; any other value is used as it is.
            if (whyContent.equals("RD|URL")) {
                whyContent = AppUtils.buildRedirectUrl(getActivity(), String.valueOf(feed.getFeedKey()), pageType);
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
            if (whyContent.startsWith("http://") || whyContent.startsWith("https://")) {
                webView.loadUrl(whyContent);
            } else {
                webView.loadDataWithBaseURL(null, whyContent, "text/html", "UTF-8", null);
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
     * Fetches the feed details. Unsuccessful replies and failures are logged and end the progress.
     */
    private void loadHowDetails(String feedMasterId) {
        // Uses createService without the product argument that the other requests in this package
        // pass.
        PulseApi apiService = ServiceFactory.INSTANCE.createService(context, PulseApi.class);
        Call<RSPPulseFeedDetailsResponse> pulseFeedDetailsCall = apiService.getFeedDetails(feedMasterId, UserSession.getInstance().getUserId(), UserSession.getInstance().getUnitId(), AppUtils.loadSessionMap());
        pulseFeedDetailsCall.enqueue(new retrofit2.Callback<RSPPulseFeedDetailsResponse>() {
            @Override
            public void onResponse(Call<RSPPulseFeedDetailsResponse> call, Response<RSPPulseFeedDetailsResponse> response) {
                RSPPulseFeedDetailsResponse pulseFeedDetailsResponse = response.body();
                if (response.isSuccessful() && pulseFeedDetailsResponse != null) {
                    showHowContent(pulseFeedDetailsResponse);
                } else {
                    Logger.INSTANCE.logError(TAG, "ERROR");
                    stopProgress();
                }
            }

            @Override
            public void onFailure(Call<RSPPulseFeedDetailsResponse> call, Throwable t) {
                Logger.INSTANCE.logException(TAG, t);
                stopProgress();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.fragment_pulse_how, container, false);
        View view = addIntoMainView(inflater, container, main);
        getActivity().onUserInteraction();
        //time to initialize view
        webView = view.findViewById(R.id.pulse_how_wv);
        //Extract the data...
        Bundle arguments = getArguments();
        if (arguments != null) {
            feed = (RSPPulseFeed) arguments.getSerializable(getString(R.string.mwconfig_feed_details));

        }
        // Without a feed, no progress is shown and no request is made, so the WebView stays empty.
        if (feed != null) {
            showProgress("");
            loadHowDetails(String.valueOf(feed.getFeedKey()));
        }
        return view;

    }

}
