/*
 * Sends one broadcast announcing the app's current state. broadcastState puts the state in the
 * intent twice, once as a plain extra and once inside a small JSON string. It adds fixed
 * package-name and action extras and fires an implicit app-context-update intent through the
 * stored Context.
 */
package app.context.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import app.log.Logger;

public final class ContextBroadcaster {
    private static final String TAG = "a";

    private final Context context;

    public ContextBroadcaster(Context context) {
        this.context = context;
    }

    /**
     * An exception from building the JSON or sending the intent is caught and only logged, so the
     * caller gets no signal that the broadcast failed.
     */
    public final void broadcastState(final String state) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("State", state);

            final Bundle bundle = new Bundle();
            bundle.putString("State", state);
            bundle.putString("AppPackageName", "com.valmeza.android.storepulse");
            bundle.putString("Action", "FOCUSED");
            bundle.putString("Context", jsonObject.toString());

            Intent intent = new Intent();
            intent.setAction("com.zebra.erica.APP_CONTEXT_UPDATE");
            intent.putExtras(bundle);

            context.sendBroadcast(intent);
            Logger.INSTANCE.debug(TAG, " APP_CONTEXT_UPDATE " + intent.getAction() + " with bundle " + intent.getExtras().toString());
        } catch (Exception e) {
            Logger.INSTANCE.error(TAG, "Broadcast failed with exception" + e.getMessage());
        }
    }
}
