/*
 * Shows the legend of one project's data as a header text and an HTML table in a WebView. The
 * selection value comes from the fragment arguments and picks the primary set (1111) or the
 * secondary set (2222). The project arrives as a sticky ProjectEvent, is stored in the project
 * field, and triggers updateViews. updateViews also runs in onActivityCreated, after onCreateView
 * has bound the views. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package app.leadership.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.leadership.holder.ProjectEvent;

import com.valmeza.android.components.activities.BaseActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.project.leadership.models.DataWrapper;
import com.valmeza.android.storepulse.project.leadership.models.LegendItem;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.log.Logger;

public class LegendFragment extends BasePagerFragment {

    private static final String TAG = "c";

    private TextView legendText;
    private WebView webView;
    /**
     * -1 means nothing selected. Only 1111 and 2222 pick a data set; any other value gives an
     * empty item list and a null title and header, so the legend text is hidden and the table is
     * empty.
     */
    private int selectedView = -1;
    private DataWrapper project;
    /**
     * Both formats use the session's date format, read once when the fragment object is built, so
     * a later change to the session format does not reach them.
     */
    private SimpleDateFormat apiDateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());

    /**
     * The value is stored in the arguments under "mSelectedView", the key onCreate reads back.
     * Fragment arguments are kept when the fragment is recreated, so the selection outlives a
     * configuration change.
     */
    public static LegendFragment newInstance(int selectedView) {
        LegendFragment leadership = new LegendFragment();
        Bundle args = new Bundle();
        args.putInt("mSelectedView", selectedView);
        leadership.setArguments(args);
        return leadership;
    }

    /**
     * Mirrors getLegendTitle and getLegendHeader. All three branch on the same selectedView
     * values, so the title, header and items always come from the same data set.
     */
    private List<LegendItem> getLegendItems() {
        if (selectedView == 1111) {
            return project.getData().getPrimaryLegendItems();
        } else if (selectedView == 2222) {
            return project.getData().getSecondaryLegendItems();
        }
        return new ArrayList<>(0);
    }

    private String getLegendTitle() {
        if (selectedView == 1111) {
            return project.getData().getPrimaryLegendTitle();
        } else if (selectedView == 2222) {
            return project.getData().getSecondaryLegendTitle();
        }
        return null;
    }

    /**
     * On a ParseException the exception is logged and the input is returned unchanged, so the
     * table shows the raw API text instead of dropping the row.
     */
    private String formatDate(String date) {
        try {
            date = displayDateFormat.format(apiDateFormat.parse(date));
        } catch (ParseException e) {
            Logger.INSTANCE.logException(TAG, e);
        }
        return date;
    }

    private String getLegendHeader() {
        if (selectedView == 1111) {
            return project.getData().getPrimaryLegendHeader();
        } else if (selectedView == 2222) {
            return project.getData().getSecondaryLegendHeader();
        }
        return null;
    }

    /**
     * The header and the table are handled separately. When no project data is present, the
     * WebView keeps whatever it last showed, while the legend text is hidden.
     */
    private void updateViews() {
        if (project != null && project.getData() != null && !TextUtils.isEmpty(getLegendHeader())) {
            // Only runs when the header for the current selection is non-empty, so the legend
            // sheet is never set up for selectedView -1.
            LeaderCalendarFragment.showLegendSheet(context, legendText, null, project, selectedView);
            legendText.setVisibility(View.VISIBLE);
        } else
            legendText.setVisibility(View.GONE);

        if (project != null && project.getData() != null) {
            String htmlBody = buildLegendHtml();
            webView.loadUrl("about:blank");
            // A null base URL and UTF-8 encoding load the generated string as a standalone page.
            webView.loadDataWithBaseURL(null, htmlBody, "text/html", "UTF-8", null);
        }
    }

    /**
     * Builds one title row, then two rows per item: a header row with the start and end labels and
     * dates, and a body row with the description. An empty description becomes two line breaks.
     * For example, three items give 1 + 3 × 2 = 7 rows. An empty or null list leaves the table
     * body empty.
     */
    private String buildLegendHtml() {
        StringBuilder dataBuilder = new StringBuilder(0);
        List<LegendItem> dataItems = getLegendItems();
        if (!AppUtils.isNullOrEmptyList(dataItems)) {
            dataBuilder.append(String.format("<tr><th>%s" + "</th></tr>", getLegendTitle()));
            for (LegendItem legendItem : dataItems) {
                dataBuilder.append(
                        String.format("<tr>" + "<th>" + getString(R.string.ADD_DELEGATE_START_DATE)
                                        + " %s " + getString(R.string.ADD_DELEGATE_END_DATE)
                                        + " %s</th></tr>" + "<tr><td><br/>%s" + "<br/>" + "</td></tr>",
                                formatDate(legendItem.getStartDate()), formatDate(legendItem.getEndDate()),
                                TextUtils.isEmpty(legendItem.getDescription()) ? "<br/><br/>" : legendItem.getDescription()));
            }
        }
        // "%%" is the String.format escape for a literal percent sign, so the CSS ends up as
        // width:100%.
        return String.format("<!DOCTYPE html>" + "<html><head><style>" +
                "table { mw_border-collapse: collapse;" +
                "width:100%%;}td, th {" +
                " mw_border: 1px solid #dddddd; text-align: left;" +
                "}</style></head><body><table>%s</table></body></html>", dataBuilder.toString());
    }

    private void initView(View contentView) {
        legendText = contentView.findViewById(R.id.project_legend_text);
        webView = contentView.findViewById(R.id.content_webview);
    }

    /**
     * By this point onCreateView has run, so the views exist. A project already stored by the
     * sticky event is drawn here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            selectedView = getArguments().getInt("mSelectedView", -1);
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeat onCreate on this instance. A sticky ProjectEvent already posted is delivered
        // during register, which comes before the views exist.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;
        // With a session key, the feature flag off and a BaseActivity host, the layout comes from
        // the activity's getContainer together with a watermark from
        // LeaderCalendarFragment.createWatermark. Otherwise it is inflated plainly. Both paths
        // then bind the same view ids.
        if (AppUtils.hasSessionKey() && !AppUtils.isFeatureEnabled() && context instanceof BaseActivity) {
            contentView = ((BaseActivity) context).getContainer(R.layout.fragment_lsc_legend, LeaderCalendarFragment.createWatermark(context, false));
        } else {
            contentView = inflater.inflate(R.layout.fragment_lsc_legend, container, false);
        }
        initView(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProjectEvent event) {
        // The project is stored even when the views are not ready yet, so onActivityCreated can
        // draw it later.
        project = event.getProject();
        // webView is null when the sticky event arrives during onCreate. In that case nothing is
        // posted and drawing waits for onActivityCreated.
        if (webView != null)
            webView.post(new Runnable() {
                @Override
                public void run() {
                    updateViews();
                }
            });
    }
}
