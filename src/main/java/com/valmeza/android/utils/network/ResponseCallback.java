/*
 * Adapts Retrofit's String callback into simpler hooks. A failure becomes a message plus a flag
 * saying whether the device had no network, and a response is passed on as body text.
 */
package com.valmeza.android.utils.network;

import app.res.strings.StringIds;
import app.log.Logger;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valmeza.android.utils.network.networkmanagers.NetworkTypeResolver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback implements Callback<String> {

    private Context context;

    protected ResponseCallback(Context context) {
        this.context = context;
    }

    public abstract void onFailure(String result, boolean networkFailure);

    @Override
    public void onFailure(Call<String> call, @NonNull Throwable t) {
        NetworkTypeResolver networkTypeResolver = new NetworkTypeResolver();
        // Connectivity is checked only after the call fails. No usable network gives the localized
        // unavailable text with true; any other failure gives an empty string with false.
        if (!networkTypeResolver.isNetworkAvailable(context)) {
            onFailure(context.getString(StringIds.NETWORK_NOT_AVAI), true);
        } else {
            onFailure("", false);
        }
    }

    @Override
    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
        // Unsuccessful responses and null bodies both reach onSuccessResponse with an empty
        // string; the Response itself is passed on so its status can be read.
        String resData = "";
        if (response.isSuccessful()) {
            String data = response.body();
            if (data != null) {
                resData = data.toString();
            }
        }
        onSuccessResponse(resData, response);
    }

    public void onSuccessResponse(String result) {
        Logger.INSTANCE.info("", "");
    }

    /**
     * Override this for the raw Response, or the one-argument form for the text alone.
     */
    public void onSuccessResponse(String result, Response<String> response) {
        onSuccessResponse(result);
    }

}
