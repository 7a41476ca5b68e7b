package com.valmeza.android.utils.views.chips;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for names that may hold HTML markup and tag chips (project titles, walk task
 * names); setHTML shows the markup as styled text.
 */
public class ChipTextView extends AppCompatTextView {

    public ChipTextView(Context context) {
        super(context);
    }

    public ChipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows html as styled text; null shows nothing. */
    public void setHTML(String html) {
        setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }
}
