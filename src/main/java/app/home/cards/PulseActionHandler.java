/*
 * Turns an action string chosen on a pulse feed's action button into the matching screen or form
 * request. The constructor fixes the feed, its details, the button and the action token, and
 * handleAction then checks the action against fixed groups. Form-related actions go to FormManager
 * with a parameter map, DESKTOP_ONLY shows a notice dialog, and the history and response-summary
 * actions each start an activity. A true result means the action was recognised, even when missing
 * details meant nothing was done; false leaves the action to the caller.
 */
package app.home.cards;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.valmeza.android.components.activities.ResponderActivity;
import com.valmeza.android.components.activities.TakeActionActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsData;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButton;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.HashMap;

public class PulseActionHandler
{
    RSPPulseFeedDetailsData feedDetails;
    RSPPulseActionBoxButton actionButton;
    RSPPulseFeed feed;
    String actionToken;
    /**
     * Set only by the overload that takes an ActionCallback, and called from the DESKTOP_ONLY
     * dialog.
     */
    ActionCallback actionListener;
    
    public interface ActionCallback
    {
        void onAction();
    }
    
    public PulseActionHandler(final RSPPulseFeed feed, final RSPPulseFeedDetailsData feedDetails, final RSPPulseActionBoxButton actionButton, final String actionToken) {
        this.feedDetails = feedDetails;
        this.actionButton = actionButton;
        this.feed = feed;
        this.actionToken = actionToken;
    }
    
    /**
     * Stores the listener before delegating, so it is in place when the dialog is clicked. Form
     * actions are never forced from this overload.
     */
    public boolean handleAction(final Context context, final String actionString, final String actionTitle, final boolean showSuccessToast, final ActionCallback listener) {
        this.actionListener = listener;
        return this.handleAction(context, actionString, actionTitle, showSuccessToast, false);
    }
    
    public boolean handleAction(final Context context, final String actionString, final String actionTitle, final boolean showSuccessToast, final boolean forceFormAction) {
        if ("EDIT_INCORRECT_FORM".equalsIgnoreCase(actionString) || "MY_WALK".equalsIgnoreCase(actionString) || "FORM_PREVIEW".equalsIgnoreCase(actionString) || "OPEN_PROJECT".equalsIgnoreCase(actionString) || "VIEW_SUMMARY".equalsIgnoreCase(actionString) || "APPROVAL_SUMMARY".equalsIgnoreCase(actionString) || "EXPORT_SUMMARY_PDF".equalsIgnoreCase(actionString) || "EXPORT_APPROVAL_SUMMARY".equalsIgnoreCase(actionString)) {
            // Only feedDetails is checked here. feed and actionButton are read directly in this
            // branch, so both must be non-null whenever details are present.
            if (this.feedDetails != null) {
                final FormManager.MobilityPostAction postAction = FormManager.MobilityPostAction.MODEL_DETAILS;
                final HashMap<String, String> map = new HashMap<String, String>(0);
                map.put("msgType", this.feed.getMessageType());
                map.put("actionToken", this.actionToken);
                map.put("boxId", this.actionButton.getBoxId());
                map.put("btnId", this.actionButton.getBtnId());
                // A forced form action sends type AB_INFO plus the feed key and the button's track
                // and service values. Otherwise only the shared keys are sent, with type
                // AB_REDIRECT.
                if (forceFormAction) {
                    map.put("type", "AB_INFO");
                    map.put("feedKey", this.feed.getFeedKey());
                    map.put("trackId", this.actionButton.getTrackId());
                    map.put("trackText", this.actionButton.getTrackText());
                    map.put("btnSvcKey", this.actionButton.getBtnSvcKey());
                    map.put("btnSvcVal", this.actionButton.getBtnSvcVal());
                }
                else {
                    map.put("type", "AB_REDIRECT");
                }
                FormManager.MobilityPostAction mobilityPostAction;
                // FORM_PREVIEW shows a preview, EDIT_INCORRECT_FORM opens the form for editing,
                // and every other action in this group asks for model details.
                if ("FORM_PREVIEW".equalsIgnoreCase(actionString)) {
                    mobilityPostAction = FormManager.MobilityPostAction.SHOW_PREVIEW;
                }
                else if ("EDIT_INCORRECT_FORM".equalsIgnoreCase(actionString)) {
                    mobilityPostAction = FormManager.MobilityPostAction.EDIT_FORM;
                }
                else {
                    mobilityPostAction = postAction;
                }
                FormManager.handleMobilityAction(context, map, showSuccessToast, mobilityPostAction, actionString, this.feed);
            }
            return true;
        }
        if ("DESKTOP_ONLY".equalsIgnoreCase(actionString)) {
            String title;
            // An empty title falls back to the generic take-action string.
            if (TextUtils.isEmpty(actionTitle)) {
                title = context.getString(R.string.TAKE_ACTION);
            }
            else {
                title = actionTitle;
            }
            AppUtils.showConfirmDialog(context, title, context.getString(R.string.DESKTOP_ONLY), context.getString(R.string.OK), "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    // The callback runs only when a title was given. handleSimple passes "", so
                    // its DESKTOP_ONLY dialog just closes.
                    if (!TextUtils.isEmpty(actionTitle)) {
                        PulseActionHandler.this.actionListener.onAction();
                    }
                }
            }, null, false);
            return true;
        }
        if ("FORM_HISTORY".equalsIgnoreCase(actionString)) {
            if (this.feedDetails != null) {
                // History opens TakeActionActivity with the whole feed, while the summary branch
                // below opens ResponderActivity with only the trace id. Both send the trace id as
                // a string and set HISTORY.
                final Intent intent = new Intent(context, TakeActionActivity.class);
                intent.putExtra("PULSE_FEED", this.feed);
                intent.putExtra("FORM_TRACE_ID", String.valueOf(this.feedDetails.getFormTraceId()));
                intent.putExtra("HISTORY", true);
                context.startActivity(intent);
            }
            return true;
        }
        if ("FORM_RESPONSE_SUMMARY".equalsIgnoreCase(actionString)) {
            if (this.feedDetails != null) {
                final Intent intent = new Intent(context, ResponderActivity.class);
                intent.putExtra("FORM_TRACE_ID", String.valueOf(this.feedDetails.getFormTraceId()));
                intent.putExtra("HISTORY", true);
                context.startActivity(intent);
            }
            return true;
        }
        // Unmatched actions fall through to false, and so does a null action, because
        // equalsIgnoreCase on a constant accepts null.
        return false;
    }
    
    /**
     * Shorthand with no title and no forced form action.
     */
    public boolean handleSimple(final Context context, final String actionString, final boolean showSuccessToast) {
        return this.handleAction(context, actionString, "", showSuccessToast, false);
    }
}
