/*
 * Reads a smart search reply into a SmartSearchModel and, as it does so, stores the parsed search
 * entries through DataFactory's commentDao. deserialize reparses the element with org.json and
 * hands it to parseSearchData; an exception there is logged and gives null. parseSearchData never
 * throws: errors are printed and a model is returned, possibly without search data.
 */
package com.valmeza.android.storepulse.network.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.model.pulse.smartsearch.SmartSearchData;
import com.valmeza.android.storepulse.model.pulse.smartsearch.SmartSearchModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class SmartSearchDeserializer implements JsonDeserializer<SmartSearchModel> {
    @Override
    public SmartSearchModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            //noinspection UnnecessaryLocalVariable
            SmartSearchModel SmartSearchModel = parseSearchData(jsonObject);
            return SmartSearchModel;
        } catch (Exception e) {
            Logger.INSTANCE.logException("SearchDataDeserializer", e);
        }
        return null;
    }

    public SmartSearchModel parseSearchData(JSONObject jsonObject) {
        SmartSearchModel SmartSearchModel = new SmartSearchModel();
        try {
            SmartSearchData SmartSearchData = new SmartSearchData();
            // The "response.searchData" array is read first, so if it is missing the catch is
            // reached before "searchReference" is set, and the returned model holds neither field.
            String responseObject = jsonObject.getJSONObject("response").getJSONArray("searchData").toString();

            if (jsonObject.has("searchReference"))
                SmartSearchModel.setSearchReference(jsonObject.getString("searchReference"));

            ArrayList<SearchData> SearchDataList = AppUtils.createGson().fromJson(responseObject, new TypeToken<ArrayList<SearchData>>() {
            }.getType());

            // An empty list skips the database insert but is still attached to the model below.
            if (!AppUtils.isNullOrEmptyList(SearchDataList)) {
                DataFactory.getInstance().commentDao().insertAll(SearchDataList);
            }

            SmartSearchData.setSearchDataList(SearchDataList);
            SmartSearchModel.setSmartSearchData(SmartSearchData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SmartSearchModel;
    }
}
