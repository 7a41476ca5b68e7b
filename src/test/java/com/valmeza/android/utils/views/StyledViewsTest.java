package com.valmeza.android.utils.views;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.search.SearchStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The styled views take the server's theme colours (RSPStyle, keyed by RSPColor) named in their
 * RFLX_* XML attributes, and styled text marks the current search term whenever its text changes.
 */
@RunWith(RobolectricTestRunner.class)
public class StyledViewsTest {

    @After
    public void tearDown() {
        RSPStyle.INSTANCE.clearCache();
        SearchStore.INSTANCE.clear();
    }

    private static Activity screen() {
        return Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
    }

    @Test
    public void serverColoursStyleViewsNamedInXml() {
        Activity activity = screen();
        HashMap<String, String> colors = new HashMap<>();
        colors.put(RSPColor.HEADER_COLOR.getColor(), "#112233");
        colors.put(RSPColor.POSITIVE_ACTION_COLOR.getColor(), "00AA00");
        RSPStyle.INSTANCE.saveColors(activity, colors);

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.RFLX_TEXT_COLOR, "HEADER_COLOR")
                .addAttribute(R.attr.RFLX_CLICK_ACTION, "positive")
                .build();
        RSPButton button = new RSPButton(activity, attrs);
        assertEquals(0xFF112233, button.getCurrentTextColor());
        assertTrue(button.getBackground() instanceof StateListDrawable);
        assertEquals(0xFF00AA00, RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR));
    }

    @Test
    public void searchTermIsMarkedWhenTextChanges() {
        Activity activity = screen();
        SearchStore.INSTANCE.saveSearch("aisle (4)", true, 0);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.RFLX_HIGHLIGHT, "0")
                .build();
        RSPTextView text = new RSPTextView(activity, attrs);
        text.setText("Restock AISLE (4) before noon");

        Spanned shown = (Spanned) text.getText();
        BackgroundColorSpan[] marks = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("AISLE (4)", shown.subSequence(shown.getSpanStart(marks[0]), shown.getSpanEnd(marks[0])).toString());

        // Without a search nothing is marked.
        SearchStore.INSTANCE.clear();
        RSPTextView plain = new RSPTextView(activity, attrs);
        plain.setText("Restock aisle (4)");
        CharSequence plainText = plain.getText();
        assertTrue(!(plainText instanceof Spanned)
                || ((Spanned) plainText).getSpans(0, plainText.length(), BackgroundColorSpan.class).length == 0);
    }
}
