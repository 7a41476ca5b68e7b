/*
 * Fetches the incoming, tasks or overdue pulse feed list and broadcasts it over EventBus, keeping
 * paging state across calls in one process-wide instance. fetch first tries the cached feeds for
 * the chosen source; when none are found, or the call is local or from a socket, it requests a
 * page from PulseFeedApi with skipRecords and cutOffTime, advances those fields from the response
 * and caches what the server returned. Unless the call comes from a socket, ToggleState events
 * bracket the work and the result, possibly empty, is posted as a TasksAvailableEvent,
 * OverdueFeedsEvent or FeedState.
 */
package app.data.feeds;

import android.content.Context;
import android.text.TextUtils;

import app.data.dao.PulseFeedDao;
import app.feed.model.FeedState;
import app.feed.model.OverdueFeedsEvent;
import app.feed.model.TasksAvailableEvent;
import app.feed.model.ToggleState;
import app.log.Logger;
import app.prefs.PreferenceStore;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.jobqueue.jobs.FeedsRefreshJob;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PulseFeedStore {

    /**
     * Created lazily without synchronization; the paging fields below are shared by every caller
     * of getInstance.
     */
    private static PulseFeedStore instance;
    /**
     * Running offset sent as skipRecords; each response adds its own count, so two responses
     * reporting 20 move it from 0 to 20 to 40.
     */
    private int skipRecords = 0;
    /**
     * Last fetch time reported by the server, sent back as cutOffTime on the next request.
     */
    private long cutOffTime = 0;
    /**
     * Adds up the size of every non-empty list that fetch delivers.
     */
    private int fetchedCount = 0;

    private PulseFeedStore() {

    }

    public static PulseFeedStore getInstance() {
        if (null == instance) {
            instance = new PulseFeedStore();
        }
        return instance;
    }

    /**
     * Called only for a plain fetch (neither local nor socket) that found no cached feeds, so that
     * request starts again from offset 0.
     */
    private void resetPaging() {
        cutOffTime = 0;
        skipRecords = 0;
        fetchedCount = 0;
    }

    /**
     * params[0] is required and gives fromLocal; the optional params[1] gives fromSocket. An empty
     * array throws ArrayIndexOutOfBoundsException, and a null element throws a
     * NullPointerException on unboxing.
     */
    public void fetch(boolean isRestOfTheDayApiCall, boolean showTasksOnly, boolean showOverdueOnly, Boolean... params) {
        boolean fromLocal = params[0];
        boolean fromSocket = false;

        if (params.length > 1) {
            fromSocket = params[1];
        }

        // true only when the feeds came from the server and still have to be cached
        boolean fetched = false;

        if (!fromSocket) {
            if (EventBus.getDefault().hasSubscriberForEvent(ToggleState.class)) {
                EventBus.getDefault().post(new ToggleState(fromLocal, false));
            }
        }

        List<RSPPulseFeed> incomingFeeds = null;
        // Only a plain call checks the cache first, reading source 3 for tasks, 4 for overdue and
        // 0 otherwise; local and socket calls always go to the network with the current paging
        // state.
        if (!fromLocal && !fromSocket) {
            PulseFeedDao feedDao = DataFactory.getInstance().searchDao();
            if (showTasksOnly) {
                incomingFeeds = feedDao.getFeedsBySource(3);
            } else if (showOverdueOnly) {
                incomingFeeds = feedDao.getFeedsBySource(4);
            } else {
                incomingFeeds = feedDao.getFeedsBySource(0);
            }
        }
        if (AppUtils.isNullOrEmptyList(incomingFeeds)) {
            if (!fromLocal && !fromSocket) {
                resetPaging();
            }
            Context context = RSPApplication.getContext();
            String filterName = "incoming";
            if (showTasksOnly) {
                filterName = "tasks";
            } else if (showOverdueOnly) {
                filterName = "overdue";
            }
            RSPPulseFilter filter = RSPPulseFilter.getFilter(filterName);

            HashMap<String, Object> requestParams = new HashMap<>();
            requestParams.put("domainId", UserSession.getInstance().getDomainId());
            requestParams.put("userId", UserSession.getInstance().getUserId());
            requestParams.put("profileId", UserSession.getInstance().getProfileId());
            requestParams.put("deptId", UserSession.getInstance().getDeptId());
            requestParams.put("storeId", UserSession.getInstance().getUnitId());
            requestParams.put("authToken", UserSession.getInstance().getAuthToken());
            requestParams.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
            requestParams.put("langCode", UserSession.getInstance().getLangCode());
            requestParams.put("viewType", AppUtils.getDefaultRole());
            requestParams.put("selectedDates", filter.getSelectedDates());
            requestParams.put("weekDates", filter.getWeekDates());
            // Order matters: the filter's parameters are merged after the common keys and may
            // overwrite them, while the tasks, overdue and paging keys put afterwards override the
            // filter.
            if (isRestOfTheDayApiCall) {
                requestParams.put("taskView", "TV");
            }

            requestParams.putAll(filter.getFilterParam());

            if (showTasksOnly) {
                requestParams.put("taskView", "TV");
                requestParams.put("messageType", "PROJECTEXTRACT");
            }
            if (showOverdueOnly) {
                requestParams.put("status", "O");
            }
            // String.valueOf of a number is never empty, so skipRecords and cutOffTime are sent
            // with every request.
            if (!TextUtils.isEmpty(String.valueOf(skipRecords))) {
                requestParams.put("skipRecords", String.valueOf(skipRecords));
            }
            if (!TextUtils.isEmpty(String.valueOf(cutOffTime))) {
                requestParams.put("cutOffTime", String.valueOf(cutOffTime));
            }

            PulseFeedApi pulseFeedApi = ServiceFactory.INSTANCE.createServiceForProduct(context,
                    PulseFeedApi.class, 512);
            RSPPulseFeedResponse pulseFeedResponse;
            try {
                pulseFeedResponse = pulseFeedApi.getPulseFeeds(requestParams).execute().body();
            } catch (Exception e) {
                Logger.INSTANCE.logException("IncomingFeedsStore", e);
                pulseFeedResponse = null;
            }
            if (pulseFeedResponse != null && pulseFeedResponse.getPulseFeedData() != null) {
                skipRecords = skipRecords + pulseFeedResponse.getPulseFeedData().getSkipRecords();
                cutOffTime = pulseFeedResponse.getPulseFeedData().getLastFetchTime();

                if (!fromLocal) {
                    // Non-local calls keep the new cutOffTime in PreferenceStore.
                    PreferenceStore.getInstance().putString("115", String.valueOf(cutOffTime));
                }
                fetched = true;

                incomingFeeds = pulseFeedResponse.getPulseFeedData().getPulseFeeds();
                if (fromSocket) {
                    // A socket-triggered fetch schedules a FeedsRefreshJob with the same tasks and
                    // overdue flags.
                    RSPApplication.getJobManager().addJob(new FeedsRefreshJob(showTasksOnly, showOverdueOnly));
                }
            }
        }

        if (!AppUtils.isNullOrEmptyList(incomingFeeds)) {
            // Tasks and overdue feeds are stamped with source 3 and 4, the same values the cache
            // reads use; other feeds keep the source they arrived with.
            if (showTasksOnly) {
                for (RSPPulseFeed feed : incomingFeeds) {
                    feed.setFeedSource(3);
                }
            } else if (showOverdueOnly) {
                for (RSPPulseFeed feed : incomingFeeds) {
                    feed.setFeedSource(4);
                }
            }
            fetchedCount = fetchedCount + incomingFeeds.size();

            incomingFeeds.get(incomingFeeds.size() - 1).getTxnDtm();

            if (!fromSocket) {
                // Events are posted only if something subscribes to FeedState.
                if (EventBus.getDefault().hasSubscriberForEvent(FeedState.class)) {
                    if (showTasksOnly) {
                        EventBus.getDefault().post(new TasksAvailableEvent(fromLocal, incomingFeeds));
                    } else if (showOverdueOnly) {
                        EventBus.getDefault().post(new OverdueFeedsEvent(fromLocal, incomingFeeds));
                    } else {
                        EventBus.getDefault().post(new FeedState(fromLocal, incomingFeeds));
                    }
                }
            }

            // Only server results are inserted; feeds just read from the cache are not written
            // back.
            if (fetched) {
                DataFactory.getInstance().searchDao().insertAll(incomingFeeds);
            }


        } else {
            // When nothing was found, an empty list, not null, is posted.
            if (!fromSocket) {
                if (EventBus.getDefault().hasSubscriberForEvent(FeedState.class)) {
                    if (showTasksOnly) {
                        EventBus.getDefault().post(new TasksAvailableEvent(fromLocal, new ArrayList<>(0)));
                    } else if (showOverdueOnly) {
                        EventBus.getDefault().post(new OverdueFeedsEvent(fromLocal, new ArrayList<>(0)));
                    } else {
                        EventBus.getDefault().post(new FeedState(fromLocal, new ArrayList<>(0)));
                    }
                }
            }
        }

        // The closing ToggleState carries true, pairing with the false one posted at the start.
        if (!fromSocket) {
            if (EventBus.getDefault().hasSubscriberForEvent(ToggleState.class)) {
                EventBus.getDefault().post(new ToggleState(fromLocal, true));
            }
        }

    }

}
