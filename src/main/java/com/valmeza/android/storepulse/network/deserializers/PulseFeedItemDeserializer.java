/*
 * Turns each pulse feed JSON item into an RSPPulseFeed and fills its derived display fields. The
 * constructor loads config once per instance from the preference store, user data and app config.
 * deserialize maps the raw item, then processFeed works on it: items with a cluster id get an
 * attachment count, child cluster id, display date, assignee text and title styles. Every item
 * gets a priority check and an image URL. Errors during processing are logged, and the item is
 * returned as far as it got.
 */
package com.valmeza.android.storepulse.network.deserializers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.login.AppConfigManager;
import app.home.cards.PulseFeedUtils;
import app.log.Logger;
import app.prefs.PreferenceStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PulseFeedItemDeserializer implements JsonDeserializer<RSPPulseFeed> {

    private static final String logTag = "c";

    /**
     * Each instance loads these in loadConfig and reads only its own copy.
     */
    private HashMap<String, String> labels;
    private HashMap<String, String> statusLabels;
    private String sessionUserId;
    private String profileId;

    private ArrayList<PriorityData> priorities;

    private Context context;

    /**
     * Comes from the app config's feed due-by setting; buildTitle uses it to decide whether feeds
     * of type F show a date range.
     */
    private boolean includeRole;

    public PulseFeedItemDeserializer(Context context) {
        // A config load failure is only logged, so the instance is still built. Later errors from
        // missing config are caught and logged in processFeed.
        try {
            this.context = context;
            loadConfig();
        } catch (Exception e) {
            Logger.INSTANCE.logException(logTag, e);
        }
    }

    /**
     * Reads config in a fixed order. If a lookup throws, the constructor's catch stops it there
     * and every field after that point stays null, priorities included.
     */
    private void loadConfig() {
        HashMap<String, RSPPulseProjectType> projectTypeMaps = (HashMap<String, RSPPulseProjectType>) PreferenceStore.getInstance()
                .get("PROJECT_TYPE_LIST_MAP_INC", new TypeToken<HashMap<String, RSPPulseProjectType>>() {
                }.getType());

        profileId = RSPUserData.getCachedUserData().getUserInfo().getProfileId();
        sessionUserId = UserSession.getInstance().getUserId();
        // Both label maps are passed unchanged to PulseFeedUtils.buildFeedTitle when building the
        // assignee text.
        labels = (HashMap<String, String>) PreferenceStore.getInstance().get("37",
                new TypeToken<HashMap<String, String>>() {
                }.getType());


        statusLabels = (HashMap<String, String>) PreferenceStore.getInstance().get("36",
                new TypeToken<HashMap<String, String>>() {
                }.getType());

        priorities = (ArrayList<PriorityData>) PreferenceStore.getInstance().get("14",
                new TypeToken<ArrayList<PriorityData>>() {
                }.getType());

        // An absent or empty stored list becomes an empty list, so applyPriority can call contains
        // on it.
        if (AppUtils.isNullOrEmptyList(priorities)) {
            priorities = new ArrayList<>(0);
        }

        includeRole = AppConfigManager.getInstance().isFeedDueByShown();
    }

    /**
     * Public and static, so it can be used without an instance. An event type image path takes
     * precedence; otherwise the feed tab source picks the helper: 1 or 3 give a project image, 2 a
     * form image, and any other value none. For tab source 2 and project type X, the result is the
     * base URL followed by the form image path for X.
     */
    public static String resolveImageUrl(RSPPulseFeed pulseFeedDetail, Context context) {
        String imageUrl;

        if (pulseFeedDetail.getAdditionalAttributes() != null && pulseFeedDetail.getAdditionalAttributes()
                .getEventTypeData() != null && !TextUtils.isEmpty(pulseFeedDetail.getAdditionalAttributes()
                .getEventTypeData().getImgPath())) {

            // The event's image path becomes the query string, and the current session's auth
            // token is appended as a parameter.
            imageUrl = String.format("appView/dvcImgProvider.jsp?%s&authToken=%s", pulseFeedDetail
                    .getAdditionalAttributes().getEventTypeData().getImgPath(), UserSession.getInstance()
                    .getAuthToken());

        } else {
            String projectType = pulseFeedDetail.getProjectType();
            switch (pulseFeedDetail.getFeedTabSource()) {
                case 1:
                case 3:
                    imageUrl = AppUtils.buildProjectImageUrl(context, projectType);
                    break;
                case 2:
                    imageUrl = AppUtils.buildFormImageUrl(context, projectType);
                    break;
                default:
                    imageUrl = "";
                    break;
            }
        }

        // An empty or null relative path gives an empty string rather than the bare base URL.
        if (!TextUtils.isEmpty(imageUrl)) {
            return AppUtils.getBaseUrl(context) + imageUrl;
        } else {
            return "";
        }
    }

    /**
     * Splits titleCss on semicolons and each declaration on colons, taking the part after the
     * first colon as the value. For "color:#333;font-weight:bold", the color becomes "#333" and
     * the weight "bold". Names match in any case, values are trimmed, and unknown properties are
     * ignored. An exception stops parsing, keeping the values already set and leaving hasTitleCss
     * true.
     */
    private void applyStyles(RSPPulseFeed pulseFeed) {
        try {
            if (pulseFeed == null) {
                return;
            }

            if (TextUtils.isEmpty(pulseFeed.getTitleCss())) {
                pulseFeed.setHasTitleCss(false);
            } else {
                pulseFeed.setHasTitleCss(true);

                String[] styles = pulseFeed.getTitleCss().split(";");
                for (String style : styles) {
                    String[] parts = style.split(":");
                    if ("color".equalsIgnoreCase(parts[0])) {
                        pulseFeed.setTitleColor(parts[1].trim());
                    } else if ("font-weight".equalsIgnoreCase(parts[0])) {
                        pulseFeed.setTitleFontWeight(parts[1].trim());
                    } else if ("font-style".equalsIgnoreCase(parts[0])) {
                        pulseFeed.setTitleFontStyle(parts[1].trim());
                    }

                }
            }
        } catch (Exception e) {
            // Failed to parse css
        }
    }

    /**
     * Returns the display date alone, or "start - end" when the event end date is set. Feeds of
     * type F, in any letter case, get the range only when includeRole is true. With display date
     * A, end date B and type E, the result is "A - B"; with type F and includeRole false, it is
     * "A".
     */
    private String buildTitle(RSPPulseFeed pulseFeedDetail) {
        String feedType = pulseFeedDetail.getFeedType();
        String eventEndDate = pulseFeedDetail.getEventEndDate();

        if (!TextUtils.isEmpty(eventEndDate)) {
            if (!"F".equalsIgnoreCase(feedType)) {
                return String.format("%s - %s", pulseFeedDetail.getDisplayDate(), eventEndDate);

            } else if (includeRole) {
                return String.format("%s - %s", pulseFeedDetail.getDisplayDate(), eventEndDate);
            }
        }
        return pulseFeedDetail.getDisplayDate();
    }

    private RSPPulseFeed processFeed(RSPPulseFeed pulseFeedDetail) {

        try {
            if (pulseFeedDetail == null) {
                return pulseFeedDetail;
            }

            // Only items with a cluster id get the attachment count, child cluster id, display
            // date, assignee text and title styles; other items get just a priority and an image
            // URL.
            if (!TextUtils.isEmpty(pulseFeedDetail.getClusterId())) {
                pulseFeedDetail.setAttachmentCount(AppUtils.countAttachments(pulseFeedDetail.getFeedAttachments()));

                // A missing child cluster id falls back to the parent cluster id.
                if (TextUtils.isEmpty(pulseFeedDetail.getClusterChildId())) {
                    pulseFeedDetail.setClusterChildId(pulseFeedDetail.getParentClusterId());
                }

                pulseFeedDetail.setPulseDisplayDate(buildTitle(pulseFeedDetail));
                pulseFeedDetail.setAssignedTo(PulseFeedUtils.buildFeedTitle(pulseFeedDetail, sessionUserId, profileId,
                        statusLabels, labels));

                applyStyles(pulseFeedDetail);
            }

            // Any exception is caught and logged, so an item can come back only partly filled.
            applyPriority(pulseFeedDetail);
            // Uses the item's own tab source and project type, so it runs for clustered and
            // unclustered items alike.
            pulseFeedDetail.setImageUrl(resolveImageUrl(pulseFeedDetail, context));

        } catch (Exception e) {
            Logger.INSTANCE.logException(logTag, e);
        }

        return pulseFeedDetail;
    }

    @Override
    public RSPPulseFeed deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        // The Gson from AppUtils.createGson maps the raw fields; processFeed then fills in the
        // derived ones.
        Gson gson = AppUtils.createGson();
        RSPPulseFeed pulseFeedDetail = gson.fromJson(jsonElement, RSPPulseFeed.class);

        return processFeed(pulseFeedDetail);
    }

    /**
     * Keeps the item's priority when an equal PriorityData is in the stored list, as decided by
     * PriorityData's equality. Otherwise the app's default replaces it, unless the default is
     * PRIORITY_NOT_SET. With stored priorities 1 to 3, item priority 9 and default 2, the item
     * ends with "2".
     */
    public void applyPriority(RSPPulseFeed pulseFeedDetail) {
        PriorityData priority = new PriorityData();
        priority.setPriority(AppUtils.parseIntOrMinusOne(pulseFeedDetail.getPriority()));

        // A known priority needs no default
        if (priorities.contains(priority)) {
            return;
        }

        int defaultPriority = AppConfigManager.getInstance().getDefaultPriority();
        if (defaultPriority != AppConstants.PRIORITY_NOT_SET) {
            pulseFeedDetail.setPriority(String.valueOf(defaultPriority));
        }
    }
}
