package com.valmeza.android.utils.base;

import app.ui.LoadingDialogManager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * The context the fragment was attached to, normally the hosting activity. It is kept after
     * detach, so late callbacks still see the last host.
     */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Hides the toolbar views laid out after the given container in its parent, so the container's
     * own header is the only content on the right side.
     */
    protected void hideToolbarRight(ViewGroup container) {
        ViewGroup parent = (ViewGroup) container.getParent();
        for (int i = parent.indexOfChild(container) + 1; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the app-wide loading dialog. An empty message keeps the dialog's default text.
     */
    public void showProgressBar(String message) {
        LoadingDialogManager.INSTANCE.showLoadingMessage(context, message);
    }

    public void stopProgressBar() {
        LoadingDialogManager.INSTANCE.hideLoading(context);
    }
}
