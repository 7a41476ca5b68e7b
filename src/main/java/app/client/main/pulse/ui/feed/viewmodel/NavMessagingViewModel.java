package app.client.main.pulse.ui.feed.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.List;

/**
 * The messaging feeds (feed type 1) that NavigationMessageFetchJob stores, for the messages
 * inbox.
 */
public class NavMessagingViewModel extends ViewModel {
    private LiveData<List<RSPPulseFeed>> feeds;

    public LiveData<List<RSPPulseFeed>> getFeeds() {
        if (feeds == null) {
            feeds = DataFactory.getInstance().searchDao().getLiveFeedsByType(1);
        }
        return feeds;
    }
}
