/*
 * Background task whose work is a no-op: doInBackground immediately posts the constant result "OK"
 * to the caller's callback, with no network or storage access.
 */
package app.data.fetch;

import android.content.Context;

import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

public final class FetchSurveyDataWorker extends BackgroundTask2<String> {
	private final String label;

	public FetchSurveyDataWorker(Context context, TaskCallback<String> callback) {
		super(context, callback);
		label = "FetchSurveyDataWorker(";
	}

	@Override
	protected void doInBackground() {
		postResult("OK");
	}
}
