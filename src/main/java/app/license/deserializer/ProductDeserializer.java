/*
 * Gson deserializer for Product responses that accepts either a Product object or a bare array of
 * AppInfo. An array is wrapped in a new Product whose meta status is OK, and an object is parsed
 * field by field. Failures are logged and yield null instead of throwing.
 */
package app.license.deserializer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.models.login.AppInfo;
import com.valmeza.android.account.managers.models.login.MetaData;
import com.valmeza.android.account.managers.models.login.Product;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Deserializer class that deserializes the get products response
 */
public class ProductDeserializer implements JsonDeserializer<Product> {

    /**
     * Builds a fresh plain Gson without this deserializer, so parsing Product inside deserialize
     * cannot recurse; identity naming means JSON keys must match Java field names exactly.
     */
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return gsonBuilder.create();
    }

    @Override
    public Product deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Product decodedResponse = null;
        try {
            // A bare array is wrapped into a Product with an OK status
            if (json instanceof JsonArray) {
                Gson gson = createGson();
                Type listType = new TypeToken<ArrayList<AppInfo>>() {
                }.getType();
                // For example, an array of two objects becomes a list of two AppInfo.
                ArrayList<AppInfo> productList = gson.fromJson(json, listType);
                decodedResponse = new Product();
                decodedResponse.setData(productList);
                MetaData metaData = new MetaData("OK");
                decodedResponse.setMeta(metaData);

            } else {
                Gson gson = createGson();
                decodedResponse = gson.fromJson(json, Product.class);
            }
        } catch (Exception e){
            // Because every exception is caught here, no JsonParseException ever reaches the
            // caller.
            LogRouter.instance.logException("ProductDataDeserializer", e);
        }

        // Null when parsing failed or the element was JSON null.
        return decodedResponse;
    }
}
