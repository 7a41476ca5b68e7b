/*
 * Fetches delegate user information for the session's domain, unit and org level, optionally
 * filtered by profile and department. doInBackground assembles headers and query parameters from
 * UserSession and runs the Retrofit call synchronously. On success it clears the delegate user
 * DAO, inserts the fetched users and reads them back. It then posts the object to the callback.
 */
package app.delegate.worker;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.components.api.DelegateUserService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUsersInfoRootObject;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import account.settings.store.AccountConfig;
import app.log.Logger;
import retrofit2.Call;

public class DelegateUserWorker extends BackgroundTask2<DelegateUsersInfoRootObject> {
    private String profileId;
    private String deptId;
    private Context context;

    public DelegateUserWorker(Context context, String profileId, String deptId, TaskCallback<DelegateUsersInfoRootObject> callback) {
        super(context, callback);
        this.context = context;
        this.profileId = profileId;
        this.deptId = deptId;
    }

    @Override
    protected void doInBackground() {
        DelegateUsersInfoRootObject rootObject = null;
        HashMap<String, String> headerMaps = new HashMap<String, String>();
        headerMaps.put("authToken", UserSession.getInstance().getAuthToken());
        headerMaps.put("Referer", new AccountConfig(context).getUrlWithSlashById(768));

        // The auth token is sent three ways: as a header, as its own call argument and as the
        // authToken query parameter built here; infoType is always the fixed value "SPU".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("authToken", UserSession.getInstance().getAuthToken());
        params.put("domainId", UserSession.getInstance().getDomainId());
        params.put("unitId", UserSession.getInstance().getUnitId());
        params.put("level", UserSession.getInstance().getUnitOrgLevel());
        params.put("infoType", "SPU");
        // A null or empty profileId or deptId is left out of the query rather than sent blank.
        if (!TextUtils.isEmpty(profileId)) {
            params.put("profileId", profileId);
        }
        if (!TextUtils.isEmpty(deptId)) {
            params.put("deptId", deptId);
        }
        final DelegateUserService service = ServiceFactory.INSTANCE.createServiceForProduct(context, DelegateUserService.class, 768);
        try {
            Call<DelegateUsersInfoRootObject> call = service.getDelegateUsersInfo(headerMaps, UserSession.getInstance().getAuthToken(), params);
            retrofit2.Response<DelegateUsersInfoRootObject> response = call.execute();
            rootObject = response.body();
        } catch (Exception e) {
            Logger.INSTANCE.logThrowable("DelegateUserWorker", e);
        }
        if (rootObject != null) {
            // Replace the stored users and hand back the stored list
            DataFactory.getInstance().delegateUserDao().deleteAll();
            DataFactory.getInstance().delegateUserDao().insertAll(rootObject.getData().getUsers());
            // The list handed back is read from the DAO, not taken from the response, so the
            // caller sees exactly what is now stored.
            rootObject.getData().setUsers(DataFactory.getInstance().delegateUserDao().getAll());
            postResult(rootObject);
        } else {
            postError("Error While getting kernel auth");
        }
    }
}
