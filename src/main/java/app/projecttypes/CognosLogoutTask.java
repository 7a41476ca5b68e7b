/*
 * Sends a logout request on a background task to the logout URI from the user's info, passing the
 * session's domain id and auth token with clearSesssion=Y. Nothing is returned: a non-empty body
 * logs a marker and any exception is logged and swallowed.
 */
package app.projecttypes;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.BackgroundTask2;

public class CognosLogoutTask extends BackgroundTask2<ValidateResp> {
    /**
     * Built as a field initializer, so the session values are read once when the task is
     * constructed, not when it runs.
     */
    private final String url = String.format("%s?domainId=%s&authToken=%s&clearSesssion=Y", AppUtils.getUserData().getUserInfo().getCognosLogoutUri(), UserSession.getInstance().getDomainId(), UserSession.getInstance().getAuthToken());
    public CognosLogoutTask(Context context) {
        super(context, null);
    }
    @Override
    protected void doInBackground() {
        try {
            if (!TextUtils.isEmpty(ServiceFactory.INSTANCE.sendRequest(this.context, this.url, "").body().toString())) {
                Logger.INSTANCE.log("logoutCognos", "");
            }
        } catch (Exception e) {
            Logger.INSTANCE.log("logoutCognos", e);
        }
    }
}
