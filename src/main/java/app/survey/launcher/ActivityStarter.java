/*
 * Forwards the intents to the context's startActivities call, launching them as one stack.
 */
package app.survey.launcher;

import android.content.Context;
import android.content.Intent;

public class ActivityStarter {
    public void startActivities(Context ctx, Intent[] intents) {
        ctx.startActivities(intents);
    }
}
