/*
 * Sends one walk-cluster action to the server's walkClusterAction endpoint as form parameters.
 * These carry the action type, the model id, the cluster's trace, cluster and child ids, the
 * session credentials and an optional reassignment target. doInBackground builds the parameters
 * and posts them through ServiceFactory.uploadFiles. It parses the JSON reply with the app's Gson
 * and passes the embedded WalkClusterResponse to the callback only when the status is OK. Every
 * other outcome is logged and reported as the localized generic error.
 */
package app.data.fetch;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.models.ReassignOption;
import com.valmeza.android.storepulse.project.surveys.models.WalkCluster;
import com.valmeza.android.storepulse.project.surveys.models.WalkClusterResponse;
import com.valmeza.android.storepulse.project.surveys.models.WalkClusterServerResponse;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Response;

public class WalkClusterActionWorker extends BackgroundTask2<WalkClusterResponse> {

    private final String modelId;
    private final String actionType;
    private final WalkCluster cluster;
    private final ReassignOption reassignOption;

    public WalkClusterActionWorker(Context context, String modelId, String actionType, WalkCluster cluster, ReassignOption reassignOption, TaskCallback<WalkClusterResponse> callback) {
        super(context, callback);
        this.modelId = modelId;
        this.actionType = actionType;
        this.cluster = cluster;
        this.reassignOption = reassignOption;
    }

    @Override
    protected void doInBackground() {
        HashMap<String, String> params = new HashMap<String, String>(1, 1.0f);

        // Session values are read from the UserSession singleton when the task runs, not when it
        // is constructed, so they reflect the session at execution time.
        params.put("domainId", UserSession.getInstance().getDomainId());
        params.put("authToken", UserSession.getInstance().getAuthToken());
        params.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
        params.put("langCode", UserSession.getInstance().getLangCode());
        params.put("userId", UserSession.getInstance().getUserId());
        params.put("formTraceId", String.valueOf(cluster.getFormTraceId()));
        params.put("actionType" , actionType);
        params.put("modelId" , modelId);
        params.put("clusterId" , String.valueOf(cluster.getClusterId()));
        params.put("clusterChildId" , String.valueOf(cluster.getClusterChildId()));

        // A null reassignOption means no reassignment target: the profileDept and profileDeptName
        // keys are then left out of the request entirely.
        if (reassignOption != null) {
            params.put("profileDept", reassignOption.getKey());
            params.put("profileDeptName", reassignOption.getDesc());

        }

        try {
            // The endpoint path is appended directly to the base URL, so the base URL must end
            // with a slash; a base of ".../api/" yields ".../api/service/walk/walkClusterAction".
            Response<String> result = ServiceFactory.INSTANCE.uploadFiles(context, AppUtils.getBaseUrl(context) + "service/walk/walkClusterAction", null, params);
            if (result != null && result.isSuccessful()){
                String resp = null;
                Object responseObject = result.body();
                if (responseObject != null) {
                    resp = responseObject.toString();
                }

                // Three failures throw the same exception so that one catch does the logging and
                // the error callback: an unsuccessful or null response, an empty body, and a
                // non-OK status.
                if (! TextUtils.isEmpty(resp)){
                    WalkClusterServerResponse walkClusterServerResponse = AppUtils.createGson().fromJson(resp, WalkClusterServerResponse.class);
                    // Calling equalsIgnoreCase on the constant keeps a null status from throwing,
                    // and it accepts "ok" or "Ok" as success.
                    if (walkClusterServerResponse != null && "OK".equalsIgnoreCase(walkClusterServerResponse.getStatus()) ){
                        postResult(walkClusterServerResponse.getWalkClusterResponse());
                    }else{
                        throw new Exception("error in WalkClusterResponse");
                    }
                } else {
                    throw new Exception("error in WalkClusterResponse");
                }
            } else {
                throw new Exception("error in WalkClusterResponse");
            }
        } catch (Exception e) {
            Logger.INSTANCE.logThrowable("ClusterActionWorker", e);
            postError(context.getString(R.string.ART_ERROR));
        }
    }
}
