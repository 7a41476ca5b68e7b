/*
 * Fetches pulse feeds for one cluster, optionally scoped to a transaction, and hands the result to
 * onFeedsLoaded. loadFeeds fills the params map with view, cluster and session values, builds a
 * PulseFeedApi2 service through ServiceFactory and enqueues an asynchronous Retrofit call, so it
 * returns before any result arrives. When the reply carries a non-empty feed list, a FeedAction is
 * run on the first feed and a copy of the list is delivered. Every other outcome delivers null: an
 * empty list, an HTTP error, an exception while handling the reply, or a network failure.
 */
package com.valmeza.android.storepulse.project.smartserach.models;

import android.content.Context;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.PulseFeedApi2;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.feed.model.FeedAction;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedLoader {

    private Context context;
    private String txnKey;
    private String clusterId;
    private boolean isTxnView;
    /**
     * This is a field rather than a local, so keys from an earlier loadFeeds call stay in the map
     * and are overwritten only when the next call puts the same key.
     */
    private HashMap<String, String> params = new HashMap<>();

    public FeedLoader(Context context, String txnKey, String clusterId, boolean isTxnView) {
        this.context = context;
        this.txnKey = txnKey;
        this.clusterId = clusterId;
        this.isTxnView = isTxnView;
    }

    public void loadFeeds() {
        if (isTxnView) {
            params.put("txnKey", txnKey);
            params.put("viewType", AppUtils.getDefaultRole());
        }
        params.put("type", UserSession.getInstance().getUnitCategory());
        params.put("clusterId", clusterId);
        params.put("clusterChildId", String.valueOf(-1));
        // These entries are added last, so a session entry with the same name as a key set above
        // replaces that value.
        params.putAll(AppUtils.loadSessionMap());

        PulseFeedApi2 api = ServiceFactory.INSTANCE.createService(context, PulseFeedApi2.class);
        Call<RSPPulseFeedResponse> call = api.getPulseFeeds(params);
        call.enqueue(new Callback<RSPPulseFeedResponse>() {
            @Override
            public void onResponse(Call<RSPPulseFeedResponse> call, Response<RSPPulseFeedResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        RSPPulseFeedResponse pulseFeedResponse = response.body();
                        ArrayList<RSPPulseFeed> rspPulseFeeds = null;
                        // Each link is checked before use; a successful reply with no body, no
                        // data or an empty list leaves rspPulseFeeds null.
                        if (pulseFeedResponse != null && pulseFeedResponse.getPulseFeedData() != null && !AppUtils.isNullOrEmptyList(pulseFeedResponse.getPulseFeedData().getPulseFeeds())) {
                            rspPulseFeeds = new ArrayList<>(pulseFeedResponse.getPulseFeedData().getPulseFeeds());
                            if (rspPulseFeeds.size() > 0) {
                                FeedAction boh = new FeedAction(rspPulseFeeds.get(0));
                                boh.execute(true);
                            }
                        }
                        // A response that is not successful reports null.
                        onFeedsLoaded(rspPulseFeeds);
                    } else {
                        onFeedsLoaded(null);
                    }
                } catch (Exception ex) {
                    onFeedsLoaded(null);
                }
            }

            @Override
            public void onFailure(Call<RSPPulseFeedResponse> call, Throwable t) {
                onFeedsLoaded(null);
            }
        });
    }

    /**
     * Does nothing here; a subclass that overrides it receives either the list or null.
     */
    public void onFeedsLoaded(ArrayList<RSPPulseFeed> list) {

    }

}
