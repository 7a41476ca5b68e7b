/*
 * Room type converter that stores AdditionalAttributesModel as Gson JSON text; null, empty or
 * unparseable text is read back as a default model.
 */
package app.db.converters

import android.text.TextUtils
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.valmeza.android.storepulse.model.pulse.pulsedetails.AdditionalAttributesModel

class AdditionalAttributesConverter {

    @TypeConverter
    fun fromJson(model: String?): AdditionalAttributesModel {
        return try {
            // TextUtils.isEmpty is true for both null and the empty string, so neither reaches
            // Gson.
            if (TextUtils.isEmpty(model)) {
                AdditionalAttributesModel()
            } else {
                Gson().fromJson(model, AdditionalAttributesModel::class.java)
            }
        } catch (e: Exception) {
            AdditionalAttributesModel()
        }
    }

    @TypeConverter
    fun toJson(model: AdditionalAttributesModel?): String {
        return try {
            Gson().toJson(model)
        } catch (e: Exception) {
            ""
        }
    }
}
