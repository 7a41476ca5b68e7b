/*
 * Loads the organisation-level tree for a project type on a background thread and hands the levels
 * to show to SelectedUnits. The unit DAO acts as a cache. When it has no levels for the type, they
 * are fetched from HowDoService, flattened, tagged and stored, and the max org level comes from
 * the response. Otherwise the max level is restored from the selected execution level or
 * preference "144". Either way it is kept in ZenvaNiaDraft and is then used with each of the
 * draft's level names to query the DAO.
 */
package app.project.loader;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.PreferenceStore;
import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.HowDoService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectLevelLoader {
    /**
     * Created on the first getInstance call and reused afterwards; the object itself carries no
     * state.
     */
    private static ProjectLevelLoader instance;

    private ProjectLevelLoader() {
    }

    public static ProjectLevelLoader getInstance() {
        if (instance == null) {
            instance = new ProjectLevelLoader();
        }
        return instance;
    }

    // Flattens the level tree depth-first into the collected list
    private List<RSPOrgLevel> collectLevels(List<RSPOrgLevel> collected, List<RSPOrgLevel> levels) {
        for (int i = 0; i < levels.size(); i++) {
            RSPOrgLevel level = levels.get(i);
            // Each parent is added before its children, so a list [A with children B and C, D]
            // collects as A, B, C, D.
            collected.add(level);
            if (level.hasChildren()) {
                collectLevels(collected, level.getChildren());
            }
        }
        // Returns the same list that was passed in, now extended.
        return collected;
    }

    public void loadOrgLevels(Context context, int orgId, String projectType, SimpleProjectType simpleProjectType) {
        // Runs on a pool thread so the blocking network call and DAO access stay off the main
        // thread; no result or completion signal is delivered back.
        new BackgroundTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object[] params) {
                try {
                    // Arguments arrive in the order given to executeOnExecutor (context, orgId,
                    // projectType, simpleProjectType) and are unpacked by index, so both sides
                    // must keep that order.
                    Context context = (Context) params[0];
                    int orgId = (int) params[1];
                    String projectType = (String) params[2];
                    SimpleProjectType simpleProjectType = (SimpleProjectType) params[3];
                    // Levels are cached per project type through getPType; a non-empty result
                    // means no download is made.
                    List<RSPOrgLevel> list = DataFactory.getInstance().unitDao().getByProjectType(simpleProjectType.getPType());
                    // When levels are already stored for this project type, the network is
                    // skipped. The max level then comes from the selected execution level, or
                    // else from the preference saved by an earlier download.
                    if (AppUtils.isNullOrEmptyList(list)) {
                        // The service's base URL is chosen from the projectType string.
                        HowDoService service = ServiceFactory.instance.createServiceForUrl(context, HowDoService.class, projectType);
                        // The requested level is the selected execution level when set, else the
                        // session's max org level. execute() blocks until the response arrives,
                        // and a null or malformed body throws into the outer catch, leaving the
                        // cache empty.
                        String jsonString = service.getOrgLevels(
                                String.valueOf(orgId),
                                !TextUtils.isEmpty(simpleProjectType.getSelectedExeLvl()) ? simpleProjectType.getSelectedExeLvl() : UserSession.getInstance().getMaxOrgLevel(),
                                UserSession.getInstance().getAuthToken()).execute().body();
                        JSONObject rootObject = new JSONObject(jsonString);
                        // Only a META status equal to "OK" in any letter case lets DATA be read;
                        // any other response stores nothing.
                        if (rootObject.has("META")) {
                            JSONObject meta = rootObject.getJSONObject("META");
                            if (meta != null && meta.has("status") && "OK".equalsIgnoreCase(meta.getString("status"))) {
                                JSONObject data = rootObject.getJSONObject("DATA");
                                if (data != null) {
                                    Gson gson = new Gson();
                                    List<RSPOrgLevel> levelData = new ArrayList<>();
                                    Iterator<String> keys = data.keys();
                                    // Each DATA key is handled alone: "maxOrgLevel" in any case
                                    // gives the max level, every other key holding an array is
                                    // parsed as RSPOrgLevel entries and merged, and keys holding
                                    // non-array values are skipped.
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        if ("maxOrgLevel".equalsIgnoreCase(key)) {
                                            try {
                                                JSONArray array = data.getJSONArray(key);
                                                // Only the first element of the maxOrgLevel array is
                                                // read.
                                                RSPOrgLevel level = gson.fromJson(array.get(0).toString(), RSPOrgLevel.class);
                                                String orgLvl;
                                                // A selected execution level overrides the level
                                                // reported by the server.
                                                if (!TextUtils.isEmpty(simpleProjectType.getSelectedExeLvl()))
                                                    orgLvl = simpleProjectType.getSelectedExeLvl();
                                                else {
                                                    orgLvl = level.getOrgLevel();
                                                }
                                                if (level != null) {
                                                    // Saved under "144" so later runs that find cached
                                                    // levels can restore the max level without a
                                                    // download.
                                                    PreferenceStore.getInstance().putString("144", orgLvl);
                                                    ZenvaNiaDraft.getInstance().setMaxOrgLevel(orgLvl);
                                                }
                                            } catch (Exception e) {
                                                // A bad maxOrgLevel entry is only printed, and the
                                                // loop continues with the remaining keys.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Object object = data.get(key);
                                            if (object instanceof JSONArray) {
                                                JSONArray jsonArray = data.getJSONArray(key);
                                                RSPOrgLevel[] levels = gson.fromJson(jsonArray.toString(), RSPOrgLevel[].class);
                                                if (levels != null) {
                                                    levelData.addAll(Arrays.asList(levels));
                                                }
                                            }
                                        }
                                    }
                                    // With no parsed levels nothing is stored, so the next call
                                    // downloads again.
                                    if (!AppUtils.isNullOrEmptyList(levelData)) {
                                        List<RSPOrgLevel> levels = new ArrayList<>();
                                        // Flattening stores child levels as their own rows, not
                                        // only the top-level entries.
                                        collectLevels(levels, levelData);
                                        for (int i = 0; i < levels.size(); i++) {
                                            RSPOrgLevel item = levels.get(i);
                                            // Tagging each row with the project type is what lets
                                            // getByProjectType find them on later calls.
                                            item.setProjectType(simpleProjectType.getPType());
                                        }
                                        DataFactory.getInstance().unitDao().insertAll(levels);
                                    }
                                }
                            }
                        }
                    } else {
                        // The selected execution level takes precedence over the saved preference.
                        String orgLvlPrefs = !TextUtils.isEmpty(simpleProjectType.getSelectedExeLvl()) ? simpleProjectType.getSelectedExeLvl() : PreferenceStore.getInstance().getString("144");

                        if (orgLvlPrefs != null) {
                            ZenvaNiaDraft.getInstance().setMaxOrgLevel(orgLvlPrefs);
                        }
                    }

                    String maxOrgLevel;
                    try {
                        // Read back after either branch, so it holds the value just set or, when
                        // neither branch set one, whatever the draft already had.
                        maxOrgLevel = ZenvaNiaDraft.getInstance().getMaxOrgLevel();
                    } catch (Exception e) {
                        // fall back to the session's max org level
                        maxOrgLevel = UserSession.getInstance().getMaxOrgLevel();
                    }
                    // For each level name in the draft, the DAO rows matching the project type,
                    // the max level and that name are passed to SelectedUnits; empty results are
                    // skipped.
                    for (String level : ZenvaNiaDraft.getInstance().getOrgLevels()) {
                        List<RSPOrgLevel> orgLevels = DataFactory.getInstance().unitDao().getByProjectTypeAndLevels(simpleProjectType.getPType(), maxOrgLevel, level);
                        if (!AppUtils.isNullOrEmptyList(orgLevels)) {
                            SelectedUnits.getInstance().addLevels(orgLevels);
                        }
                    }

                } catch (Exception e) {
                    // Any failure in the run is only printed; the caller is not told and
                    // SelectedUnits keeps whatever was added before the failure.
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, orgId, projectType, simpleProjectType);
    }
}
