/*
 * Turns a calendar item into an Activity launch. openFeed goes through openFeedForAction, using
 * the feed's tab source as the action. Action 0 opens a cluster or details screen. Actions 1 and 3
 * look up a config value that decides between the cluster screen and the project summary, and any
 * other action opens a form by the feed key. Nothing is launched unless the map stored under
 * preference key "120" is non-empty. openProject opens a project summary directly, with the unit
 * id of the current user session.
 */
package app.calendar.feed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valmeza.android.components.activities.FeedDetailsActivity;
import com.valmeza.android.components.activities.ProjectSummaryActivity;
import com.valmeza.android.components.activities.PulseClusterActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import app.util.AndroidUtils;
import app.prefs.PreferenceStore;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class CalendarFeedNavigator {

    private Context context;

    public CalendarFeedNavigator(Context context) {
        this.context = context;
    }

    /**
     * Opens the cluster screen for type "FV", otherwise the project summary.
     */
    private void openFeedByType(String feedType, RSPPulseFeed feed) {
        // feedType is null when the config map lacks the entry; equalsIgnoreCase on the literal
        // then returns false, and the project summary opens.
        Intent intent;
        if ("FV".equalsIgnoreCase(feedType)) {
            intent = new Intent(context, PulseClusterActivity.class);
            // Here the feed key goes in both as ClusterId and as feedKey, while openFeedForAction
            // sends the feed's own cluster id.
            intent.putExtra("ClusterId", feed.getFeedKey());
            intent.putExtra("feedKey", feed.getFeedKey());
            intent.putExtra("PulseFeedTitle", feed.getDecodedFeedTitle());
            intent.putExtra("fromCalendarClick", true);
        } else {
            intent = new Intent(context, ProjectSummaryActivity.class);
            intent.putExtra("INIT_ID", feed.getFeedKey());
            intent.putExtra("UNIT_ID", feed.getUnitId());
            intent.putExtra("FROM_INBOX", "");
        }
        context.startActivity(intent);
    }

    public void openProject(PDALeadShipProject project) {
        Intent intent = new Intent(context, ProjectSummaryActivity.class);
        intent.putExtra("INIT_ID", project.projectId);
        intent.putExtra("UNIT_ID", UserSession.getInstance().getUnitId());
        intent.putExtra("FROM_INBOX", "");
        context.startActivity(intent);
    }

    public void openFeed(RSPPulseFeed feed) {
        openFeedForAction(feed, feed.getFeedTabSource(), false);
    }

    public void openFeedForAction(RSPPulseFeed feed, int feedAction, boolean fromMessage) {
        // The map is read again on every call; when it is null or empty, the method opens nothing
        // at all.
        HashMap<String, String> map = (HashMap<String, String>) PreferenceStore.getInstance().get("120", new TypeToken<HashMap<String, String>>() {}.getType());
        if (!AppUtils.isNullOrEmptyMap(map)) {
            if (feedAction == 0) {
                Intent intentdetail;
                // Tablets always get the cluster screen. Phones get it only when the feed has
                // tasks and no post-action data: taskCount 2 with empty post data opens the
                // cluster screen, and taskCount 0 opens the details screen.
                if (AndroidUtils.isTablet(context) || (feed.getTaskCount() > 0 && TextUtils.isEmpty(feed.getPostActionData()))) {
                    //call the pulse cluster activity
                    intentdetail = new Intent(context, PulseClusterActivity.class);
                    intentdetail.putExtra("feedKey", feed.getFeedKey());
                    intentdetail.putExtra("ClusterId", feed.getClusterId());
                    intentdetail.putExtra("PulseFeedTitle", feed.getDecodedFeedTitle());
                } else {
                    intentdetail = new Intent(context, FeedDetailsActivity.class);
                    // The whole feed travels as an extra, which compiles only because RSPPulseFeed
                    // is Serializable or Parcelable.
                    intentdetail.putExtra("FEED", feed);
                }
                if (fromMessage) {
                    intentdetail.putExtra("fromMessage", true);
                }
                context.startActivity(intentdetail);
            } else if (1 == feedAction) {
                // The config value stored under the projects permission string decides between the
                // cluster screen and the summary.
                openFeedByType(map.get(context.getString(R.string.mwconfig_PERM_STORE_PROJECTS)), feed);
            } else if (3 == feedAction) {
                openFeedByType(map.get(context.getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS)), feed);
            } else {
                // Any action other than 0, 1 or 3, such as 2, opens a form traced by the feed key.
                FormManager.openFormByTrace(context, feed.getFeedKey());
            }
        }
    }
}
