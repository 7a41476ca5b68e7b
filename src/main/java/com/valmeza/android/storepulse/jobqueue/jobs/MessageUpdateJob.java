/*
 * Job that writes an edited comment back to local storage through the store-details DAO, and only
 * while user data is cached.
 */
package com.valmeza.android.storepulse.jobqueue.jobs;

import app.log.Logger;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

import java.util.HashMap;

public class MessageUpdateJob extends Job {

    private static final String TAG = MessageUpdateJob.class.getSimpleName(); 
    private String servicePath;
    private HashMap<String, String> paramMap;
    private int mainMsgId;
    private RSPComment commentData;

    /**
     * Priority 1000 with no persist, group or delay settings.
     */
    public MessageUpdateJob(RSPComment commentData) {
        super(new Params(1000));
        this.commentData = commentData;
    }

    @Override
    public void onAdded() {
        Logger.INSTANCE.debug(TAG, "onAdded");
    }

    @Override
    public void onRun() {
        if(RSPUserData.getCachedUserData() != null) {
            DataFactory.getInstance().storeDetailsDao().updateComment(commentData);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false stops the queue from running the job again after a throw.
        return false;
    }
}
