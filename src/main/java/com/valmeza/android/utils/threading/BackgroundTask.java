package com.valmeza.android.utils.threading;

/**
 * AsyncTask that also hands the execute arguments to the main-thread result hook:
 * onPostExecute(result, params) runs right after onPostExecute(result), which calls it.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected void onPostExecute(Result result) {
        onPostExecute(result, getParams());
    }

    @SuppressWarnings("unchecked")
    protected void onPostExecute(Result result, Params... params) {
    }
}
