/*
 * Loads the leadership projects tied to one date from the local feed manager on a background task
 * and hands them to a target. Three queries, coded "S", "E" and "SE", cover projects starting,
 * ending, or both starting and ending on that date. Their results are concatenated in that order.
 * setTarget returns this so a caller can chain it with loadProjects.
 */
package app.leadership.fiscal;

import app.ui.calendar.adapter.CalendarAdapter.ProjectListCallback;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectDataLoader {

    private final static String TAG = "b";

    /**
     * Held as a plain Object. Results are delivered only if it implements ProjectListCallback when
     * the task finishes, and any other target receives nothing.
     */
    private Object target;

    public ProjectDataLoader() {

    }

    public ProjectDataLoader setTarget(Object target) {
        this.target = target;
        return this;
    }

    /**
     * dateLong is passed to the task as its single parameter and is also captured for the log
     * line.
     */
    public void loadProjects(final long dateLong) {
        final Set<PDALeadShipProject> projectSet = new HashSet<>(0);
        new BackgroundTask<Long, Void, ArrayList<PDALeadShipProject>>() {
            @Override
            protected ArrayList<PDALeadShipProject> doInBackground(Long... params) {

                long searchDateLong = params[0];

                ArrayList<PDALeadShipProject> startProjectList = new ArrayList<>(0);
                // A null or empty result from any query is skipped, so the combined list is never
                // null, only possibly empty.
                List<PDALeadShipProject> startList = DataFactory.getInstance().feedManager().getProjectsByStart(searchDateLong, "S");
                if (!AppUtils.isNullOrEmptyList(startList)) {
                    startProjectList.addAll(startList);
                }

                List<PDALeadShipProject> endList = DataFactory.getInstance().feedManager().getProjectsByEnd(searchDateLong, "E");
                if (!AppUtils.isNullOrEmptyList(endList)) {
                    startProjectList.addAll(endList);
                }

                List<PDALeadShipProject> mixedList = DataFactory.getInstance().feedManager().getProjectsByStartEnd(searchDateLong, "SE");
                if (!AppUtils.isNullOrEmptyList(mixedList)) {
                    startProjectList.addAll(mixedList);
                }

                return startProjectList;
            }

            @Override
            protected void onPostExecute(ArrayList<PDALeadShipProject> projectDataList) {
                super.onPostExecute(projectDataList);
                Logger.INSTANCE.debug(TAG, "projectDataList size" + projectDataList.size() + " Date long " + dateLong);
                if (target instanceof ProjectListCallback) {
                    // The callback receives a new ArrayList built from the task's result, not the
                    // list doInBackground returned.
                    ArrayList<PDALeadShipProject> papsChoiceDataListCopy = new ArrayList<>(projectDataList);
                    ((ProjectListCallback) target).onProjectsLoaded(papsChoiceDataListCopy);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dateLong);

    }
}
