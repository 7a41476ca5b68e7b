/*
 * Sets the user's language on the server and then revalidates the session. validate starts
 * SetLanguageTask. On an OK status the task clears the cookie store and PreferenceStore, updates
 * the session state and posts "OK"; SessionValidator then runs with the current auth token and
 * reports straight to the caller's callback. Any failure shows an error toast and passes the error
 * to that same callback.
 */
package app.login.language;

import android.content.Context;

import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.RSPUserLanguage;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.RSPServerResponse;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import app.applist.ui.SessionValidator;
import app.log.Logger;
import app.prefs.PreferenceStore;

import retrofit2.Call;

public class ValidateLanguage {
   private Context context;

   /**
    * Overwritten on every validate call; both outcomes read this field when they run, not the
    * argument passed at the start.
    */
   private TaskCallback<ValidateResp> callback;


    public ValidateLanguage(Context context) {
        this.context = context;
    }

    public void validate(RSPUserLanguage rspUserLanguage, final TaskCallback<ValidateResp> callback) {
        this.callback = callback;


        new SetLanguageTask(context, rspUserLanguage, new TaskCallback<String>() {
            @Override
            public void onSuccess(String data) {
                new SessionValidator().validate(context, UserSession.getInstance().getAuthToken(), ValidateLanguage.this.callback);
            }

            @Override
            public void onFail(TaskError error) {
                // On failure the user sees a toast and the caller's callback gets the error.
                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                ValidateLanguage.this.callback.onFail(error);
            }
        }).start();
    }

    private class SetLanguageTask extends BackgroundTask2<String>{
        final private RSPUserLanguage userLanguage;

        SetLanguageTask(final Context ctx, RSPUserLanguage userLanguage, final TaskCallback<String> taskCallback) {
            super(ctx, taskCallback);
            this.userLanguage = userLanguage;
        }

        @Override
        protected void doInBackground() {
            final ApiService apiService = ServiceFactory.instance.createServiceForProduct(context, ApiService.class, 512);
            try {
                final Call<RSPServerResponse> call = apiService.setUserLanguage(UserSession.getInstance().getAuthToken(), UserSession.getInstance().getDomainId(), userLanguage.getLangAlphaCode());
                // A null body, or any status other than "OK" (compared without case), is reported
                // with the ART_ERROR string.
                final RSPServerResponse response = call.execute().body();
                if (response != null && "OK".equalsIgnoreCase(response.getStatus())) {
                    // Cookies and preferences are cleared before the result is posted, so
                    // SessionValidator runs only after the old stored state is gone.
                    CookieStoreManager.Companion.getInstance(context).clearCookieStore();
                    PreferenceStore.getInstance().clear();
                    UserSession.getInstance().setSessionState(512);
                    postResult("OK");
                } else {
                    postError(context.getString(R.string.ART_ERROR));
                }
            } catch (Exception e) {
                // Exceptions, including I/O failures from execute, are logged and reported with
                // the same message as a non-OK status.
                Logger.INSTANCE.logException("", e);
                postError(context.getString(R.string.ART_ERROR));
            }
        }
    }
}
