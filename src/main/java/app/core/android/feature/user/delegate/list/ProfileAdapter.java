package app.core.android.feature.user.delegate.list;

import android.content.Context;

import com.valmeza.android.storepulse.project.delegateuser.models.DelegateProfileObject;

import java.util.List;

/**
 * Profiles to pick for a delegation.
 */
public class ProfileAdapter extends DelegateSelectAdapter<DelegateProfileObject> {

    public interface SingleSelectListener {
        void onSingleSelectProfile();
    }

    public SingleSelectListener singleSelectListener;

    public ProfileAdapter(Context context, boolean singleSelect, List<DelegateProfileObject> items) {
        super(context, singleSelect, items);
    }

    @Override
    protected String getName(DelegateProfileObject item) {
        return item.getName();
    }

    @Override
    protected void onSingleSelect() {
        if (singleSelectListener != null) {
            singleSelectListener.onSingleSelectProfile();
        }
    }
}
