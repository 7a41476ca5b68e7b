package app.core.android.feature.user.delegate.list;

import android.content.Context;

import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserInfoObject;

import java.util.List;

/**
 * Users to pick for a delegation.
 */
public class UserInfoAdapter extends DelegateSelectAdapter<DelegateUserInfoObject> {

    /**
     * Told when a user is picked in single mode.
     */
    public interface MonthYearListener {
        void onSingleSelectUserInfo();
    }

    public MonthYearListener singleSelectListener;

    public UserInfoAdapter(Context context, boolean singleSelect, List<DelegateUserInfoObject> items) {
        super(context, singleSelect, items);
    }

    @Override
    protected String getName(DelegateUserInfoObject item) {
        return item.getUserName();
    }

    @Override
    protected void onSingleSelect() {
        if (singleSelectListener != null) {
            singleSelectListener.onSingleSelectUserInfo();
        }
    }
}
