/*
 * Routes a row action for a feed to one of two background refreshes, both run on the shared
 * thread-pool executor. handleRowAction matches the action string and calls either queueRefresh,
 * which reprocesses a copy of the feed, or scheduleRefresh, which fetches feeds for it. Both
 * return at once and print any exception inside the task instead of reporting it to the caller. A
 * single lazily created instance is shared through getInstance, and it holds no state of its own.
 */
package app.home.cards;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.jobqueue.jobs.FeedsRefreshJob;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.util.ArrayList;

public class FeedRefreshManager
{
    private static FeedRefreshManager instance;
    
    private FeedRefreshManager() {
    }
    
    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static FeedRefreshManager getInstance() {
        if (FeedRefreshManager.instance == null) {
            FeedRefreshManager.instance = new FeedRefreshManager();
        }
        return FeedRefreshManager.instance;
    }
    
    private void scheduleRefresh(final Context context, final RSPPulseFeed rspPulseFeed) {
        new BackgroundTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(final Object... array) {
                try {
                    // Each flag is true only when the feed source equals 3 or 4 respectively, so
                    // any other source passes false for both. The context handed to
                    // executeOnExecutor is never read here.
                    FeedsRefreshJob.fetchFeeds(3 == rspPulseFeed.getFeedSource(), 4 == rspPulseFeed.getFeedSource(), rspPulseFeed);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] { context, rspPulseFeed });
    }
    
    private void queueRefresh(final RSPPulseFeed rspPulseFeed) {
        new BackgroundTask<RSPPulseFeed, Void, Void>() {
            @Override
            protected Void doInBackground(final RSPPulseFeed... array) {
                try {
                    final ArrayList<RSPPulseFeed> list = new ArrayList<RSPPulseFeed>();
                    // The status is set on a clone rather than on the feed passed in. The clone
                    // goes into a one-element list because processFeeds takes a list.
                    final RSPPulseFeed rspPulseFeed = (RSPPulseFeed)array[0].clone();
                    rspPulseFeed.setStatus("F");
                    list.add(rspPulseFeed);
                    FeedsRefreshJob.processFeeds(list);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RSPPulseFeed[] { rspPulseFeed });
    }
    
    public void handleRowAction(final Context context, final RSPPulseFeed rspPulseFeed, final String action) {
        // A null feed or an empty action does nothing.
        if (rspPulseFeed != null && !TextUtils.isEmpty(action)) {
            byte index = -1;
            final int hashCode = action.hashCode();
            // The hash comparison only narrows the candidates, and equals confirms the exact,
            // case-sensitive string. Any other action leaves index at -1, so nothing runs.
            if (hashCode == 1282362038) {
                if (action.equals("removeRow")) {
                    index = 0;
                }
            }
            else if (hashCode == -1949210543) {
                if (action.equals("updateRow")) {
                    index = 1;
                }
            }
            // "removeRow" reprocesses the feed with status "F", while "updateRow" fetches it
            // again.
            if (index == 0) {
                this.queueRefresh(rspPulseFeed);
            }
            else if (index == 1) {
                this.scheduleRefresh(context, rspPulseFeed);
            }
        }
    }
}
