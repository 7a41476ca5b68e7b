package app.feeds.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;

import java.util.Collections;
import java.util.List;

/** The incoming feeds' badge count (module 1), as the badge counter store holds it. */
public class FeedCountViewModel extends ViewModel {
    private LiveData<List<CountUpdateEvent>> countUpdates;

    public LiveData<List<CountUpdateEvent>> getCountUpdates() {
        if (countUpdates == null) {
            countUpdates = DataFactory.getInstance().feedDao().getCountEvents(Collections.singletonList(1));
        }
        return countUpdates;
    }
}
