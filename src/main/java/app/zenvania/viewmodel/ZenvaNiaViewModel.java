package app.zenvania.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.valmeza.android.zenvania.data.ZenvaNiaDataFactory;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;

import java.util.List;

/** The store work inbox list, as ZenvaNiaDataFactory's project store holds it. */
public class ZenvaNiaViewModel extends ViewModel {
    public LiveData<List<ZenvaNiaProject>> getProjects() {
        return ZenvaNiaDataFactory.getInstance().projectDao().getAll();
    }
}
