/*
 * Parses a leadership data wrapper and, as a side effect, rebuilds the locally stored leadership
 * projects from it. Every key in the data selects a project array. Each project is tagged with its
 * key as legend type and gets start and due times in epoch milliseconds, parsed with the session's
 * date format. All collected projects then replace the feed manager's stored set. Any failure is
 * logged and gives null.
 */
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

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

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
        try {
            Gson gson = AppUtils.createGson();
            DataWrapper dataWrapper = gson.fromJson(jsonElement.toString(), DataWrapper.class);

            // A null wrapper, or one without data, is returned without touching the stored
            // projects.
            if (dataWrapper == null || dataWrapper.getData() == null) {
                return dataWrapper;
            }
            // DATA lists the projects under each of its keys (the legend types S, E, SE); they
            // replace the stored leadership projects that the month grid reads.
            LeadershipDetails data = dataWrapper.getData();
            HashMap<String, PDALeadShipProject[]> projectMap = new HashMap<>(0);
            ArrayList<PDALeadShipProject> projects = new ArrayList<>(0);
            SimpleDateFormat dateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
            if (data.getKeys() != null) {
                for (String key : data.getKeys()) {
                    // Each key names a member of the raw "DATA" object, so its array is read from
                    // the JSON element rather than the model; a missing member gives an empty
                    // array. For keys S and E where only S holds two projects, the list ends with
                    // those two, both tagged S.
                    JsonElement list = jsonElement.getAsJsonObject().getAsJsonObject("DATA").get(key);
                    projectMap.put(key, list == null ? new PDALeadShipProject[0] : gson.fromJson(list, PDALeadShipProject[].class));
                    for (PDALeadShipProject project : projectMap.get(key)) {
                        project.setLegendType(key);
                        // Date strings must match the session date format; a mismatch or a null
                        // date throws, and the whole response then yields null.
                        project.startDateTime = dateFormat.parse(project.startDate).getTime();
                        project.dueDateTime = dateFormat.parse(project.dueDate).getTime();
                        projects.add(project);
                    }
                }
            }
            // Clearing before inserting replaces the stored set rather than merging into it.
            DataFactory.getInstance().feedManager().clearAll();
            DataFactory.getInstance().feedManager().insertAll(projects);
            return dataWrapper;
        } catch (Exception e) {
            Logger.INSTANCE.logException("LeaderShipDeserializer", e);
            return null;
        }
    }

}
