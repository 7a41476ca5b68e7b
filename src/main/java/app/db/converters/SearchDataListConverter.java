/*
 * A Room type converter that maps an ArrayList of SearchData to a JSON string column and back,
 * creating a new Gson on every call.
 */
package app.db.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;

import java.util.ArrayList;

public class SearchDataListConverter {
    @TypeConverter
    public static String serializeSearchData(ArrayList<SearchData> servers) {
        Gson gson = new Gson();
        return gson.toJson(servers);
    }

    @TypeConverter
    public static ArrayList<SearchData> deserializeSearchData(String searchDataString) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(searchDataString, new TypeToken<ArrayList<SearchData>>() {
            }.getType());
        } catch (Exception e) {
            // A parse failure returns an empty list with capacity zero, so a corrupt column reads
            // as no entries instead of raising an exception.
            return new ArrayList<>(0);
        }
    }
}
