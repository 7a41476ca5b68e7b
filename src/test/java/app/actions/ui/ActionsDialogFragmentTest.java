package app.actions.ui;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.res.strings.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The actions sheet (as the responder shows its group and history actions): it lists the actions,
 * a picked action reaches the listener and closes the sheet, and cancel only closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsDialogFragmentTest {
    @Test
    public void pickedActionReachesTheListenerAndCancelOnlyCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<ActionItem> picked = new ArrayList<>();

        ActionsDialogFragment sheet = show(host, picked);
        RecyclerView list = sheet.getDialog().findViewById(IdRes.actionList);
        assertEquals(2, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("history", picked.get(0).getActionKey());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("TAG"));

        ActionsDialogFragment again = show(host, picked);
        Dialog dialog = again.getDialog();
        dialog.findViewById(IdRes.tvCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, picked.size());
    }

    private static ActionsDialogFragment show(FragmentActivity host, List<ActionItem> picked) {
        List<ActionItem> actions = new ArrayList<>();
        actions.add(item("tasks", "View tasks"));
        actions.add(item("history", "Previous answers"));
        ActionsDialogFragment sheet = ActionsDialogFragment.newInstance(actions);
        sheet.setActionListener(picked::add);
        sheet.show(host.getSupportFragmentManager(), "TAG");
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    private static ActionItem item(String key, String value) {
        return new ActionItem() {
            @Override
            public String getActionKey() {
                return key;
            }

            @Override
            public String getActionValue() {
                return value;
            }
        };
    }
}
