package app.tags;

import android.text.TextUtils;

import app.log.Logger;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.PulseFeedApi2;
import com.valmeza.android.storepulse.model.pulse.smartsearch.SmartSearchTagResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TagSearchManager {

    private static TagSearchManager instance;
    private BackgroundTask<String, Void, String[]> tagTask;
    private TagsListener listener;

    private TagSearchManager() {}

    public interface TagsListener {
        void onTagsAvailable(String tags[]);
    }

    public static TagSearchManager getInstance() {
        if (instance == null)
            instance = new TagSearchManager();
        return instance;
    }

    public void fetchTags(String tag, boolean isSmartSearch, String serviceToken, TagsListener listener) {
        try {
            if (tagTask != null) {
                tagTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.listener = listener;
            tagTask = new BackgroundTask<String, Void, String[]>() {

                @Override
                protected void onPostExecute(String[] tagsList) {
                    super.onPostExecute(tagsList);
                    if (TagSearchManager.this.listener != null) {
                        TagSearchManager.this.listener.onTagsAvailable(tagsList);
                    }
                }

                @Override
                protected String[] doInBackground(String... params) {
                    PulseFeedApi2 pulseFeedApi = ServiceFactory.INSTANCE.createServiceForProduct(RSPApplication.getContext(),
                            PulseFeedApi2.class, 512);

                    Map<String, String> queryParams = new HashMap<>();
                    queryParams.put("domainId", UserSession.getInstance().getDomainId());
                    queryParams.put("moduleId", "MYWORK");
                    queryParams.put("matchTag", params[0]);
                    queryParams.put("authToken", UserSession.getInstance().getAuthToken());
                    try {
                        if (isSmartSearch) {
                            queryParams.put("serviceToken", TextUtils.isEmpty(serviceToken)?"undefined":serviceToken);
                            Call<SmartSearchTagResponse> call = pulseFeedApi.getSmartSearchTags(queryParams);
                            Response<SmartSearchTagResponse> response = call.execute();
                            SmartSearchTagResponse tagResponse = response.body();
                            // Check response
                            if (tagResponse != null && tagResponse.getStatus().equalsIgnoreCase("OK")) {
                                return tagResponse.getResponse().toArray(new String[]{});
                            }
                        } else {
                            Call<String> call = pulseFeedApi.getTags(queryParams);
                            Response<String> result = call.execute();
                            String response = result.body();

                            if (!TextUtils.isEmpty(response) && response.startsWith("OK")) {
                                return response.trim().split("\\|")[1].split("\\u0006");
                            }
                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.logThrowable("TAG STORE", e);
                    }
                    return new String[0];
                }
            };
            tagTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
