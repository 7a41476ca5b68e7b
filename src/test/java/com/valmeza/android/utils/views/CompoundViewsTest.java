package com.valmeza.android.utils.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The compound views as the screens' layouts inflate them: the segmented control (list headers),
 * the clearable edit field (filter screens), the attach bar (add message) and the empty view
 * (delegate list).
 */
@RunWith(RobolectricTestRunner.class)
public class CompoundViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
    }

    private View inflate(int layout) {
        return LayoutInflater.from(activity).inflate(layout, null, false);
    }

    @Test
    public void segmentedControlSelectsAndReportsSegments() {
        RSPSegmentedControl control = inflate(R.layout.message_header).findViewById(R.id.segmentedControl);
        List<Integer> picked = new ArrayList<>();
        control.setSegmentSelectListener((position, button) -> picked.add(button.getId()));
        List<RSPSegmentedControl.Segment> segments = new ArrayList<>();
        segments.add(new RSPSegmentedControl.Segment("Inbox", 10, false));
        segments.add(new RSPSegmentedControl.Segment("Sent", 20, true));
        segments.add(new RSPSegmentedControl.Segment("Drafts", 30, false));
        control.setButtons(segments);
        control.setButtons(segments);

        android.widget.LinearLayout row = control.findViewById(R.id.segmentLayout);
        assertEquals(3, row.getChildCount());
        assertEquals("Drafts", ((TextView) row.getChildAt(2)).getText().toString());
        row.getChildAt(2).performClick();
        control.setSelection(2); // already selected: ignored
        control.setSelection(0);
        assertEquals(java.util.Arrays.asList(20, 20, 30, 10), picked);
    }

    @Test
    public void clearButtonShowsOnlyWhileThereIsText() {
        RSPEditClearView field = inflate(R.layout.activity_messaging_filter).findViewById(R.id.filterSearchEdit);
        View clear = field.findViewById(R.id.btnCancel);
        field.setText("aisle");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals("", ((EditText) field.findViewById(R.id.etTextSearch)).getText().toString());
    }

    @Test
    public void clearableFieldTakesTheNewlinesOfItsLineCount() {
        RSPEditClearView field = inflate(R.layout.activity_messaging_filter).findViewById(R.id.filterSearchEdit);
        field.setNumberOfLines(5);
        field.setText("a\nb\nc");
        ((EditText) field.findViewById(R.id.etTextSearch)).append("\n");
        assertEquals("a\nb\nc\n", field.getText());
    }

    @Test
    public void attachBarForwardsTapsAndHidesWithoutOptions() {
        RSPAttachButton bar = inflate(R.layout.activity_add_message).findViewById(R.id.attachmentBtn);
        List<Integer> taps = new ArrayList<>();
        bar.setClickListener((view, id) -> taps.add(id));
        bar.findViewById(R.id.galleryView).performClick();
        bar.findViewById(R.id.linkView).performClick();
        assertEquals(java.util.Arrays.asList(R.id.galleryView, R.id.linkView), taps);
        // The test device has no camera: camera and video are dimmed and take no taps.
        assertFalse(bar.findViewById(R.id.cameraView).isEnabled());
        assertFalse(bar.findViewById(R.id.videoView).isEnabled());

        bar.setCaptureFileTypes("pdf");
        bar.showGalleryOption(false);
        bar.showBrowseOption(false);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setLinkVisible(false);
        assertEquals(View.GONE, bar.getVisibility());
        bar.setCameraVisibleForFile("IMG.JPG");
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void emptyViewShowsItsTitleWithoutAnImage() {
        RSPEmptyView empty = inflate(R.layout.activity_delegate_user).findViewById(R.id.emptyView);
        assertEquals(activity.getString(R.string.NO_DATA_MSG),
                ((TextView) empty.findViewById(R.id.backTextView)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.ImageLayout).getVisibility());
        assertTrue(empty.findViewById(R.id.backIv).getParent() == empty.findViewById(R.id.ImageLayout));
    }

    @Test
    public void notesToolbarSendsFormatsToTheEditorAndMarksThem() {
        // As the violation task screen opens the notes editor.
        android.content.Intent intent = new android.content.Intent(activity, com.valmeza.android.components.activities.CustomNotesActivity.class)
                .putExtra("INITIAL_NOTES", "<b>Old</b>");
        Activity notes = Robolectric.buildActivity(com.valmeza.android.components.activities.CustomNotesActivity.class, intent).setup().get();
        com.valmeza.android.utils.views.richeditor.RichEditor editor = notes.findViewById(R.id.richEditor);
        org.robolectric.shadows.ShadowWebView page = org.robolectric.Shadows.shadowOf(editor);
        page.getWebViewClient().onPageFinished(editor, "file:///android_asset/");
        View bold = notes.findViewById(R.id.actionBold);
        bold.performClick();
        assertEquals("exec('bold');", page.getLastEvaluatedJavascript());
        assertEquals(notes.getColor(R.color.gray), ((android.graphics.drawable.ColorDrawable) bold.getBackground()).getColor());
        bold.performClick();
        assertEquals(notes.getColor(R.color.white), ((android.graphics.drawable.ColorDrawable) bold.getBackground()).getColor());
    }

    @Test
    public void pagerTabsShowTheDecodedTitleAndIcon() {
        androidx.fragment.app.FragmentActivity host = (androidx.fragment.app.FragmentActivity) activity;
        com.valmeza.android.utils.base.BasePagerFragment page = new com.valmeza.android.utils.base.BasePagerFragment();
        page.setTitle("My%20Tasks+Today");
        page.setIcon(R.drawable.tab_incoming);
        ArrayList<com.valmeza.android.utils.base.BasePagerFragment> pages = new ArrayList<>();
        pages.add(page);
        app.tabs.TabPagerAdapter adapter = new app.tabs.TabPagerAdapter(host.getSupportFragmentManager(), host, pages);

        View tab = adapter.createTabView(host, 0);
        assertEquals("My Tasks Today", ((TextView) tab.findViewById(R.id.tabText)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tabIcon).getVisibility());
        assertEquals("0", ((TextView) tab.findViewById(R.id.badgeView)).getText().toString());
        android.text.Spanned title = (android.text.Spanned) adapter.getPageTitle(0);
        assertEquals(" My Tasks Today", title.toString());
        assertEquals(1, title.getSpans(0, 1, android.text.style.ImageSpan.class).length);
    }

    @Test
    public void pagerIgnoresSwipesAndMovesOnlyFromCode() {
        RSPViewPager pager = new RSPViewPager(activity);
        pager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(android.view.ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 350, 200, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 20, 200, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 20, 200, 0));
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
    }
}
