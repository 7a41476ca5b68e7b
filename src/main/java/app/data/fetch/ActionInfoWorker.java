/*
 * Fetches action info from the form service on a background task, pairing the raw string reply
 * with the action type the caller passed in. The constructor only stores its inputs.
 * doInBackground builds a FormService for the app's base URL and runs getActionInfo with the
 * caller's parameters. It then posts either an ActionInfo or the localized generic error string to
 * the callback.
 */
package app.data.fetch;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Background task that fetches action info for the given parameters.
 */
public class ActionInfoWorker extends BackgroundTask2<ActionInfoWorker.ActionInfo> {
	private final HashMap<String, String> params;
	private String actionType;

	public ActionInfoWorker(Context context, HashMap<String, String> params, String actionType, TaskCallback<ActionInfoWorker.ActionInfo> callback) {
		super(context, callback);
		this.params = params;
		this.actionType = actionType;
	}

	@Override
	protected void doInBackground() {
		try {
			FormService service = ServiceFactory.INSTANCE.createServiceForUrl(context, FormService.class, AppUtils.getBaseUrl(context));

			ActionInfo actionInfo = new ActionInfo();
			actionInfo.setType(actionType);

			// execute() runs the call synchronously, blocking the thread that runs doInBackground
			// until the reply or a failure arrives.
			Response<String> response = service.getActionInfo(params).execute();
			String serverResp = response.body();
			// A null or empty body counts as failure. Retrofit also gives a null body for non-2xx
			// replies. The throw routes these cases into the catch, so the callback never sees an
			// ActionInfo without a response.
			if (TextUtils.isEmpty(serverResp)) {
				throw new Exception("Server Resp null");
			}

			actionInfo.setResponse(serverResp);
			postResult(actionInfo);
		} catch (Exception e) {
			Logger.INSTANCE.logThrowable("ActionInfoWorker", e);
			postError(context.getString(R.string.ART_ERROR));
		}
	}

	/**
	 * The setters are package-private, so outside code can only read the type and response that
	 * this worker fills in.
	 */
	public class ActionInfo {
		String type, response;
		public String getType() {
			return type;
		}
		void setType(String type) {
			this.type = type;
		}
		public String getResponse() {
			return response;
		}
		void setResponse(String response) {
			this.response = response;
		}
	}
}
