package app.home.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;

import java.util.Collections;
import java.util.List;

/**
 * The badge count of the forms (module 3) or walks (module 4) page, as the badge counter store
 * holds it; SurveyHolderActivity shows it in its title.
 */
public class SurveyCountViewModel extends ViewModel {
    private LiveData<List<CountUpdateEvent>> formCounts;
    private LiveData<List<CountUpdateEvent>> walkCounts;

    public LiveData<List<CountUpdateEvent>> getCounts(boolean isForm) {
        if (isForm) {
            if (formCounts == null) {
                formCounts = DataFactory.getInstance().feedDao().getCountEvents(Collections.singletonList(3));
            }
            return formCounts;
        }
        if (walkCounts == null) {
            walkCounts = DataFactory.getInstance().feedDao().getCountEvents(Collections.singletonList(4));
        }
        return walkCounts;
    }
}
