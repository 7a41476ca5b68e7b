/*
 * A Room type converter that stores an ArrayList of PanelConfig as one JSON string column and
 * rebuilds it on read, creating a new Gson for each call.
 */
package app.db.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.project.dynamiceventpanel.PanelConfig;

import java.util.ArrayList;

public class PanelConfigListConverter {
    @TypeConverter
    public static String serializePanelConfigs(ArrayList<PanelConfig> servers) {
        Gson gson = new Gson();
        return gson.toJson(servers);
    }

    @TypeConverter
    public static ArrayList<PanelConfig> deserializePanelConfigs(String searchDataString) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(searchDataString, new TypeToken<ArrayList<PanelConfig>>() {
            }.getType());
        } catch (Exception e) {
            // Stored text that cannot be parsed yields an empty list instead of failing the query.
            return new ArrayList<>();
        }
    }
}
