// Stand-in for org.sufficientlysecure.htmltextview.HtmlTextView (html-textview), not served by
// Maven Central: only the members that the app calls. setHtml renders the HTML with the
// platform's Html.fromHtml and makes links clickable.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtml(String html) {
        String source = html != null ? html : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY));
        } else {
            setText(Html.fromHtml(source));
        }
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
