package app.core.android.feature.user.delegate.list;

import android.content.Context;

import com.valmeza.android.storepulse.project.delegateuser.models.DelegateDepartmentObject;

import java.util.List;

/**
 * Departments to pick for a delegation.
 */
public class DepartmentAdapter extends DelegateSelectAdapter<DelegateDepartmentObject> {

    public interface SingleSelectListener {
        void onSingleSelectDept();
    }

    public SingleSelectListener singleSelectListener;

    public DepartmentAdapter(Context context, boolean singleSelect, List<DelegateDepartmentObject> items) {
        super(context, singleSelect, items);
    }

    @Override
    protected String getName(DelegateDepartmentObject item) {
        return item.getName();
    }

    @Override
    protected void onSingleSelect() {
        if (singleSelectListener != null) {
            singleSelectListener.onSingleSelectDept();
        }
    }
}
