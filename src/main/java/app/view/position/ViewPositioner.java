/*
 * Instance wrappers around View.setX, View.setY and ViewTreeObserver.removeOnGlobalLayoutListener,
 * letting callers position views and detach layout listeners through an object.
 */
package app.view.position;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewPositioner {
    public void placeX(View view, Float value) {
        view.setX(value);
    }

    public void removeLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        viewTreeObserver.removeOnGlobalLayoutListener(listener);
    }

    public void placeY(View view, Float value) {
        view.setY(value);
    }
}
