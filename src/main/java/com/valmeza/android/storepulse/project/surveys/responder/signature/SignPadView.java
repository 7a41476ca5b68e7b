/*
 * Callbacks a signature pad screen uses to return answers, report cancelling, get a context and
 * start activities.
 */
package com.valmeza.android.storepulse.project.surveys.responder.signature;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public interface SignPadView {
    void submitSignAnswer(HashMap<String, String> answers);

    void onCancle();

    Context getActivityView();

    void startSignPadActivity(Intent i);
}
