package com.valmeza.android.utils.views.chips;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An editable name that can hold tag chips (walk and task names). A tag is inserted at the cursor
 * between two \u0002 marks, the separator the callers split the text on, and is shown with a
 * chip background. setHTML fills the field from HTML markup.
 */
public class ChipEditText extends AppCompatEditText {
    private static final char TAG_MARK = '\u0002';
    private static final int CHIP_COLOR = Color.argb(60, 0, 0, 0);

    public ChipEditText(Context context) {
        super(context);
    }

    public ChipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the text with html shown as styled text; null empties the field. */
    public void setHTML(String html) {
        setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        Editable text = getText();
        setSelection(text != null ? text.length() : 0);
    }

    /**
     * Inserts the first length characters of tag as a chip at the cursor (or replaces the
     * selection) and moves the cursor after it.
     */
    public void insertTag(String tag, int length) {
        if (tag == null || length <= 0) {
            return;
        }
        String value = tag.substring(0, Math.min(length, tag.length()));
        Editable text = getText();
        if (text == null) {
            return;
        }
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        SpannableStringBuilder chip = new SpannableStringBuilder();
        chip.append(TAG_MARK).append(value).append(TAG_MARK);
        chip.setSpan(new BackgroundColorSpan(CHIP_COLOR), 0, chip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.replace(start, end, chip);
        setSelection(start + chip.length());
    }
}
