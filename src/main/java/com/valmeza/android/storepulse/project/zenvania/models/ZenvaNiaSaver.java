package com.valmeza.android.storepulse.project.zenvania.models;

import android.content.Context;

import com.google.gson.Gson;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.model.addtask.ValidateProjectResp;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import java.util.HashMap;

import account.settings.store.AccountConfig;
import retrofit2.Response;

/**
 * Checks the store work draft with the server before it is saved (restAPI/zenvania/validateProject
 * on the store-work base). The listener gets the answer, or null when the check could not be made.
 */
public class ZenvaNiaSaver {
    private static ZenvaNiaSaver instance;
    private Listener listener;

    public interface Listener {
        void onProjectValidated(ValidateProjectResp resp);
    }

    public interface ResultListener extends Listener {
    }

    public static synchronized ZenvaNiaSaver getInstance() {
        if (instance == null) instance = new ZenvaNiaSaver();
        return instance;
    }

    public ZenvaNiaSaver setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public ValidateRequest createRequest(Context context) {
        return new ValidateRequest(context);
    }

    public class ValidateRequest extends BackgroundTask2<ValidateProjectResp> {
        ValidateRequest(Context context) {
            super(context, new TaskCallback<ValidateProjectResp>() {
                @Override
                public void onSuccess(ValidateProjectResp data) {
                    if (listener != null) listener.onProjectValidated(data);
                }

                @Override
                public void onFail(TaskError error) {
                    if (listener != null) listener.onProjectValidated(null);
                }
            });
        }

        @Override
        protected void doInBackground() {
            ZenvaNiaDraft draft = ZenvaNiaDraft.getInstance();
            HashMap<String, String> params = new HashMap<>();
            params.put("strWkTitle", draft.getTitle());
            params.put("strWrkType", draft.getProjectType() != null ? draft.getProjectType().getPType() : "");
            RSPNameValuePair method = draft.getUnitSelectionMethod();
            params.put("unitSelMethod", method != null ? method.getValue() : "");
            params.put("unitSelect", method != null ? draft.buildUnitSelection() : "");
            Response<String> response = ServiceFactory.INSTANCE.sendRequestWithReferer(context,
                    "restAPI/zenvania/validateProject", new AccountConfig(context).getUrlWithSlashById(768),
                    AppUtils.createGson().toJson(params), null);
            if (response != null && response.isSuccessful() && response.body() != null) {
                postResult(new Gson().fromJson(response.body(), ValidateProjectResp.class));
            } else {
                postError(null);
            }
        }
    }
}
