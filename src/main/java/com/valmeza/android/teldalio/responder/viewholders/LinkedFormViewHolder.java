/*
 * Binds one linked-form row and handles its two icons. configureView stores the row item and
 * decides whether the unlink icon is visible and usable. onClick reads that stored item, so a
 * click before any bind does nothing. Unlink asks for confirmation, then calls the form service
 * with the session's domain, token and language plus the two access keys. It shows a toast built
 * from the JSON reply and, on success, posts a FormLoadEvent on the default EventBus. The summary
 * icon opens the linked form through ResponderUtils.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import app.feed.model.FormLoadEvent;
import app.survey.adapter.LinkedFormAdapter;
import app.ui.LoadingDialogManager;
import app.log.Logger;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.models.ModelLinkedFormListItem;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinkedFormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView linkFromTxt, displayDateTxt;
    private ImageView unLink;
    /**
     * Set by configureView and read by onClick; it stays null until the first bind.
     */
    private ModelLinkedFormListItem linkedForm;

    private static final String TAG = LinkedFormAdapter.class.getSimpleName();


    public LinkedFormViewHolder(View itemView) {
        super(itemView);

        linkFromTxt = itemView.findViewById(R.id.linkFromTxt);
        displayDateTxt = itemView.findViewById(R.id.displayDateTxt);
        unLink = itemView.findViewById(R.id.unLink);
        // Only its click listener is needed, so this icon is not kept as a field; both icons share
        // this holder's onClick and are told apart by view id.
        ImageView viewSummery = itemView.findViewById(R.id.viewSummery);

        unLink.setOnClickListener(this);
        viewSummery.setOnClickListener(this);

    }


    public void configureView(ModelLinkedFormListItem linkedForm, boolean showUnlink) {

        this.linkedForm = linkedForm;
        // The linked model name is decoded as HTML before it is displayed.
        linkFromTxt.setText(AppUtils.decodeHtmlText(linkedForm.getLinkedModelName()));
        displayDateTxt.setText(linkedForm.getDisplayDate());
        // The icon appears only when the caller allows it and the item is flagged; a flagged item
        // that can't be unlinked is shown at half opacity and takes no clicks.
        if (showUnlink && linkedForm.isUnlinkFlag()) {
            unLink.setVisibility(View.VISIBLE);
            if (linkedForm.isUnlinkEnable()) {
                unLink.setAlpha(1);
                unLink.setClickable(true);
            } else {
                unLink.setAlpha((float) 0.5);
                unLink.setClickable(false);
            }
        } else {
            unLink.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {


        // Taken from the clicked view and captured by the dialog and network callbacks, which run
        // after this method returns.
        final Context context = v.getContext();

        if (linkedForm != null) {

            if (v.getId() == R.id.unLink) {

                    AppUtils.showConfirmDialog(itemView.getContext(), "", itemView.getContext().getString(R.string.UNLINK_FORM),
                            itemView.getContext().getString(R.string.YES), itemView.getContext().getString(R.string.NO), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The loading dialog stays up until one of the two callbacks
                                    // below hides it.
                                    LoadingDialogManager.INSTANCE.showLoading(context);
                                    Call<String> call = ServiceFactory.INSTANCE.createService(context, FormService.class).unlinkForm(UserSession.getInstance().getDomainId(),
                                            UserSession.getInstance().getAuthToken(), UserSession.getInstance().getLangCode(), linkedForm.getFormAccessKey(), linkedForm.getLinkedAccessKey());

                                    call.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                            // Hidden first, so it closes even when reading the
                                            // reply throws.
                                            LoadingDialogManager.INSTANCE.hideLoading(context);
                                            try {
                                                if (response.isSuccessful()) {
                                                    String data = response.body();
                                                    JSONObject json = new JSONObject(data);
                                                    String message = "";

                                                    // The status field is compared without regard to
                                                    // case. The server's response text is shown when
                                                    // present; otherwise a generic success or error
                                                    // string is shown.
                                                    if (AppConstants.STATUS_SUCCESS.equalsIgnoreCase(json.optString("status"))) {
                                                        if (!TextUtils.isEmpty(json.optString("response"))) {
                                                            message = json.optString("response");
                                                        } else {
                                                            message = context.getString(R.string.ACTION_INITIATED_SUCCESSFULLY);
                                                        }
                                                        // Only a success status notifies the rest of the
                                                        // app, posting a FormLoadEvent flagged true on the
                                                        // default EventBus.
                                                        EventBus.getDefault().post(new FormLoadEvent(true));
                                                    } else {
                                                        if (!TextUtils.isEmpty(json.optString("response"))) {
                                                            message = json.optString("response");
                                                        } else {
                                                            message = context.getString(R.string.ART_ERROR);
                                                        }
                                                    }
                                                    AppUtils.showToastMessage(context, message);
                                                } else {
                                                    // A reply outside the 2xx range shows the generic
                                                    // error toast without reading the body.
                                                    AppUtils.showToast(context, R.string.ART_ERROR);
                                                }
                                            } catch (Exception e) {
                                                // A null body or invalid JSON throws inside this try
                                                // block and is only logged, so the user sees no
                                                // message.
                                                Logger.INSTANCE.logThrowable(TAG, e);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {
                                            // A network failure only closes the loading dialog.
                                            LoadingDialogManager.INSTANCE.hideLoading(context);
                                        }
                                    });
                                }
                            }, null, false);

            } else if (v.getId() == R.id.viewSummery) {
                // Opens the linked form by its cluster child id and trace id, and also passes the
                // decoded model name.
                ResponderUtils.showLinkedForm(context, true, "E", linkedForm.getLinkedClusterChildId(), true, linkedForm.getLinkedFormTraceId(), "R",AppUtils.decodeHtmlText(linkedForm.getLinkedModelName()));
            }
        }
    }
}
