/*
 * Runs the follow-up action for a pulse feed item. With no link, it shows an optional toast and
 * finishes at once on the UI thread. With a link, it opens the survey screen for that link after
 * signalling the listener's start.
 */
package com.valmeza.android.storepulse.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.Logger;
import com.valmeza.android.components.nonobfuscatedactivity.TakeActionSurveyActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

public class PulseActionLauncher {
    private static final String TAG = "d";

    /**
     * The context must be an Activity, since the no-link path casts it to post work onto the UI
     * thread.
     */
    public static void launchFeedAction(RSPPulseFeed feed, String toastMsg, String prmLink, Context context, boolean showMessage, PulseActionLauncher.ActionListener listener)
    {
        if (TextUtils.isEmpty(prmLink)) {
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    if (showMessage) {
                        // An empty toastMsg falls back to the ACTION_INITIATED string.
                        AppUtils.showToastMessage(context, TextUtils.isEmpty(toastMsg) ? context.getString(R.string.ACTION_INITIATED) : toastMsg);
                    }

                    listener.onFinish();
                }
            });
        } else {
            // The feed title becomes the survey screen's title. onFinish is not called on this
            // path.
            launchSurvey(prmLink, feed.getFeedTitle(), context, listener);
        }
    }

    public static void launchSurvey(String url, String title, Context context, PulseActionLauncher.ActionListener listener)
    {
        // onStart fires before the launch, so it has already run even when the activity cannot be
        // found and the failure is only logged.
        listener.onStart();
        try {
            Intent prmIntent = new Intent(context, TakeActionSurveyActivity.class);
            prmIntent.putExtra("RedirectURL", url);
            prmIntent.putExtra("maintainCache", true);
            prmIntent.putExtra("Title", title);
            context.startActivity(prmIntent);
        } catch (ActivityNotFoundException exc) {
            Logger.INSTANCE.logException(TAG, exc);
        }
    }

    public interface ProgressCallback {
        void onProgress(int slotNo, int percentage);
    }

    public interface ActionListener {
        void onStart();

        void onFinish();
    }

}
