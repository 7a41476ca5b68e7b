/*
 * A Room type converter that stores a PrintConfig as JSON text and reads it back; text Gson cannot
 * parse falls back to a default-constructed PrintConfig instead of throwing.
 */
package app.db.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.PrintConfig;

public class PrintConfigConverter {
    @TypeConverter
    public static PrintConfig deserializePrintConfig(String config) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(config, PrintConfig.class);
        } catch (Exception e) {
            return new PrintConfig();
        }
    }

    @TypeConverter
    public static String serializePrintConfig(PrintConfig config) {
        Gson gson = new Gson();
        return gson.toJson(config);
    }
}
