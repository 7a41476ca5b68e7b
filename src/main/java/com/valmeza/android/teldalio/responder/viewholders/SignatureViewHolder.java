/*
 * Binds one signature row. It builds the image address from session values and the signature's
 * file key, loads the image through Glide with an authenticated URL, and writes the date and the
 * signer's name.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import account.settings.store.AccountConfig;
import app.survey.adapter.LinkedFormAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.SignatureData;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.AuthGlideUrlFactory;

import java.util.ArrayList;
import java.util.List;

public class SignatureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = LinkedFormAdapter.class.getSimpleName();


    private TextView date;
    private TextView signature_name;
    private ImageView signature;

    public SignatureViewHolder(View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.date);
        signature_name = itemView.findViewById(R.id.signature_name);
        signature = itemView.findViewById(R.id.signature);

    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
    }


    /**
     * The row's views are all overwritten on each call, so a recycled holder does not show old
     * values.
     */
    public void configure(Context context, SignatureData data) {
        // Values substituted in order for the "$$" placeholders of the query
        List<String> params = new ArrayList<>();
        params.add(UserSession.getInstance().getDomainId());
        params.add("QUESTION_SIGNATURE");
        params.add(data.fileKey);
        params.add(UserSession.getInstance().getAuthToken());
        // The base URL is looked up by id in AccountConfig. The path's four placeholders are then
        // filled from params in list order: domain, source, file key and token.
        String signUrl = new AccountConfig(context).getUrlWithSlashById(512) + AppUtils.replacePlaceholders("appView/dvcImgProvider.jsp?domainId=$$&fileSource=$$&fileKey=$$&authToken=$$", params);
        // Loads the image as a bitmap straight into the signature ImageView, with the URL wrapped
        // by AuthGlideUrlFactory.
        Glide.with(context).asBitmap().load(AuthGlideUrlFactory.buildGlideUrl(signUrl, false)).into(signature);
        date.setText(data.date);
        // The name is written when non-empty and cleared otherwise, so a reused row does not keep
        // its previous name text; the date is always overwritten.
        if (!TextUtils.isEmpty(data.getName())) {
            signature_name.setText(data.getName());
        } else {
            signature_name.setText("");
        }
    }
}
