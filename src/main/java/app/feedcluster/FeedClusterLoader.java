package app.feedcluster;

import android.content.Context;

import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests the feeds of one cluster (a calendar entry opened from the calendar) and reports them
 * through onFeedsLoaded, which a subclass overrides; null when the call fails or finds none.
 */
public class FeedClusterLoader {
    private final Context context;
    private final String clusterId;

    public FeedClusterLoader(Context context, String clusterId) {
        this.context = context;
        this.clusterId = clusterId;
    }

    public void loadFeeds() {
        Map<String, String> params = AppUtils.loadSessionMap();
        params.put("viewType", AppUtils.getDefaultRole());
        // A new random value on every load keeps the answer from being served from a cache.
        String rand = String.valueOf(new SecureRandom().nextInt(1000000000));
        ServiceFactory.INSTANCE.createServiceForProduct(context, PulseFeedApi.class, 512)
                .getClusterFeeds(clusterId, rand, params)
                .enqueue(new Callback<RSPPulseFeedResponse>() {
                    @Override
                    public void onResponse(Call<RSPPulseFeedResponse> call, Response<RSPPulseFeedResponse> response) {
                        ArrayList<RSPPulseFeed> feeds = null;
                        RSPPulseFeedResponse body = response.body();
                        if (response.isSuccessful() && body != null && body.getPulseFeedData() != null
                                && !AppUtils.isNullOrEmptyList(body.getPulseFeedData().getPulseFeeds())) {
                            feeds = new ArrayList<>(body.getPulseFeedData().getPulseFeeds());
                        }
                        onFeedsLoaded(feeds);
                    }

                    @Override
                    public void onFailure(Call<RSPPulseFeedResponse> call, Throwable t) {
                        onFeedsLoaded(null);
                    }
                });
    }

    public void onFeedsLoaded(ArrayList<RSPPulseFeed> feeds) {
    }
}
