/*
 * Fetches the departments linked to the current user's org level, optionally narrowed to one
 * delegation profile. doInBackground builds auth and Referer headers and query parameters from the
 * UserSession singleton, then runs the Retrofit call synchronously. It reports the response body
 * through postResult, or reports postError, on the callback given to the constructor.
 */
package app.delegate.worker;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.components.api.DelegateUserService;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateDeptRootObject;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import account.settings.store.AccountConfig;
import app.log.Logger;
import retrofit2.Call;

public class DelegateDepartmentWorker extends BackgroundTask2<DelegateDeptRootObject> {
    private String profileId;
    private Context context;

    public DelegateDepartmentWorker(Context context, String profileId, TaskCallback<DelegateDeptRootObject> callback) {
        super(context, callback);
        this.context = context;
        this.profileId = profileId;
    }

    @Override
    protected void doInBackground() {
        DelegateDeptRootObject rootObject = null;
        HashMap<String, String> headerMaps = new HashMap<String, String>();
        headerMaps.put("authToken", UserSession.getInstance().getAuthToken());
        headerMaps.put("Referer", new AccountConfig(context).getUrlWithSlashById(768));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgLevel", UserSession.getInstance().getUnitOrgLevel());
        // A null or empty profileId is left out of the query, so the request then carries only
        // orgLevel.
        if (!TextUtils.isEmpty(profileId)) {
            params.put("profileId", profileId);
        }
        // 768 is the product id the service is created for
        final DelegateUserService service = ServiceFactory.INSTANCE.createServiceForProduct(context, DelegateUserService.class, 768);
        try {
            Call<DelegateDeptRootObject> call = service.getAssociatedDepts(headerMaps, UserSession.getInstance().getAuthToken(), params);
            // execute() runs the request synchronously and blocks the calling thread until a
            // response arrives; a network or parsing exception is logged and leaves rootObject
            // null.
            retrofit2.Response<DelegateDeptRootObject> response = call.execute();
            rootObject = response.body();
        } catch (Exception e) {
            Logger.INSTANCE.logThrowable("DelegateProfileWorker", e);
        }
        // A null body is reported as an error, whether it comes from an exception or from an
        // unsuccessful response, for which Retrofit's body() is null.
        if (rootObject != null) {
            postResult(rootObject);
        } else {
            postError("Error While getting kernel auth");
        }
    }
}
