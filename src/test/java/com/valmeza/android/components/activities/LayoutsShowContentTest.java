package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeza.android.account.managers.accountsetting.activities.UtilsSettingActivity;
import com.valmeza.android.account.managers.logins.ForbiddenActivity;
import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.teldalio.responder.model.FormQuestionData;
import com.valmeza.android.zenvania.activities.ZenvaNiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import account.settings.store.AccountConfig;
import app.mywork.loader.LandingLoader;
import app.permissions.PermissionManager;
import app.prefs.PreferenceStore;
import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Screens drawn at 480x800 show what their code puts in them: placeholders keep to a small size
 * or their type, so lists get their room, and rows wrap their content, so each list shows its
 * first rows inside its bounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class LayoutsShowContentTest extends DalvikStubServerTest {

    @Override
    protected void signIn() throws Exception {
        signInFromResponse("{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"}");
        new AccountConfig(ctx).putUrl(768, server.baseUrl());
    }

    @Test
    public void storeWorkInboxShowsItsRows() throws Exception {
        for (String id : new String[]{"1001", "1002"}) {
            server.records("storeWorks").add(json("{id:'" + id + "',workId:'" + id + "',title:'Work " + id + "',status:'Open',flagged:'N',"
                    + "priorityIconUrl:'http://127.0.0.1:9/appView/dvcImgProvider.jsp?fileSource=PRIORITY&priority=M'}"));
        }
        Activity inbox = Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get();
        assertRowsShow(inbox, R.id.zenvaNiaInboxListView);
    }

    @Test
    public void formsListShowsItsRows() throws Exception {
        for (String id : new String[]{"7101", "7102"}) {
            server.records("forms").add(json("{formTraceId:'" + id + "',modelId:'M-" + id + "',modelName:'Form " + id + "'}"));
        }
        RSPPermissions forms = new RSPPermissions(ctx.getString(R.string.mwconfig_PERM_FORM));
        RSPPermissions submitted = new RSPPermissions(ctx.getString(R.string.mwconfig_PERM_FORMS_SUBMITTED));
        forms.setSeqNo("1");
        submitted.setSeqNo("1");
        PermissionManager.getInstance().savePermissions(List.of(forms, submitted));
        Activity formsPage = Robolectric.buildActivity(SurveyHolderActivity.class,
                new Intent(ctx, SurveyHolderActivity.class).putExtra("FORMS", "")).setup().get();
        assertRowsShow(formsPage, R.id.formList);
    }

    @Test
    public void projectSummaryShowsItsRows() throws Exception {
        server.records("pulseSummaryRows").add(json("{initId:'P1',enable:true,favouriteProject:'N',storeLevelUnit:false,excLvlUser:false,preLaunch:false,nonStoreProject:false,summaryBlockBean:{blockId:1},"
                + "data:{PROJ_DETAILS:{PROJECT_TITLE:'Spring reset',PROJECT_STATUS:'Open',CLUSTER_ID:''},GRAPH_DATA:[]}}"));
        server.records("pulseSummaryRows").add(json("{initId:'P1',enable:true,summaryBlockBean:{blockId:4},"
                + "data:{STATUS_GRAPH_DATA:[{label:'Open',value:2,color:'#1E88E5'}],TOTAL:2.0,STATUS_SUMMARY:[['O','Open','','2','100']]}}"));
        Activity summary = Robolectric.buildActivity(ProjectSummaryActivity.class, new Intent(ctx, ProjectSummaryActivity.class)
                .putExtra("INIT_ID", "P1").putExtra("UNIT_ID", "10").putExtra("FROM_INBOX", "")).setup().get();
        assertRowsShow(summary, R.id.recycler_view_summary);
        assertShown(summary, R.id.pieChart);
    }

    @Test
    public void incomingTabShowsItsRows() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        for (String key : new String[]{"1", "2"}) {
            server.records("feeds").add(json("{feedKey:'" + key + "',feedTitle:'Feed " + key + "',status:'N',createDtm:'" + today
                    + "',clusterId:'C" + key + "',clusterChildId:'-1'}"));
        }
        new LandingLoader().refreshWork(ctx);
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertRowsShow(landing, R.id.pulse_feed_list_view);
        assertShown(landing, R.id.projectViewBtn, R.id.taskViewBtn); // the project and task view switches
        assertTrue("the title MyWork shows", showsText(landing.findViewById(R.id.toolbar), ctx.getString(R.string.app_name)));
    }

    @Test
    public void pdfScreenShowsEverySection() throws Exception {
        FormQuestionData form = new Gson().fromJson("{modelData:[{printConfig:{displayConfig:{enableQnFootNotes:'Y',"
                + "enableQnInfo:'Y',enableQnLogo:'Y',enableQnRespComments:'Y',enableQnRespLinkAttach:'Y'}}}]}", FormQuestionData.class);
        Activity pdf = Robolectric.buildActivity(GeneratePDFActivity.class, new Intent(ctx, GeneratePDFActivity.class)
                .putExtra("FORMTRACEID", "T1").putExtra("FORMDATA", form)).setup().get();
        RecyclerView sections = assertRowsShow(pdf, R.id.checkBoxRecyclerVIew);
        assertEquals(5, sections.getChildCount());
        assertTrue(((TextView) pdf.findViewById(R.id.btnPrint)).getText().length() > 0);
    }

    @Test
    public void forbiddenScreenShowsItsTextsAndALogoutWord() {
        Activity forbidden = Robolectric.buildActivity(ForbiddenActivity.class).setup().get();
        layout(forbidden);
        assertTrue(((TextView) forbidden.findViewById(R.id.logout)).getText().length() > 0);
        assertTrue(forbidden.findViewById(R.id.tvTitle).getHeight() > 0);
        assertTrue(forbidden.findViewById(R.id.tvMsg).getHeight() > 0);
    }

    @Test
    public void setupScreenShowsItsSettingsPage() {
        new AccountConfig(ctx).setDomain("d2"); // a set-up account: its server URL row shows
        Activity setup = Robolectric.buildActivity(UtilsSettingActivity.class).setup().get();
        layout(setup);
        assertTrue(setup.findViewById(R.id.pager).getHeight() > 0);
        assertTrue(setup.findViewById(R.id.edit_serverurl).getHeight() > 0);
        assertEquals("the server URL's label stands over its field", setup.findViewById(R.id.serverurl).getBottom(), setup.findViewById(R.id.edit_serverurl).getTop());
        assertFalse("no proxy boxes without the proxy flag", setup.findViewById(R.id.edit_proxy_url).isShown());
    }

    @Test
    public void filterPickersShowInTheControlsThatOpenThem() {
        assertShown(Robolectric.buildActivity(SwitchUnitFilterActivity.class).setup().get(), R.id.orgLvlLL);
        assertShown(Robolectric.buildActivity(FilterActivity.class, new Intent(ctx, FilterActivity.class)
                .putExtra("CORP", false).putExtra("OVERDUE", false)).setup().get(), R.id.tagLayout);
    }

    @Test
    public void surveyFilterShowsItsStatusRows() throws Exception {
        PreferenceStore.getInstance().putString("tab-form-submitted", "[{key:'O',desc:'Open'},{key:'C',desc:'Closed'}]");
        Activity filter = Robolectric.buildActivity(SurveyFilterActivity.class, new Intent(ctx, SurveyFilterActivity.class)
                .putExtra("tabCode", "tab-form-submitted").putExtra("isActOnForm", false)).setup().get();
        assertRowsShow(filter, R.id.statusList);
        assertShown(filter, R.id.ivStartCalendar, R.id.ivEndCalendar);
        assertTrue(((TextView) filter.findViewById(R.id.save_filter_btn)).getText().length() > 0);
    }

    @Test
    public void messagingFilterButtonsShowAndAnswer() {
        Activity filter = Robolectric.buildActivity(MessagingFilterActivity.class).setup().get();
        // The header put into the toolbar holds no second save, apply or clear to be found instead.
        assertShown(filter, R.id.save_filter_btn, R.id.apply_button, R.id.clear_button);
        for (int id : new int[]{R.id.save_filter_btn, R.id.apply_button, R.id.clear_button}) {
            assertTrue(filter.findViewById(id).hasOnClickListeners());
        }
    }

    @Test
    public void messageThreadShowsItsRowControlsAndTitle() throws Exception {
        for (int i = 1; i <= 2; i++) {
            JsonObject msg = json("{msgId:" + i + ",msgMainId:" + i + ",msgParentId:0,feedKey:'100',clusterId:'C-7',userId:'"
                    + (i == 1 ? "u2" : "u1") + "',messageType:'M',messageStatus:'N',showReply:true,comment:'Message " + i + "'}");
            msg.addProperty("keyDescription", "{\"From\":\"Store 10\"}");
            server.records("comments").add(msg);
        }
        RSPPulseFeed feed = new RSPPulseFeed();
        feed.setFeedKey("100");
        feed.setClusterId("C-7");
        feed.setFeedTitle("Milk shelf empty");
        Activity thread = Robolectric.buildActivity(MessagingActivity.class, new Intent(ctx, MessagingActivity.class)
                .putExtra(ctx.getString(R.string.mwconfig_feed_details), feed)).setup().get();
        RecyclerView list = assertRowsShow(thread, R.id.messagingRecyclerView);
        // Reply and reassign on the other user's message, close on one's own: each clicked control shows.
        int clicked = 0;
        for (int i = 0; i < 2; i++) {
            for (int id : new int[]{R.id.msg_reply_btn, R.id.ivReassign, R.id.closeMessage}) {
                View control = list.getChildAt(i).findViewById(id);
                if (control.isShown() && control.hasOnClickListeners()) {
                    clicked++;
                    assertTrue(control.getWidth() > 0 && control.getHeight() > 0);
                }
            }
        }
        assertTrue(clicked >= 3);
        // Each row shows one variant: one's own message or another's.
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertTrue(row.findViewById(R.id.msgText).isShown() != row.findViewById(R.id.rmsgText).isShown());
        }
        View title = thread.findViewById(R.id.title);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue("title inside the window", title.getHeight() > 0 && at[1] + title.getHeight() <= 800);
    }

    @Test
    public void titleBarsComeBeforeTheContent() {
        for (Class<? extends Activity> screen : List.of(MobilityReportActivity.class, DatePickerActivity.class, MessageAttachmentActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            layout(activity);
            int[] bar = new int[2];
            int[] content = new int[2];
            activity.findViewById(R.id.toolbar).getLocationInWindow(bar);
            activity.findViewById(android.R.id.content).getLocationInWindow(content);
            assertEquals(screen.getSimpleName() + " title bar on top", content[1], bar[1]);
        }
    }

    /** Lays the window out at 480x800 once the list has rows; its first two rows lie inside it. */
    private RecyclerView assertRowsShow(Activity activity, int listId) throws Exception {
        waitFor(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
        layout(activity);
        RecyclerView list = activity.findViewById(listId);
        assertNotNull(list);
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertNotNull("row " + i + " laid out", row);
            assertTrue("row " + i + " inside the list", row.getHeight() > 0 && row.getTop() >= 0 && row.getTop() < list.getHeight());
        }
        return list;
    }

    /** Each view, laid out at 480x800, has a width and a height. */
    private static void assertShown(Activity activity, int... ids) {
        layout(activity);
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id) + " shows", view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    private static void layout(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A text of the view's tree reads the given words and has a size. */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.getWidth() > 0 && view.getHeight() > 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }
}
