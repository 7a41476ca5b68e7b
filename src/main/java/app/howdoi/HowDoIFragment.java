/*
 * Shows a searchable list of help entries loaded by a background worker and opens the matching
 * screen when one is tapped. onActivityCreated starts FetchHowDoWorker, whose result goes through
 * populate and filterConfigs into a new HowDoIAdapter. A tap is debounced in onItemClick, then
 * either opens a local screen directly or calls fetchHowUrl, which asks HowDoService for a URL and
 * routes it to a confirmation, a form or walk responder, a native module or a web screen. The
 * fields helpConfigs, adapter, howUrl and mLastClickTime hold the state these steps share.
 */
package app.howdoi;

import app.data.fetch.FetchHowDoWorker;
import app.log.Logger;
import app.navigation.ScreenNavigator;
import app.permissions.PermissionManager;
import app.attachment.LinkChecker;
import app.survey.launcher.SurveyLauncher;
import app.util.AndroidUtils;
import app.howdoi.adapter.HowDoIAdapter;
import account.settings.store.AccountConfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.HowDoService;
import com.valmeza.android.components.activities.MobilityReportActivity;
import com.valmeza.android.components.activities.ResponderActivity;
import com.valmeza.android.components.activities.StartFormActivity;
import com.valmeza.android.components.activities.StartWalkActivity;
import com.valmeza.android.components.activities.SurveyHolderActivity;
import com.valmeza.android.components.activities.TaskViewActivity;
import com.valmeza.android.components.nonobfuscatedactivity.TakeActionSurveyActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.how.RSPEmpHelpConfig;
import com.valmeza.android.storepulse.model.how.RSPHowDoData;
import com.valmeza.android.storepulse.model.how.RSPHowDoResponse;
import com.valmeza.android.storepulse.model.how.RSPHowURLResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPSearchView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own list click and search text listener, so onCreateView must run first; it also
 * stores the views that populate and showResultMessage use.
 */
public class HowDoIFragment extends BasePagerFragment implements AdapterView.OnItemClickListener, RSPSearchView.SearchTextListener {
    private View rootView;
    private TextView emptyView;
    private ListView listView;
    private HowDoIAdapter adapter;
    /**
     * Holds the decoded URL from the latest response; each response overwrites it, and the later
     * routing steps of that same response read and change it.
     */
    private String howUrl = "";

    /**
     * Entries kept by filterConfigs and given to the adapter; it stays null until the first
     * response with a list arrives, which is why filterList checks it.
     */
    private List<RSPEmpHelpConfig> helpConfigs;

    /**
     * Time since boot of the last accepted tap, from SystemClock.elapsedRealtime; starting at zero
     * lets the first tap through.
     */
    private long mLastClickTime = 0;

    /**
     * Shows the MESSAGE extra of a returned intent in a long bold snackbar colored by the result
     * code; an empty or absent message shows nothing.
     */
    private void showResultMessage(int resultCode, Intent data) {
        Bundle b = data.getExtras();
        String responseText = b.getString("MESSAGE");
        if (!TextUtils.isEmpty(responseText)) {
            Snackbar snackbar = Snackbar
                    .make(rootView, responseText, Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();

            // A result other than RESULT_OK colors the text red.
            int textColor = ContextCompat.getColor(context, (resultCode == Activity.RESULT_OK) ? R.color.snack_bar_positive_color : R.color.red);
            // The snackbar's own text view is found by its standard id so its color and typeface
            // can be changed.
            TextView textView = snackbarView.findViewById(R
                    .id.snackbar_text);
            textView.setTextColor(textColor);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            snackbar.show();
        }
    }

    /**
     * Opens a native screen for an entry whose mobility handler is Y, chosen by module id; report
     * ids go to openReport, and unlisted ids or a null config do nothing.
     */
    private void openModule(RSPEmpHelpConfig config) {
        new AccountConfig(context).getUrlWithSlashById(768);
        if (config != null) {
            switch (config.getModuleId()) {
                case "INBOX_ZENVANIA":
                    new ScreenNavigator(context).openZenvaNia();
                    break;
                case "CREATETASK":
                case "ZENVANIA":
                    new ScreenNavigator(context).openZenvaNia();
                    break;

                case "FORMS_REPORTS":
                case "ANALYTICS":
                case "WALKREPORTS":
                    openReport(config);
                    break;

                case "LEADERSHIP_CAL":
                    new ScreenNavigator(context).openLeaderShipCalendar();
                    break;

                case "DELEGATE_USER":
                    new ScreenNavigator(context).openDelegateUser();
                    break;

                case "TASK_VIEW":
                    Intent mTaskViewActivity = new Intent(context, TaskViewActivity.class);
                    context.startActivity(mTaskViewActivity);
                    break;
            }
        }
    }

    /**
     * Requests the URL behind a remote entry and acts on it in the callback, which runs after this
     * method returns. The user id and token come from the shared UserSession, and the tenant URL
     * and the service are both built with the id 512.
     */
    private void fetchHowUrl(RSPEmpHelpConfig config) {
        showProgress("");
        String userId = UserSession.getInstance().getUserId();
        String configId = config.getConfigId();
        String auth = UserSession.getInstance().getAuthToken();
        String tenantUrl = new AccountConfig(context).getUrlWithSlashById(512);


        HowDoService service = ServiceFactory.INSTANCE.createServiceForProduct(context, HowDoService.class, 512);
        service.getHowUrl(userId, configId, auth, tenantUrl, true).enqueue(new Callback<RSPHowURLResponse>() {
            @Override
            public void onResponse(@NonNull Call<RSPHowURLResponse> call, @NonNull Response<RSPHowURLResponse> response) {

                // On a non-success HTTP status the callback returns at once, before stopProgress.
                if (!response.isSuccessful()) {
                    return;
                }

                stopProgress();

                RSPHowURLResponse body = response.body();
                // A missing body or an empty URL ends handling with no screen opened.
                if (body == null || TextUtils.isEmpty(body.getHowURL())) {
                    return;
                }


                String url = "";
                try {
                    // The server sends the URL percent-encoded; decoding turns %3F back into ? so
                    // the query checks below can find it.
                    howUrl = URLDecoder.decode(body.getHowURL(), "UTF-8");


                    // Routing happens only when the status reads ok in any letter case; any other
                    // status opens nothing.
                    if (!TextUtils.isEmpty(howUrl) && "ok".equals(body.getStatus().toLowerCase())) {

                        // A URL equal to OK|Success, ignoring case, is a completion marker rather
                        // than a link, so only a short centered confirmation is shown.
                        if ("OK|Success".toLowerCase().equals(howUrl.toLowerCase())) {

                            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.ACTION_INITIATED), Snackbar.LENGTH_SHORT);
                            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setGravity(Gravity.CENTER_HORIZONTAL);

                            snackbar.show();
                            return;

                        } else if (howUrl.contains("$attr_userId$")) {
                            String sessionUserId = UserSession.getInstance().getUserId();
                            if (sessionUserId != null) {
                                howUrl = howUrl.replace("$attr_userId$", sessionUserId);
                            }
                        }


                        Intent intent = null;
                        // fileNewWalk is tested before fileNew because any URL containing the
                        // first also contains the second, so this order decides which extras are
                        // sent.
                        if (howUrl.contains("service/formAccess/fileNewWalk")) {
                            // The second piece after splitting at question marks is parsed as the
                            // query; for example .../fileNewWalk?formAccessKey=K&x=1 yields
                            // formAccessKey K and x 1.
                            String[] splitUrl = howUrl.split("\\?");
                            String first = splitUrl[0].trim();

                            HashMap<String, String> extParams = AppUtils.parseQueryString(splitUrl[1].trim());
                            // Without a formAccessKey the responder cannot open a form, so the tap
                            // ends here.
                            if (!extParams.containsKey("formAccessKey")) {
                                return;
                            }
                            String formAccessKey = extParams.get("formAccessKey");
                            intent = new Intent(context, ResponderActivity.class);
                            // All query parameters travel as one JSON object with the key also
                            // sent alone; permit type C and schedule type A are the same values
                            // ADD_WALK passes to StartWalkActivity.
                            intent.putExtra("EXT_PARAM_WALK", new JSONObject(extParams).toString());
                            intent.putExtra("FORM_ACCESS_KEY", formAccessKey);
                            intent.putExtra("permitType", "C");
                            intent.putExtra("scheduleType", "A");
                            startActivity(intent);
                            return;


                        } else if (howUrl.contains("service/formAccess/fileNew")) {
                            String[] splitUrl = howUrl.split("\\?");
                            String first = splitUrl[0].trim();

                            HashMap<String, String> extParams = AppUtils.parseQueryString(splitUrl[1].trim());
                            if (!extParams.containsKey("formAccessKey")) {
                                return;
                            }
                            String formAccessKey = extParams.get("formAccessKey");
                            intent = new Intent(context, ResponderActivity.class);
                            intent.putExtra("EXT_PARAM_FORM", new JSONObject(extParams).toString());
                            intent.putExtra("FORM_ACCESS_KEY", formAccessKey);
                            startActivity(intent);


                            return;
                        } else if ("Y".equals(config.getMobilityHandler())) {

                            openModule(config);
                            return;

                        } else {
                            // A relative URL gets the base origin prepended, so /page becomes the
                            // origin followed by /page; any URL starting with http is used
                            // unchanged.
                            if (!howUrl.startsWith("http") && !howUrl.startsWith("https")) {
                                url = AppUtils.getBaseUrlOrigin(context) + howUrl;
                            } else {
                                url = howUrl;
                            }

                            // The token is appended only if the URL lacks one and LinkChecker
                            // requires it, using & when a query exists and ? otherwise, so a?b=1
                            // becomes a?b=1&authToken= followed by the token.
                            if (!url.contains("authToken")) {
                                LinkChecker linkChecker = new LinkChecker(context);
                                if (linkChecker.needsAuthToken(url)) {
                                    url += (url.contains("?") ? "&" : "?") + "authToken=" + UserSession.getInstance().getAuthToken();
                                }
                            }

                            stopProgress();
                            // The final URL opens in a web screen titled with the entry text, and
                            // isReport is true only for the ANALYTICS module.
                            intent = new Intent(context, TakeActionSurveyActivity.class);
                            intent.putExtra("RedirectURL", url);
                            intent.putExtra("ALLOW_BACK", false);
                            intent.putExtra("isReport", "ANALYTICS".equals(config.getModuleId()));
                            intent.putExtra("Title", config.getMessageText());
                            startActivity(intent);
                            return;
                        }


                    }

                } catch (Exception e) {
                    // Any failure while decoding, parsing or starting a screen is logged and the
                    // tap ends without a message.
                    Logger.INSTANCE.logException("HowFragment", e);
                }
            }

            @Override
            public void onFailure(@Nullable Call<RSPHowURLResponse> call, @NonNull Throwable t) {

                // A network failure only clears the progress indicator.
                stopProgress();
            }
        });
    }

    /**
     * Maps the module id to a report type: WALKREPORTS gives SWA, FORMS_REPORTS gives Forms, and
     * anything else, such as ANALYTICS, gives RTM.
     */
    private void openReport(RSPEmpHelpConfig config) {

        // RTM / SWA Report
        // Forms Report
        String id = config.getModuleId();
        String reportType = "RTM";

        if ("WALKREPORTS".equalsIgnoreCase(id)) {
            reportType = "SWA";

        } else if ("FORMS_REPORTS".equalsIgnoreCase(id)) {
            reportType = "Forms";
        }

        String title = config.getMessageText();
        // The flag is true for SWA and Forms and false for RTM.
        openReportActivity("SWA".equalsIgnoreCase(reportType) || "Forms".equalsIgnoreCase(reportType), reportType, title);


    }

    /**
     * moduleId here carries the report type chosen by openReport, not the entry's own module id.
     */
    void openReportActivity(Boolean forSwa, String moduleId, String title) {

        Intent intent = new Intent(context, MobilityReportActivity.class);
        intent.putExtra("forSwaReport", forSwa);
        intent.putExtra("TITLE", title);
        intent.putExtra("MODULE_ID", moduleId);
        context.startActivity(intent);


    }

    /**
     * Loads entries off the main thread; a failure reaches populate as null so the empty view
     * appears, and populate clears the progress shown here only while the fragment is attached.
     */
    private void loadHowDoData() {
        showProgress("");

        new FetchHowDoWorker(context, new TaskCallback<RSPHowDoResponse>() {
            @Override
            public void onSuccess(RSPHowDoResponse dataHolder) {
                populate(dataHolder.getRspHowDoData());
            }

            @Override
            public void onFail(TaskError error) {
                populate(null);
            }
        }).start();

    }

    /**
     * Search text is applied only once entries exist and the adapter is built; populate later
     * reapplies the saved incoming filter text.
     */
    public void filterList(String filterText) {
        if (helpConfigs != null && helpConfigs.size() > 0 && adapter != null) {
            adapter.filter(filterText);
        }
    }


    /**
     * Clears helpConfigs and fills it again, so calling it again does not add the same entries a
     * second time. Local module entries are kept only when the user has the matching permissions,
     * and they are marked local so a tap skips the URL fetch.
     */
    private void filterConfigs(List<RSPEmpHelpConfig> newConfig) {
        if (helpConfigs == null)
            helpConfigs = new ArrayList<>();
        else
            helpConfigs.clear();

        for (RSPEmpHelpConfig config : newConfig) {
            // The five local ids are kept only with their permissions and flagged local; other ids
            // are kept as is.
            switch (config.getModuleId()) {
                case "ADD_WALK":
                    if (PermissionManager.getInstance().isTeldaLio() && PermissionManager.getInstance().isConductWalk()) {
                        helpConfigs.add(config.setLocalPerm(true));
                    }
                    break;

                case "ADD_FORM":
                    if (PermissionManager.getInstance().isForm()) {
                        helpConfigs.add(config.setLocalPerm(true));
                    }
                    break;
                case "SCHEDULE_WALK":
                    if (PermissionManager.getInstance().isTeldaLio() && PermissionManager.getInstance().isScheduleWalk()) {
                        helpConfigs.add(config.setLocalPerm(true));
                    }
                    break;
                case "NAV_STORE_WALK":
                    if (PermissionManager.getInstance().isTeldaLio()) {
                        helpConfigs.add(config.setLocalPerm(true));
                    }
                    break;
                case "NAV_FORMS":
                    if (PermissionManager.getInstance().isForm()) {
                        helpConfigs.add(config.setLocalPerm(true));
                    }
                    break;
                default:

                    // TABLET_ONLY entries appear only on tablets; every other non-local entry is
                    // always kept.
                    if ("TABLET_ONLY".equals(config.getMobilityHandler())) {

                        if (AndroidUtils.isTablet(context)) {
                            helpConfigs.add(config);
                        }
                    } else {
                        helpConfigs.add(config);
                    }
                    break;
            }
        }
    }

    /**
     * Opens a local entry with no network call; walk and form starts launch the holder screen
     * followed by the start screen, the NAV ids launch only the holder, and SurveyLauncher gets
     * true only for form ids.
     */
    private void openLocalModule(String moduleId) {
        Intent intent;
        switch (moduleId) {
            case "ADD_WALK":
                intent = new Intent(context, SurveyHolderActivity.class);
                intent.putExtra("STORE_WALK", "");
                Intent startActivity = new Intent(context, StartWalkActivity.class);
                startActivity.putExtra("permitType", "C");
                startActivity.putExtra("scheduleType", "A");

                new SurveyLauncher(context, false).launchIntents(new Intent[]{intent, startActivity});
                break;

            case "ADD_FORM":
                intent = new Intent(context, SurveyHolderActivity.class);
                intent.putExtra("FORMS", "");

                new SurveyLauncher(context, true).launchIntents(new Intent[]{intent, new Intent(context, StartFormActivity.class)});

                break;

            case "SCHEDULE_WALK":
                intent = new Intent(context, SurveyHolderActivity.class);
                intent.putExtra("STORE_WALK", "");
                // The holder opens on tab 1 when isTeldaLio is true and on tab 0 otherwise.
                intent.putExtra("tabPosition", PermissionManager.getInstance().isTeldaLio() ? 1 : 0);
                Intent startActivitySwa = new Intent(context, StartWalkActivity.class);
                // Scheduled walks use permit type S and schedule types S,SA, unlike C and A for
                // ADD_WALK.
                startActivitySwa.putExtra("permitType", "S");
                startActivitySwa.putExtra("scheduleType", "S,SA");
                new SurveyLauncher(context, false).launchIntents(new Intent[]{intent, startActivitySwa});
                break;
            case "NAV_STORE_WALK":
                intent = new Intent(context, SurveyHolderActivity.class);
                intent.putExtra("STORE_WALK", "");

                new SurveyLauncher(context, false).launch(intent);

                break;
            case "NAV_FORMS":
                intent = new Intent(context, SurveyHolderActivity.class);
                intent.putExtra("FORMS", "");

                new SurveyLauncher(context, true).launch(intent);

                break;

            // filterConfigs marks only the five ids above as local; any other id only logs an
            // error.
            default:
                Logger.INSTANCE.error("HowFragment", "Default Case");
                break;
        }
    }

    /**
     * The title and the colorAccent value go to the base class setters, and an empty argument
     * bundle is attached.
     */
    public static HowDoIFragment newInstance(String title, int colorAccent) {
        HowDoIFragment fragment = new HowDoIFragment();
        Bundle args = new Bundle();
        fragment.setTitle(title);
        fragment.setIcon(colorAccent);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Does nothing once the fragment is detached, since the worker can answer late; with a list,
     * entries are filtered, a new adapter replaces the old one and saved incoming search text is
     * reapplied, while null data swaps the list for the empty view.
     */
    void populate(RSPHowDoData responseDto) {
        if (isAdded()) {
            stopProgress();
            RSPPulseFilter filter = RSPPulseFilter.getFilter("incoming");

            if (responseDto != null && responseDto.getEmpHelpConfigList() != null) {
                filterConfigs(responseDto.getEmpHelpConfigList());

                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // The adapter is rebuilt only while an activity is attached; otherwise the list
                // shows without a new adapter.
                if (getActivity() != null) {

                    adapter = new HowDoIAdapter(helpConfigs,
                            context);
                    listView.setAdapter(adapter);

                    if (!TextUtils.isEmpty(filter.filterHowDoISearch)) {
                        adapter.filter(filter.filterHowDoISearch);
                    }
                }

            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadHowDoData();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1666 && resultCode == Activity.RESULT_OK) {
            showResultMessage(resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView = inflater.inflate(R.layout.fragment_howdoi, container, false);
        rootView = addIntoMainView(inflater, container, newView);


        emptyView = rootView.findViewById(R.id.empty_tv);

        listView = rootView.findViewById(R.id.project_type_list_view);
        listView.setOnItemClickListener(this);
        RSPSearchView sv = rootView.findViewById(R.id.searchView);

        sv.setTextListener(this);


        setHasOptionsMenu(true);


        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The item comes from the list's adapter rather than helpConfigs, so the position follows
        // whatever the adapter currently shows.
        RSPEmpHelpConfig helpDto = (RSPEmpHelpConfig) l.getAdapter().getItem(position);

        // Rows with product id HEADER ignore taps.
        if ("HEADER".equals(helpDto.getProductId())) {

        } else {

            showProgress("");

            // Ignore repeated taps within two seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                stopProgress();
                return;
            }
            // Only accepted taps update the time, so taps at 10000, 11500 and 12100 ms open at
            // 10000 and 12100.
            mLastClickTime = SystemClock.elapsedRealtime();

            if (helpDto.isLocalPerm()) {
                openLocalModule(helpDto.getModuleId());
            } else {

                fetchHowUrl(helpDto);
            }

        }

        // Runs for header rows and accepted taps alike, after a local screen launched or the
        // request was queued.
        stopProgress();



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the three utility buttons and makes the filter button invisible while keeping its
        // space; only the filter button is null-checked, so a missing utility button or a context
        // that is not an AppCompatActivity throws, is logged and skips the base call.
        try {
            Toolbar toolbar = ((AppCompatActivity) context).findViewById(R.id.toolbar);
            View ibUtilityBtn1 = toolbar.findViewById(R.id.ibUtilityBtn1);


            ibUtilityBtn1.setVisibility(View.GONE);

            View ibUtilityBtn2 = toolbar.findViewById(R.id.ibUtilityBtn2);
            ibUtilityBtn2.setVisibility(View.GONE);

            View ibUtilityBtn3 = toolbar.findViewById(R.id.ibUtilityBtn3);
            ibUtilityBtn3.setVisibility(View.GONE);

            View search = toolbar.findViewById(R.id.ibfilter);
            if (search != null)
                search.setVisibility(View.INVISIBLE);

            super.onPrepareOptionsMenu(menu);

        } catch (Exception ignored) {
            Logger.INSTANCE.logException("HowFragment", ignored);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any progress left showing when the user returns to this screen.
        stopProgress();
    }

    @Override
    public void onSearchText(String search) {
        filterList(search);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

}
