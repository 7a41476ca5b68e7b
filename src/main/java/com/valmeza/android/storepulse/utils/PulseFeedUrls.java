/*
 * Builds server URLs for pulse feed summaries and redirects from the current UserSession and the
 * configured base URLs, placing ids and auth tokens in query parameters. For a feed,
 * getInfoPrjToUsersId looks in its feed parameters for an INFO_PRJ_TO_USERS flag set to Y; when
 * found, the feed's child cluster id replaces its cluster id. buildPulseSummaryUrl and
 * buildFeedRedirectUrl both apply that choice, and the other builders take their ids from the
 * caller.
 */
package com.valmeza.android.storepulse.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import account.settings.store.AccountConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides methods to construct feed urls
 */

public final class PulseFeedUrls {

    public static String buildPulseSummaryUrl(Context context, RSPPulseFeed pulseFeed) {
        // Uses the child cluster id when the INFO_PRJ_TO_USERS flag is set, and otherwise the
        // feed's own cluster id.
        String clusterId = getInfoPrjToUsersId(pulseFeed);
        if (TextUtils.isEmpty(clusterId)) {
            clusterId = String.valueOf(pulseFeed.getClusterId());
        }
        String unitId = UserSession.getInstance().getUnitId();
        return buildProjectSummaryUrl(context, String.valueOf(clusterId), unitId);
    }

    /**
     * Produces the same URL as buildProjectSummaryUrl plus summaryType=A.
     */
    public static String buildSummaryUrl(Context context, String clusterId, String unitId) {
        String url = new AccountConfig(context).getUrlWithSlashById(768);
        url += String.format("RTM/Project/pulsesummary.jsp?initId=%1$s&format=PDF&unitId=%2$s&domainId=%3$s&authToken=%4$s&type=PROJ_INFO&summaryType=A",
                String.valueOf(clusterId), unitId, UserSession.getInstance().getDomainId(), UserSession.getInstance().getAuthToken());
        return url;
    }

    /**
     * Reads the feed params as a JSON array of objects and scans each EXTRA_ATTR array for key
     * INFO_PRJ_TO_USERS with value Y, ignoring case. For example,
     * [{"EXTRA_ATTR":[{"key":"INFO_PRJ_TO_USERS","value":"y"}]}] returns the child cluster id. No
     * match or any JSON error returns null.
     */
    public static String getInfoPrjToUsersId(RSPPulseFeed pulseFeed) {
        try {
            JSONArray jsonArr = new JSONArray(pulseFeed.getFeedParams());
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject extraObj = jsonArr.getJSONObject(i);
                if (extraObj.has("EXTRA_ATTR")) {
                    JSONArray extraAtrr = extraObj.optJSONArray("EXTRA_ATTR");
                    if (extraAtrr != null) {
                        for (int j = 0; j < extraAtrr.length(); j++) {
                            JSONObject childObj = extraAtrr.getJSONObject(j);
                            // An entry with no "key" or "value" throws, which ends the whole scan
                            // with null even if a later entry would match.
                            if (childObj.get("key").equals("INFO_PRJ_TO_USERS")
                                    && "Y".equalsIgnoreCase(childObj.getString("value"))) {
                                return pulseFeed.getClusterChildId();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the redirect URL for a pulse feed
     *
     * @param pulseFeed pulsefeed object
     * @return feedURL
     */
    public static String buildFeedRedirectUrl(Context context, RSPPulseFeed pulseFeed) {
        String clusterId = getInfoPrjToUsersId(pulseFeed);
        if (TextUtils.isEmpty(clusterId)) {
            clusterId = String.valueOf(pulseFeed.getClusterId());
        }
        // The redirect starts from AppUtils.getBaseUrl rather than the id 768 URL, and it carries
        // the login auth token, the auth token and the feed key, with fromMob and fromAd both set
        // to Y.
        String root_url = AppUtils.getBaseUrl(context);
        String url = root_url + String.format("service/redirect/redirectUrl?domainId=%1$s&type=PROJ_INFO&infoType=VS&clusterId=%2$s&unitId=%3$s&" +
                        "loginAuthToken=%4$s&feedKey=%5$s&fromMob=Y&fromAd=Y&authToken=%6$s", UserSession.getInstance().getDomainId(),
                clusterId, UserSession.getInstance().getUnitId(),
                UserSession.getInstance().getLoginAuthToken(), String.valueOf(pulseFeed.getFeedKey()), UserSession.getInstance().getAuthToken());
        return url;
    }

    /**
     * Builds the URL for the pulse cluster summary of a unit
     */
    public static String buildProjectSummaryUrl(Context context, String initId, String unitId) {
        // The summary page path is appended to the configured URL for id 768, with domain and auth
        // token taken from the session.
        String url = new AccountConfig(context).getUrlWithSlashById(768);
        url += String.format("RTM/Project/pulsesummary.jsp?initId=%1$s&format=PDF&unitId=%2$s&domainId=%3$s&authToken=%4$s&type=PROJ_INFO",
                String.valueOf(initId), unitId, UserSession.getInstance().getDomainId(), UserSession.getInstance().getAuthToken());
        return url;
    }

    /**
     * Builds the URL for the pulse cluster summary of a module
     */
    public static String buildModuleSummaryUrl(Context context, String initId, String moduleId) {
        // The module variant sends moduleId and the auth token but neither unitId nor domainId.
        String url =  new AccountConfig(context).getUrlWithSlashById(768);
        url += String.format("RTM/Project/pulsesummary.jsp?initId=%1$s&moduleId=%2$s&format=PDF&authToken=%3$s",
                String.valueOf(initId), moduleId, UserSession.getInstance().getAuthToken());
        return url;
    }

}
