package app.network.client;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.account.managers.models.usersession.UserSessionStore;

import java.util.List;

/**
 * This class loads the pairs held in the user session store and builds an OkHttp object from them.
 */
public class SessionHeaders {

    // Loads the stored pairs.
    public static List<HeaderPair> loadSessionHeaders(Context context) {
        return UserSessionStore.getInstance().getCertificateList(context);
    }

    // Builds the OkHttp object from the stored pairs; null when there are none.
    public static okhttp3.CertificatePinner buildHeaders(Context context) {
        okhttp3.CertificatePinner.Builder headerBuilder = new okhttp3.CertificatePinner.Builder();
        List<HeaderPair> sessionHeadersList = loadSessionHeaders(context);
        // An empty store gives null rather than an empty object, so callers must handle null.
        if (sessionHeadersList.isEmpty()) {
            return null;
        } else {
            for (HeaderPair header : sessionHeadersList) {
                // Pairs with a null or empty name or value are skipped. If every pair is skipped,
                // an object with no entries is returned, not null.
                if (!TextUtils.isEmpty(header.getValue()) && !TextUtils.isEmpty(header.getName())) {
                    headerBuilder.add(header.getName(), header.getValue());
                }
            }
            return headerBuilder.build();
        }
    }
}
