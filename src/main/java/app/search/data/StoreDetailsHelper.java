/*
 * Manages the locally stored store unit records through the DAO's messageDao: it looks them up,
 * counts them, marks them as selected or flagged, and resyncs them from the server. createSyncTask
 * empties the table at the moment it is called. The Runnable it returns refetches the units only
 * when the user has at least one of the three search permissions. That Runnable inserts whatever
 * list the server returns and then counts down the supplied latch, so a waiting thread knows the
 * sync ended. The list getters never return null; they substitute an empty list.
 */
package app.search.data;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.components.api.PulseFeedApi2;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.smartserach.models.StoreUnitData;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.log.Logger;
import app.permissions.PermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class StoreDetailsHelper {
    private static final String TAG = "b";

    /**
     * Returns false both when no store has this id and when the stored store is inactive.
     */
    public static boolean isStoreActive(String storeId) {
        PDAStoreDetails storeDetails = DataFactory.getInstance().messageDao().findById(storeId);
        return storeDetails != null && storeDetails.isActive();
    }

    /**
     * Never returns null. canExecuteSW is passed straight to the DAO query, and an empty or null
     * result becomes a new empty list. SmartSearchManager uses this list to build TARGET_ID.
     */
    public static List<PDAStoreDetails> getStoreDetails(boolean canExecuteSW) {
        List<PDAStoreDetails> items = DataFactory.getInstance().messageDao().getAll(canExecuteSW);
        return AppUtils.isNullOrEmptyList(items) ? new ArrayList<PDAStoreDetails>() : items;
    }

    private void clearStores() {
        DataFactory.getInstance().messageDao().clear();
    }

    public static void updateStore(String storeId, boolean status) {
        DataFactory.getInstance().messageDao().updateById(storeId, status);
    }

    /**
     * A DAO exception is logged and 0 is returned, so a result of 0 can mean either no stores or a
     * failed query.
     */
    public static long countStores(boolean swa) {
        long storeCount = 0;
        try {
            storeCount = DataFactory.getInstance().messageDao().count(swa);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
        return storeCount;
    }

    /**
     * The table is cleared here, on the calling thread, when the task is created, not when it
     * runs. From this point until run inserts fresh data, the stores are empty. A failed clear is
     * printed and ignored.
     */
    public Runnable createSyncTask(final Context context, final CountDownLatch latch) {

        try {
            clearStores();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Without any of these permissions nothing is fetched, so the table stays
                    // empty and only the latch is counted down.
                    if (PermissionManager.getInstance().isMwSwaSearch() || PermissionManager.getInstance().isMwFormSearch() || PermissionManager.getInstance().isRspSearch()) {

                        PulseFeedApi2 feedApi = ServiceFactory.INSTANCE.createService(context, PulseFeedApi2.class);
                        HashMap<String, String> requestParams = new HashMap<>(0);
                        requestParams.put("domainId", UserSession.getInstance().getDomainId());
                        requestParams.put("unitId", UserSession.getInstance().getUnitId());
                        requestParams.put("type", "C");
                        requestParams.put("authToken", UserSession.getInstance().getAuthToken());
                        requestParams.put("langCode", UserSession.getInstance().getLangCode());

                        // If the fetch throws, response stays null and the parsing block below is
                        // skipped.
                        String response = null;
                        try {
                            response = feedApi.fetchUnitData(requestParams).execute().body();
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(TAG, e);
                        }

                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Data is used only when status equals the success constant and
                                // response.unitData exists. unitData is read as a string and then
                                // parsed with Gson into StoreUnitData.
                                if (jsonObject.has("status") && AppConstants.SUCCESS_STATUS.equals(jsonObject.getString("status")) &&
                                        jsonObject.has("response") && jsonObject.getJSONObject("response").has("unitData")) {
                                    response = jsonObject.getJSONObject("response").getString("unitData");
                                    StoreUnitData storeUnits = AppUtils.createGson().fromJson(response, StoreUnitData.class);
                                    if (storeUnits != null) {
                                        if (!AppUtils.isNullOrEmptyList(storeUnits.getStoreDetails())) {
                                            // An empty or missing store list inserts nothing,
                                            // which leaves the table as cleared.
                                            DataFactory.getInstance().messageDao().insertAll(storeUnits.getStoreDetails());
                                        }
                                    }
                                }

                            } catch (Exception ex) {
                                Logger.INSTANCE.logException(TAG, ex);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.INSTANCE.logException(TAG, ex);
                }
                // Every try here catches Exception, so the count-down still runs after a failed
                // fetch, parse or insert, and a thread waiting on the latch is released.
                latch.countDown();
            }
        };
    }

    /**
     * Same null-to-empty handling as getStoreDetails; status is passed through to the DAO
     * unchanged.
     */
    public List<PDAStoreDetails> getStoresByStatus(int status) {
        List<PDAStoreDetails> items = DataFactory.getInstance().messageDao().getByStatus(status);
        return AppUtils.isNullOrEmptyList(items) ? new ArrayList<PDAStoreDetails>() : items;
    }


    /**
     * like and status go straight to the DAO query; a null or empty result becomes an empty list.
     */
    public List<PDAStoreDetails> getStoresByUnit(String like, int status) {
        List<PDAStoreDetails> items = DataFactory.getInstance().messageDao().getByUnit(like, status);
        return AppUtils.isNullOrEmptyList(items) ? new ArrayList<PDAStoreDetails>() : items;
    }

    /**
     * Splits on commas and any whitespace around them. For example, "12 , 34,56," gives 12, 34 and
     * 56, because String.split drops trailing empty strings. A null or empty string updates
     * nothing.
     */
    public void updateStoresByIds(String storeIds, boolean selected) {
        if (!TextUtils.isEmpty(storeIds)) {
            String[] ids = storeIds.split("\\s*,\\s*");
            List<String> iterable = Arrays.asList(ids);
            DataFactory.getInstance().messageDao().updateByIds(iterable, selected);
            Logger.INSTANCE.debug(",", "");
        }
    }

    public void resetStores(boolean selected) {
        DataFactory.getInstance().messageDao().resetAll(selected);
    }

    public void updateStoreFlags(boolean flag, List<String> storeIds) {
        DataFactory.getInstance().messageDao().updateFlags(flag, storeIds);
    }

}
