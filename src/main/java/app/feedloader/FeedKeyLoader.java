package app.feedloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resolves the feed a cluster screen was opened with by its key: fetches it and completes the
 * opening activity's intent with the feed's cluster id (when missing) and title, then reports the
 * key. Without a key there is nothing to resolve and it reports at once.
 */
public class FeedKeyLoader {
    private final Context context;
    private final String feedKey;
    private final TaskCallback<String> callback;

    public FeedKeyLoader(Context context, String feedKey, TaskCallback<String> callback) {
        this.context = context;
        this.feedKey = feedKey;
        this.callback = callback;
    }

    public void load() {
        if (TextUtils.isEmpty(feedKey)) {
            callback.onSuccess(feedKey);
            return;
        }
        UserSession session = UserSession.getInstance();
        ServiceFactory.INSTANCE.createServiceForProduct(context, PulseFeedApi.class, 512)
                .getPulseFeed(session.getAuthToken(), session.getDomainId(), feedKey, session.getUserId(),
                        session.getDeptId(), session.getProfileId(), session.getTimeZoneLong(),
                        AppUtils.getDefaultRole(), session.getLangCode())
                .enqueue(new Callback<RSPPulseFeedResponse>() {
                    @Override
                    public void onResponse(Call<RSPPulseFeedResponse> call, Response<RSPPulseFeedResponse> response) {
                        RSPPulseFeedResponse body = response.body();
                        if (!response.isSuccessful() || body == null || body.getPulseFeedData() == null
                                || AppUtils.isNullOrEmptyList(body.getPulseFeedData().getPulseFeeds())) {
                            callback.onFail(new TaskError("No feed for key " + feedKey));
                            return;
                        }
                        RSPPulseFeed feed = body.getPulseFeedData().getPulseFeeds().get(0);
                        if (context instanceof Activity) {
                            Intent intent = ((Activity) context).getIntent();
                            if (!intent.hasExtra("ClusterId")) {
                                intent.putExtra("ClusterId", feed.getClusterId());
                            }
                            intent.putExtra("PulseFeedTitle", feed.getDecodedFeedTitle());
                        }
                        callback.onSuccess(feedKey);
                    }

                    @Override
                    public void onFailure(Call<RSPPulseFeedResponse> call, Throwable t) {
                        callback.onFail(new TaskError(t.getMessage()));
                    }
                });
    }
}
