/*
 * Starts input screens for a caller that is an Activity or Fragment and implements InputReporter,
 * which does the actual launch with the given Intent and request code. launchFieldSelector either
 * jumps straight to the input whose drawable id is stored under "78", when preference "77" is
 * true, or opens ExternalFieldSelectorActivity with code 4444. launchInput maps a drawable id to a
 * screen; only the signature icon is mapped, to SignpadActivity with code 3333. Any other caller
 * type throws RuntimeException.
 */
package app.device.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.prefs.PreferenceStore;
import com.valmeza.android.components.activities.ExternalFieldSelectorActivity;
import com.valmeza.android.components.activities.SignpadActivity;
import com.valmeza.android.mywork1611.R;

public class InputLauncher {
    public static void launchFieldSelector(InputReporter reporter){
        boolean isActivity = reporter instanceof Activity;
        boolean isFragment = reporter instanceof Fragment;
        if(isActivity || isFragment){
            // For a Fragment the context comes from getContext, which is null while the fragment
            // is not attached.
            Context ctx = isActivity ? (Activity)reporter : ((Fragment)reporter).getContext();
            if (PreferenceStore.getInstance().getBoolean("77")) {
                launchInput(reporter,PreferenceStore.getInstance().getInt("78"));
            }
            else{
                reporter.startInputActivity(new Intent(ctx, ExternalFieldSelectorActivity.class),4444);
            }
        }
        else {
            throw new RuntimeException("Reporter should be either Activity or Fragment");
        }
    }

    public static void launchInput(InputReporter reporter,int inputIcon){
        boolean isActivity = reporter instanceof Activity;
        boolean isFragment = reporter instanceof Fragment;
        if(isActivity || isFragment){
            Context ctx = isActivity ? (Activity)reporter : ((Fragment)reporter).getContext();
            Intent intent = null;
            int requestCode = -1;
            switch (inputIcon){
                case R.drawable.ic_signature:
                    intent = new Intent(ctx, SignpadActivity.class);
                    requestCode = 3333;
                    break;
            }
            // An unmapped icon leaves intent null, so nothing is launched and no error is raised.
            if(intent!=null){
                reporter.startInputActivity(intent,requestCode);
            }
        }
        else {
            throw new RuntimeException("Reporter should be either Activity or Fragment");
        }
    }
}
