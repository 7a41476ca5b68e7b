/*
 * Loads the delegation-profile departments, using a copy cached in PreferenceStore under key "145"
 * before going to the network. When nothing is cached, it builds auth and Referer headers from
 * UserSession and AccountConfig and calls the delegate user service synchronously. It then stores
 * the body under the same key so later runs can skip the request. The result, or an error, goes to
 * the callback passed to the constructor.
 */
package app.delegate.worker;

import android.content.Context;

import com.valmeza.android.components.api.DelegateUserService;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateProfileDeptRootObject;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.account.managers.models.usersession.UserSession;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import account.settings.store.AccountConfig;
import app.log.Logger;
import app.prefs.PreferenceStore;
import retrofit2.Call;

public class DelegateProfileWorker extends BackgroundTask2<DelegateProfileDeptRootObject> {

    public DelegateProfileWorker(Context context, TaskCallback<DelegateProfileDeptRootObject> callback) {
        super(context, callback);
    }

    @Override
    protected void doInBackground() {
        // Use the cached profile departments if present
        DelegateProfileDeptRootObject rootObject = (DelegateProfileDeptRootObject) PreferenceStore.getInstance().get("145", new TypeToken<DelegateProfileDeptRootObject>() {
        }.getType());

        if (rootObject == null) {
            HashMap<String, String> headerMaps = new HashMap<String, String>();
            headerMaps.put("authToken", UserSession.getInstance().getAuthToken());
            headerMaps.put("Referer", new AccountConfig(context).getUrlWithSlashById(768));
            final DelegateUserService service = ServiceFactory.INSTANCE.createServiceForProduct(context, DelegateUserService.class, 768);
            try {
                Call<DelegateProfileDeptRootObject> call = service.getDelegationProfileDepts(headerMaps, UserSession.getInstance().getAuthToken());
                retrofit2.Response<DelegateProfileDeptRootObject> response = call.execute();
                rootObject = response.body();
                PreferenceStore.getInstance().put("145", rootObject);
            } catch (Exception e) {
                Logger.INSTANCE.logThrowable("DelegateProfileWorker", e);
            }
        }
        // Both sources, cache and network, meet here, and a null value from either is reported
        // with the same generic error message.
        if (rootObject != null) {
            postResult(rootObject);
        } else {
            postError("Error While getting kernel auth");
        }
    }
}
