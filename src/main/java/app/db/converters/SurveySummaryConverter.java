/*
 * A Room type converter that stores a SurveySummary as JSON text; text Gson cannot parse returns a
 * new default SurveySummary instead of throwing.
 */
package app.db.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.SurveySummary;

public class SurveySummaryConverter {
    @TypeConverter
    public static SurveySummary deserializeSummary(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, SurveySummary.class);
        } catch (Exception e) {
            return new SurveySummary();
        }
    }

    @TypeConverter
    public static String serializeSummary(SurveySummary summary) {
        Gson gson = new Gson();
        return gson.toJson(summary);
    }
}
