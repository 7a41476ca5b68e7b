/*
 * A short-lived screen with no layout that acts on a finished download. It loads the DownloadModel
 * for the entityId extra from the local database. If started from a notification, or if the model
 * has no action, it opens the file. Otherwise it sends a local broadcast with the file path and
 * entity id to that action. It finishes in every case.
 */
package com.valmeza.android.utils.activities;

import app.res.strings.StringIds;
import app.download.FileDownloader;
import app.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valmeza.android.utils.base.BaseActivity2;
import com.valmeza.android.utils.database.UtilsDataFactory;
import com.valmeza.android.utils.filemanager.download.DownloadModel;

public class OpenAttachmentsHolderActivity extends BaseActivity2 {

    /**
     * Only the presence of this extra is checked, not its value. When it is present, the file is
     * opened even if the model stores an action.
     */
    public static String FROM_NOTIFICATION_EXTRA = "FROM_NOTIFICATION";

    /**
     * Targets the activity by class name within the calling package and passes only the entity id.
     * FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an activity.
     */
    public static Intent createIntent(Context context, DownloadModel downloadModel){
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), OpenAttachmentsHolderActivity.class.getName());
        intent.putExtra("entityId", downloadModel.getEntityId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // -1 is used when the extra is absent. Any exception from the lookup or the calls
            // after it is logged and shown as a toast instead of crashing.
            int entityId = getIntent().getIntExtra("entityId", -1);
            DownloadModel downloadModel = UtilsDataFactory.getInstance(OpenAttachmentsHolderActivity.this).getDownloadDao().findById(entityId);
            if(getIntent().hasExtra(FROM_NOTIFICATION_EXTRA) || TextUtils.isEmpty(downloadModel.getAction()))
                FileDownloader.openFile(OpenAttachmentsHolderActivity.this, downloadModel.getFilePath(), "");
            else {
                    Intent intent = new Intent(downloadModel.getAction());
                    intent.putExtra("FILE_PATH", downloadModel.getFilePath());
                    intent.putExtra("FILE_ENTITY", downloadModel.getEntityId());
                    LocalBroadcastManager.getInstance(OpenAttachmentsHolderActivity.this).sendBroadcast(intent);
            }
        }catch (Exception e){
            Logger.INSTANCE.logException(OpenAttachmentsHolderActivity.class.getSimpleName(), e);
            Toast.makeText(OpenAttachmentsHolderActivity.this, StringIds.ART_ERROR, Toast.LENGTH_LONG).show();

        }finally {
            // Runs after both success and failure, so this screen never stays visible.
            finish();
        }
    }
}
