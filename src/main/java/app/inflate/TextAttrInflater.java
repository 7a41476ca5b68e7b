/*
 * Re-applies a TextView's text and hint from their string resources after inflation. It looks each
 * string up again through the view's own Resources and sets it on the view. Other attributes and
 * other view types pass through unchanged, and the same view object is always returned.
 */
package app.inflate;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

class TextAttrInflater implements InflateHookRegistry.InflateHook {

    @Override
    public Class<? extends View> getViewClass() {
        return TextView.class;
    }

    @Override
    public View inflate(View view, AttributeSet attrs) {
        if (view != null && getViewClass().isInstance(view)) {
            Resources resources = view.getContext().getResources();
            // Both the bare attribute name and the "android:"-prefixed name are accepted for each
            // property.
            for (int i = 0; i < attrs.getAttributeCount(); ++i) {
                String name = attrs.getAttributeName(i);
                switch (name) {
                    case "text":
                    case "android:text":
                        String textV = attrs.getAttributeValue(i);
                        // Only resource references are reloaded: the raw value must start with "@"
                        // and resolve to a nonzero resource id. A literal value such as "Hello" is
                        // left exactly as inflation set it.
                        if (textV != null && textV.startsWith("@") && attrs.getAttributeResourceValue(i, 0) != 0) {
                            applyText(view, resources.getString(attrs.getAttributeResourceValue(i, 0)));
                        }
                        break;
                    case "hint":
                    case "android:hint":
                        String hintV = attrs.getAttributeValue(i);
                        if (hintV != null && hintV.startsWith("@") && attrs.getAttributeResourceValue(i, 0) != 0) {
                            applyHint(view, resources.getString(attrs.getAttributeResourceValue(i, 0)));
                        }
                        break;
                }
            }
        }
        return view;
    }

    private void applyText(View view, String text) {
        ((TextView) view).setText(text);
    }

    private void applyHint(View view, String hint) {
        ((TextView) view).setHint(hint);
    }
}
