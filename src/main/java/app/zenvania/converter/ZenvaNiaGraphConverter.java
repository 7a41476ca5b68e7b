/*
 * Lets Room store a list of graph entries as a single JSON string column and rebuild the list with
 * Gson when reading.
 */
package app.zenvania.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaGraph;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZenvaNiaGraphConverter {

    @TypeConverter
    public static String toJson(List<ZenvaNiaGraph> object) {

        Gson gson = new Gson();
        String element = gson.toJson(object);

        return element;
    }

    @TypeConverter
    public static List<ZenvaNiaGraph> fromJson(String json) {

        try {
            Gson gson = new Gson();
            // A TypeToken subclass keeps the generic element type, which a plain class literal
            // cannot carry.
            Type type = new TypeToken<ArrayList<ZenvaNiaGraph>>(){}.getType();

            // A null input makes Gson return null here, not the empty fallback list.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Unparseable JSON falls back to an empty list
        }

        return new ArrayList<ZenvaNiaGraph>();
    }
}
