package app.zenvania;

import android.content.Context;
import android.content.Intent;

import com.valmeza.android.components.activities.ZenvaNiaHolderActivity;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;

import app.navigation.ScreenNavigator;

/**
 * Opens the create store work form (ZenvaNiaHolderActivity, TAG "AddZenvaNiaFragment") for the
 * chosen project type, then tells the listener (when given) that its part is done.
 */
public class ProjectTypeLauncher {
    private final Context context;
    private final String rtmUrl;

    public ProjectTypeLauncher(Context context, String rtmUrl) {
        this.context = context;
        this.rtmUrl = rtmUrl;
    }

    public void launch(SimpleProjectType projectType, ScreenNavigator.OnTaskCompletedListener listener) {
        Intent intent = new Intent(context, ZenvaNiaHolderActivity.class);
        intent.putExtra("TAG", "AddZenvaNiaFragment");
        intent.putExtra("PROJTYPEDATA", projectType);
        intent.putExtra("rtmUrl", rtmUrl);
        context.startActivity(intent);
        if (listener != null) {
            listener.onTaskCompleted();
        }
    }
}
