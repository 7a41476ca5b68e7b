package lib.mobile.app.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.inputmethod.InputMethodManager;

import com.valmeza.android.utils.style.RSPStyle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the dialogs the app shows (AlertDialogHelper registers each one) so that an activity
 * being destroyed can dismiss those it owns instead of leaking their windows.
 */
public final class DialogHelper {
    private static final List<WeakReference<Dialog>> DIALOGS = new ArrayList<>();

    private DialogHelper() {
    }

    public static synchronized void register(Dialog dialog) {
        DIALOGS.add(new WeakReference<>(dialog));
    }

    /** Dismisses the showing dialogs whose context is the given activity, and forgets them. */
    public static synchronized void dismissDialogs(Activity activity) {
        Iterator<WeakReference<Dialog>> it = DIALOGS.iterator();
        while (it.hasNext()) {
            Dialog dialog = it.next().get();
            if (dialog == null) {
                it.remove();
            } else if (ownerOf(dialog.getContext()) == activity) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                it.remove();
            }
        }
    }

    /** Loads the server colours so that a dialog's buttons can be coloured from the cache. */
    public static void applyStyle(Context context) {
        RSPStyle.INSTANCE.applyStyle(context);
    }

    /** Hides the soft keyboard from the window of the activity behind the context. */
    public static void dismissKeyboard(Context context) {
        Activity activity = ownerOf(context);
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    private static Activity ownerOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
