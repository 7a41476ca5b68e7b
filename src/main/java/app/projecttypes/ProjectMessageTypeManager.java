/*
 * Fills a preference-backed cache with project types, message types and feed status codes fetched
 * from the server. refresh runs three independent tasks on a fresh three-thread pool and blocks
 * the caller on a latch until each task has counted down, then reports "OK" to the listener. Each
 * task checks its cache keys first and only calls the server when a key is missing, so repeated
 * refreshes make no server calls until clearCache removes the keys. Failures are logged and leave
 * the keys absent, which makes the next refresh retry that fetch.
 */
package app.projecttypes;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.log.Logger;
import app.prefs.PreferenceStore;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.storepulse.model.pulse.RSPPulseMessageType;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectTypeResponse;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatusResponse;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatus;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatusWrapper;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.ProjectTypeNameComparator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ProjectMessageTypeManager {

    /**
     * Set by refresh before the tasks are submitted and read by the project type task on a pool
     * thread; when false the CMP and CSP calendar types are neither checked nor fetched.
     */
    private boolean includeCalendarTypes = false;
    private Context context;

    public interface ResultListener {
        void onResult(String status);
    }

    public ProjectMessageTypeManager(Context context) {
        this.context = context;
    }

    /**
     * Builds the feed-status task. The latch is counted down after the try/catch, so a failed or
     * skipped fetch still releases refresh.
     */
    private Runnable createFeedStatusTask(final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // "15" holds the cached feed statuses
                    if (!PreferenceStore.getInstance().contains("15")) {
                        // The call runs synchronously with execute() on this pool thread.
                        RSPStatusResponse rspStatusResponse = ServiceFactory.INSTANCE.createServiceForProduct(ProjectMessageTypeManager.this.context,
                                ApiService.class, 512).getSystemCodes(UserSession.getInstance().getDomainId(),
                                UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getAuthToken(),
                                "FEED_STATUS",
                                UserSession.getInstance().getLangCode()).execute().body();

                        // Stores nothing when the response, its data or its status list is missing
                        // or empty, so key "15" stays absent and the next refresh asks again.
                        if (rspStatusResponse != null && rspStatusResponse.getResponseData() != null
                                && rspStatusResponse.getResponseData().getFeedStatus() != null && rspStatusResponse.getResponseData().getFeedStatus().size() > 0) {
                            List<RSPStatusWrapper> feedStatusList = rspStatusResponse.getResponseData().getFeedStatus();
                            ArrayList<RSPStatus> feedStatus = new ArrayList<>();
                            // Unwraps each wrapper into its RSPStatus so the cached list holds the
                            // statuses themselves, in server order.
                            for (int i = 0; i < feedStatusList.size(); i++) {
                                feedStatus.add(feedStatusList.get(i).getStatus());
                            }
                            PreferenceStore.getInstance().put("15", feedStatus);
                        } else {
                            Logger.INSTANCE.log("ProjectMessageTypeManager", "Feed status are empty");
                        }
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.log("ProjectMessageTypeManager", e);
                }
                latch.countDown();
            }
        };
    }

    /**
     * Turns the decoded message-type response into a map from message type id to
     * RSPPulseMessageType, each with an image URL attached, stored under "11".
     */
    @WorkerThread
    private void parseMessageTypes(String xmlContents) {

        // The contains check skips JSON parsing for empty responses or ones without a msgTypeList
        // field; any parse failure is logged and nothing is stored.
        if (!TextUtils.isEmpty(xmlContents) && xmlContents.contains("msgTypeList")) {
            try {
                JSONObject jsonObject = new JSONObject(xmlContents);
                // The msgTypeList field's text is handed to Gson and read as a list of message
                // types.
                ArrayList<RSPPulseMessageType> mesgTypeList = AppUtils.createGson().fromJson(jsonObject.getString("msgTypeList"),
                                new TypeToken<ArrayList<RSPPulseMessageType>>() {
                                }.getType());

                if (!AppUtils.isNullOrEmptyList(mesgTypeList)) {
                    Map<String, RSPPulseMessageType> messageTypeListMap = new HashMap<>(mesgTypeList.size());
                    for (int i = 0; i < mesgTypeList.size(); i++) {
                        try {
                            RSPPulseMessageType Std = mesgTypeList.get(i);
                            // Values for the $$ placeholders of the image URL, in order
                            List<String> keys = new ArrayList<>();
                            keys.add(UserSession.getInstance().getDomainId());
                            keys.add("MESSAGE_TYPE");
                            keys.add(Std.getMsgTypeId());
                            keys.add(UserSession.getInstance().getAuthToken());
                            // For example, domain D1, type id M7 and token T give
                            // appView/dvcImgProvider.jsp?domainId=D1&fileSource=MESSAGE_TYPE&fileKey=M7&authToken=T.
                            String imgUrl = AppUtils.replacePlaceholders(
                                    "appView/dvcImgProvider.jsp?domainId=$$&fileSource=$$&fileKey=$$&authToken=$$", keys);
                            Std.setTypeImgUrl(imgUrl);
                            // A duplicate id replaces the earlier entry; an entry that throws is
                            // logged and skipped while the rest are still stored.
                            messageTypeListMap.put(Std.getMsgTypeId(), Std);
                        } catch (Exception e1) {
                            Logger.INSTANCE.log("msgTypeList", e1);
                        }
                    }

                    // "11" holds the message types by id
                    PreferenceStore.getInstance().put("11", messageTypeListMap);
                }
            } catch (Exception e) {
                Logger.INSTANCE.log("ProjectMessageTypeManager", e);
            }
        }
    }

    /**
     * Fetches one page type of project types and caches it twice: the sorted list under listKey
     * and an id map under mapKey. Nothing is written unless the status is OK and the list is
     * non-empty.
     */
    @WorkerThread
    private void fetchProjectTypes(String status, HashMap<String, String> params, String listKey, String mapKey) {
        PulseFeedApi service = ServiceFactory.INSTANCE.createServiceForProduct(this.context,
                PulseFeedApi.class, 512);
        // params is shared by the sequential calls of one project type task; pageType is
        // overwritten on each call, e.g. INC then CMP then CSP, while the session fields stay the
        // same.
        params.put("pageType", status);
        params.put("authToken", UserSession.getInstance().getAuthToken());
        try {
            RSPPulseProjectTypeResponse response = service.getProjectTypes(params).execute().body();
            // The status is compared ignoring case, so "ok" also counts as success.
            if (response != null && "OK".equalsIgnoreCase(response.getStatus())) {
                ArrayList<RSPPulseProjectType> projectTypeList = new ArrayList<>(response.getProjectTypeList());
                if (!AppUtils.isNullOrEmptyList(projectTypeList)) {
                    // Sorted before both writes, so the stored list and the map-building loop both
                    // follow the comparator's order.
                    Collections.sort(projectTypeList, new ProjectTypeNameComparator());
                    PreferenceStore.getInstance().put(listKey, projectTypeList);
                    storeProjectTypes(projectTypeList, mapKey);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.log("ProjectMessageTypeManager", e);
        }
    }

    /**
     * Only entries with both an id and a name go into the map; with duplicate ids the last one in
     * the sorted list wins.
     */
    @WorkerThread
    private void storeProjectTypes(ArrayList<RSPPulseProjectType> projectTypeList, String mapKey) {
        try {
            if (!AppUtils.isNullOrEmptyList(projectTypeList)) {
                Map<String, RSPPulseProjectType> map = new HashMap<>(0);
                for (RSPPulseProjectType type : projectTypeList) {
                    if (!TextUtils.isEmpty(type.getProjectTypeId()) && !TextUtils.isEmpty(type.getProjectTypeName())) {
                        map.put(type.getProjectTypeId(), type);
                    }
                }
                // Replaces whatever map was stored under mapKey before.
                PreferenceStore.getInstance().put(mapKey, map);
            }
        } catch (Exception e) {
            Logger.INSTANCE.log("ProjectMessageTypeManager", e);
        }
    }

    @WorkerThread
    private Runnable createMessageTypeTask(final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                // Skips the server call entirely when key "11" already exists; the latch is still
                // counted down below.
                if (!PreferenceStore.getInstance().contains("11")) {
                    try {
                        String response = ServiceFactory.INSTANCE.createServiceForProduct(ProjectMessageTypeManager.this.context,
                                PulseFeedApi.class, 512).getMessageTypes(AppUtils.getDeviceInfo(ProjectMessageTypeManager.this.context), UserSession.getInstance().getAuthToken(),
                                UserSession.getInstance().getAuthToken(), UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getLangCode(), AppUtils.getDefaultRole()).execute().body();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The body arrives URL-encoded and is decoded as UTF-8 before the
                                // JSON parse; a decoding failure is logged and nothing is cached.
                                String messageContent = URLDecoder.decode(response, "UTF-8");
                                ProjectMessageTypeManager.this.parseMessageTypes(messageContent);
                            } catch (Exception e1) {
                                Logger.INSTANCE.log("ProjectMessageTypeManager", e1);
                            }
                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.log("ProjectMessageTypeManager", e);
                    }
                }
                latch.countDown();
            }
        };
    }

    /**
     * Builds the project-types task. A page type is refetched when either its list key or its map
     * key is missing, and INC is considered on every refresh.
     */
    @WorkerThread
    private Runnable createProjectTypeTask(final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>(2);
                    params.put("loginAuthToken", UserSession.getInstance().getLoginAuthToken());
                    params.put("domainId", UserSession.getInstance().getDomainId());
                    params.put("langCode", UserSession.getInstance().getLangCode());
                    // INC pageType
                    if (!PreferenceStore.getInstance().contains("PROJECT_TYPE_LIST_INC")
                            || !PreferenceStore.getInstance().contains("PROJECT_TYPE_LIST_MAP_INC")) {
                        fetchProjectTypes("INC", params, "PROJECT_TYPE_LIST_INC", "PROJECT_TYPE_LIST_MAP_INC");
                    }
                    // Calendar types: CMP for My Projects and CSP for Store Projects
                    if (includeCalendarTypes) {
                        // Each calendar page type is checked and fetched on its own, so one can
                        // stay cached while the other is refetched.
                        if (!PreferenceStore.getInstance().contains("PROJECT_TYPE_LIST_CAL_MYPROJ")
                                || !PreferenceStore.getInstance().contains("PROJECT_TYPE_LIST_MAP_MYPROJ")) {
                            fetchProjectTypes("CMP", params, "PROJECT_TYPE_LIST_CAL_MYPROJ", "PROJECT_TYPE_LIST_MAP_MYPROJ");
                        }
                        if (!PreferenceStore.getInstance().contains("PROJECT_TYPE_LIST_CAL_STOREPROJ")
                                || !PreferenceStore.getInstance().contains("PROJECT_TYPE_LIST_MAP_STOREPROJ")) {
                            fetchProjectTypes("CSP", params, "PROJECT_TYPE_LIST_CAL_STOREPROJ", "PROJECT_TYPE_LIST_MAP_STOREPROJ");
                        }
                    }

                } catch (Exception e) {
                    Logger.INSTANCE.log("ProjectMessageTypeManager", e);
                }
                latch.countDown();
            }
        };
    }

    /**
     * Removes every key the three tasks check, including the calendar keys, so the next refresh
     * refetches all data it covers.
     */
    public void clearCache() {
        PreferenceStore.getInstance().remove("PROJECT_TYPE_LIST_INC");
        PreferenceStore.getInstance().remove("PROJECT_TYPE_LIST_MAP_INC");
        PreferenceStore.getInstance().remove("PROJECT_TYPE_LIST_CAL_MYPROJ");
        PreferenceStore.getInstance().remove("PROJECT_TYPE_LIST_MAP_MYPROJ");
        PreferenceStore.getInstance().remove("PROJECT_TYPE_LIST_CAL_STOREPROJ");
        PreferenceStore.getInstance().remove("PROJECT_TYPE_LIST_MAP_STOREPROJ");
        PreferenceStore.getInstance().remove("11");
        PreferenceStore.getInstance().remove("15");
    }

    /**
     * Blocks the calling thread until all three tasks finish. An interrupted wait is only logged,
     * and the listener gets "OK" whatever the tasks managed to fetch.
     */
    public void refresh(boolean includeCalendarTypes, ResultListener callback) {

        this.includeCalendarTypes = includeCalendarTypes;
        // The count of 3 matches the three submitted tasks, each counting down once; more tasks
        // than the count would let refresh return early, fewer would block it for good.
        CountDownLatch latch = new CountDownLatch(3);
        // A new three-thread pool per call gives each task its own thread, so the three fetches
        // run in parallel.
        ExecutorService executor = Executors.newFixedThreadPool(3);
        executor.submit(createProjectTypeTask(latch));
        executor.submit(createMessageTypeTask(latch));
        executor.submit(createFeedStatusTask(latch));
        // Let the pool threads end once the submitted tasks are done
        executor.shutdown();
        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger.INSTANCE.log("ProjectMessageTypeManager", e);

        }
        callback.onResult("OK");
    }

}
