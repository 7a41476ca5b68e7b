/*
 * Switches the user's department in the background through LoginManager. It shows a loader, then
 * opens the landing screen when switchDepartment returns empty text, or toasts the returned text
 * otherwise.
 */
package app.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import app.mywork.loader.LandingLoader;
import app.ui.LoadingDialogManager;

import com.valmeza.android.storepulse.utils.AppUtils;

import java.lang.ref.WeakReference;

public class SwitchTask extends AsyncTask<String, Void, String> {

    public static String switchHomeType = "SWH";
    public static String switchDeviceType = "SWD";
    private WeakReference<Context> contextRef;

    public SwitchTask(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected String doInBackground(String... params) {
        // Needs at least three parameters. A fourth is passed through when present; otherwise an
        // empty string takes its place.
        if (params.length == 4) {
            return new LoginManager(contextRef.get()).switchDepartment(params[0], params[1], params
                    [2], params[3]);
        } else {
            return new LoginManager(contextRef.get()).switchDepartment(params[0], params[1], params
                    [2], "");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        LoadingDialogManager.INSTANCE.hideLoading(contextRef.get());

        // Empty text from switchDepartment counts as success.
        if (TextUtils.isEmpty(result)) {
            LandingLoader launey = new LandingLoader();
            launey.openLanding(contextRef.get(), new Bundle());
        } else {
            AppUtils.showToastMessage(contextRef.get(), result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogManager.INSTANCE.showLoading(contextRef.get());
    }
}
