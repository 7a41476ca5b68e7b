package app.metrics;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the context's current display metrics (so it follows the
 * orientation), and dp-to-pixel scaling.
 */
public final class MetricsHolder {
    private MetricsHolder() {
    }

    public static int getScreenWidth(Context context) {
        return ScreenMetrics.getWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenMetrics.getHeight(context);
    }

    public static final class ScreenMetrics {
        /** For callers that reach the helpers through an instance. */
        public static final ScreenMetrics INSTANCE = new ScreenMetrics();

        private ScreenMetrics() {
        }

        public static int getWidth(Context context) {
            return metrics(context).widthPixels;
        }

        public static int getHeight(Context context) {
            return metrics(context).heightPixels;
        }

        public static int getScreenWidth(Context context) {
            return getWidth(context);
        }

        public static int getScreenHeight(Context context) {
            return getHeight(context);
        }

        /** dp to pixels at the system display density. */
        public static int scale(int dp) {
            return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
        }

        private static DisplayMetrics metrics(Context context) {
            return context.getResources().getDisplayMetrics();
        }
    }
}
