/*
 * Shows action entries as a list in a bottom sheet. Tapping an entry reports it to the registered
 * listener and closes the sheet; tapping the cancel view, or dragging the sheet to hidden, also
 * dismisses it. The action list is passed only through a field, not the arguments bundle, and
 * onCreate marks the instance as retained so the field survives configuration changes. setupDialog
 * builds the content view, the adapter and the sheet callback in one pass, after the dialog
 * exists.
 */
package app.actions.ui;

import app.res.strings.DrawableIds;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.List;

public class ActionsDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

  private List<ActionItem> actions;
  private OnActionSelectedListener listener;
  /**
   * Reacts only to the hidden state, so dragging the sheet fully down dismisses the fragment;
   * slide progress is ignored.
   */
  private final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

    @Override
    public void onSlide(@NonNull View view, float v) {
    }

    @Override
    public void onStateChanged(@NonNull View view, int i) {
      switch (i) {
        case BottomSheetBehavior.STATE_HIDDEN:
          dismiss();
          break;
      }
    }
  };

  public static ActionsDialogFragment newInstance(List<ActionItem> actions) {
    final Bundle b = new Bundle();
    final ActionsDialogFragment fragment = new ActionsDialogFragment();
    // The bundle stays empty, so the actions exist only in the field set on the next line.
    fragment.setArguments(b);
    fragment.setActions(actions);
    return fragment;
  }

  private void setActions(List<ActionItem> actions) {
    this.actions = actions;
  }

  public void setActionListener(OnActionSelectedListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    dismiss();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps the actions and listener fields across configuration changes.
    setRetainInstance(true);
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {
    final View v = View.inflate(getContext(), LayoutRes.rflxutils_actions_dialog_fragment, null);

    dialog.setContentView(v);

    final RecyclerView list = v.findViewById(IdRes.actionList);
    final DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DrawableIds.bg_diver);
    list.addItemDecoration(itemDecoration);
    // The cancel view uses this fragment's onClick, which only dismisses the sheet.
    v.findViewById(IdRes.tvCancel).setOnClickListener(this);

    list.setLayoutManager(new LinearLayoutManager(getContext()));
    // This anonymous subclass fills the adapter's empty hook. With no listener set, a tap neither
    // reports nor dismisses, and the sheet stays open.
    ActionListAdapter adapter = new ActionListAdapter(actions) {
      @Override
      public void onItemClicked(ActionItem item) {
        super.onItemClicked(item);
        if (listener != null) {
          listener.onActionSelected(item);
          dismiss();
        }
      }
    };
    list.setAdapter(adapter);

    // The content view has a parent only after setContentView above. That parent's
    // CoordinatorLayout params hold the sheet behavior.
    final CoordinatorLayout.LayoutParams layoutParams =
      (CoordinatorLayout.LayoutParams) ((View) v.getParent()).getLayoutParams();
    final CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
    // If the behavior is not a BottomSheetBehavior, no callback is attached, and hiding the sheet
    // does not go through sheetCallback.
    if (behavior != null && behavior instanceof BottomSheetBehavior) {
      ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
    }
  }

  public interface OnActionSelectedListener {

    void onActionSelected(ActionItem item);

  }
}
