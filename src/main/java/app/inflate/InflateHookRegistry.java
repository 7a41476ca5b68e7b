/*
 * Runs a view through every registered hook whose view class matches it, in the order the hooks
 * were added. Each hook receives the result of the hook before it. addHook reads the hook's class
 * once and stores it beside the hook.
 */
package app.inflate;

import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

class InflateHookRegistry {

    private ArrayList<Pair<Class<? extends View>, InflateHook>> hooks = new ArrayList<>();

    View inflate(View view, AttributeSet attrs) {
        if (view  == null) {
            return null;
        }

        View result = view;
        for (Pair<Class<? extends View>, InflateHook> hook : hooks) {
            // The match tests the original view, not a view that an earlier hook returned in its
            // place.
            if (hook.first.isInstance(view)) {
                result = hook.second.inflate(result, attrs);
            }
        }
        return result;
    }

    void addHook(InflateHook hook) {
        hooks.add(new Pair<Class<? extends View>, InflateHook>(hook.getViewClass(), hook));
    }

    interface InflateHook {
        Class<? extends View> getViewClass();
        View inflate(View view, AttributeSet attributeSet);
    }
}
