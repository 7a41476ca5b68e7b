/*
 * A Room type converter that saves a set of strings as a JSON array string and reads it back as a
 * Set.
 */
package app.db.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Set;

public class StringSetConverter {
    @TypeConverter
    public static String serializeStringSet(Set<String> servers) {
        Gson gson = new Gson();
        return gson.toJson(servers);
    }

    @TypeConverter
    public static Set<String> deserializeStringSet(String serverSet) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(serverSet, new TypeToken<Set<String>>() {
            }.getType());
        } catch (Exception e) {
            // Any parse error gives an empty HashSet, so a bad stored value reads as an empty set.
            return new HashSet<>();
        }
    }
}
