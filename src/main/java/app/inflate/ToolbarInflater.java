/*
 * Follows the same pattern as text inflation, but for an android.widget.Toolbar. After inflation
 * it reloads a referenced title string through the view's Resources and sets it as the title.
 * Every other attribute and view type is returned untouched. The @TargetApi(21) marks match the
 * API level at which Toolbar is available.
 */
package app.inflate;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toolbar;

class ToolbarInflater implements InflateHookRegistry.InflateHook {

    @TargetApi(21)
    @Override
    public Class<? extends View> getViewClass() {
        return Toolbar.class;
    }

    @TargetApi(21)
    @Override
    public View inflate(View view, AttributeSet attrs) {
        if (view != null && getViewClass().isInstance(view)) {
            Resources resources = view.getContext().getResources();
            for (int i = 0; i < attrs.getAttributeCount(); ++i) {
                String name = attrs.getAttributeName(i);
                switch (name) {
                    case "title":
                    case "android:title":
                        String title = attrs.getAttributeValue(i);
                        // A literal title is skipped; only an "@" reference with a nonzero
                        // resource id is reloaded.
                        if (title != null && title.startsWith("@") && attrs.getAttributeResourceValue(i, 0) != 0) {
                            applyTitle(view, resources.getString(attrs.getAttributeResourceValue(i, 0)));
                        }
                        break;
                }
            }
        }
        return view;
    }

    @TargetApi(21)
    private void applyTitle(View view, String title) {
        ((Toolbar) view).setTitle(title);
    }
}
