package com.valmeza.android.storepulse.network.deserializers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valmeza.android.storepulse.project.leadership.models.DataWrapper;
import com.valmeza.android.storepulse.project.leadership.models.LeadershipDetails;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.log.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The constructors accept a context but do not keep it. mode defaults to "M".
 */
public class LeadershipDeserializer implements JsonDeserializer<DataWrapper> {

    private String mode = "M";

    public LeadershipDeserializer(Context context) {
    }

    public LeadershipDeserializer(Context context, String mode) {
        this(context);
        this.mode = mode;
    }

    @Override
    public DataWrapper deserialize(final JsonElement jsonElement, final Type type,
                                   final JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        // When the wrapper or its data is null, it is returned as is. Any parse failure is logged
        // and yields null.
        try {
            Gson gson = AppUtils.createGson();
            DataWrapper dataWrapper = gson.fromJson(jsonElement.toString(), DataWrapper.class);

            if (dataWrapper == null || dataWrapper.getData() == null) {
                return dataWrapper;
            }
            LeadershipDetails data = dataWrapper.getData();
            new HashMap<>(0);
            data.getKeys();
            return dataWrapper;
        } catch (Exception e) {
            Logger.INSTANCE.logException("LeaderShipDeserializer", e);
            return null;
        }
    }

}
