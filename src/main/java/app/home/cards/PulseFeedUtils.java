/*
 * Static helpers that derive display text, request parameters and status checks from a pulse feed.
 * getNoteMessage and buildFeedTitle produce text for a feed card, and putFeedParams fills a
 * request map from the session, the action button and the feed. checkFcmRegistration decides
 * whether a new-note feed may raise a local notification, and isFilterDateActive tests a feed's
 * start time against a saved filter's date range. The methods share no state, and session values
 * are read from UserSession at call time.
 */
package app.home.cards;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButton;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.device.info.SecurePreferences;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.util.codec.PermissionKeys;

public class PulseFeedUtils
{
	/**
	 * Reference id "-1" selects the plain messages and any other value selects the _T variants.
	 * Note types R, N and O each map to one string, and any other type gives "". Both the
	 * reference id and the note type must be non-null because they are dereferenced directly.
	 */
	public static String getNoteMessage(final Context context, final RSPPulseFeed rspPulseFeed) {
		final boolean noReference = rspPulseFeed.getReferenceId().equals("-1");
		final String noteType = rspPulseFeed.getNoteType();
		String message;
		if (noReference) {
			int noteIndex = -1;
			// Hash values only narrow the match, and equals confirms the exact, case-sensitive
			// letter, so a lowercase "o" gives "".
			switch (noteType.hashCode()) {
			case 79:
				if (noteType.equals("O")) {
					noteIndex = 2;
				}
				break;
			case 78:
				if (noteType.equals("N")) {
					noteIndex = 1;
				}
				break;
			case 82:
				if (noteType.equals("R")) {
					noteIndex = 0;
				}
				break;
			}
			switch (noteIndex) {
			default:
				message = "";
				break;
			case 2:
				message = context.getString(R.string.NOTE_O_MESSAGE);
				break;
			case 1:
				message = context.getString(R.string.NOTE_N_MESSAGE);
				break;
			case 0:
				message = context.getString(R.string.NOTE_R_MESSAGE);
				break;
			}
		}
		else {
			int noteIndex = -1;
			switch (noteType.hashCode()) {
			case 79:
				if (noteType.equals("O")) {
					noteIndex = 2;
				}
				break;
			case 78:
				if (noteType.equals("N")) {
					noteIndex = 1;
				}
				break;
			case 82:
				if (noteType.equals("R")) {
					noteIndex = 0;
				}
				break;
			}
			switch (noteIndex) {
			default:
				message = "";
				break;
			case 2:
				message = context.getString(R.string.NOTE_O_MESSAGE_T);
				break;
			case 1:
				message = context.getString(R.string.NOTE_N_MESSAGE_T);
				break;
			case 0:
				message = context.getString(R.string.NOTE_R_MESSAGE_T);
				break;
			}
		}
		return message;
	}

	/**
	 * Precedence: custom title; then defaultTitle when the source equals excludedSource ignoring
	 * case; then "primary - secondary". "-1" counts as absent everywhere. primaryNames resolves primary
	 * keys and secondaryNames resolves secondary keys. Example: primaryName "-1", primaryKey "K1", primaryNames {K1:
	 * "Store 5"}, secondaryName "Dairy" gives "Store 5 - Dairy".
	 */
	public static String buildFeedTitle(final RSPPulseFeed rspPulseFeed, final String excludedSource, final String defaultTitle, final HashMap<String, String> secondaryNames, final HashMap<String, String> primaryNames) {
		final String secondaryName = rspPulseFeed.getSecondaryName();
		final String secondaryKey = rspPulseFeed.getSecondaryKey();
		String primaryName = rspPulseFeed.getPrimaryName();
		final String primaryKey = rspPulseFeed.getPrimaryKey();
		final String sourceName = rspPulseFeed.getSourceName();
		final String customTitle = rspPulseFeed.getCustomTitle();
		String title;
		if (!TextUtils.isEmpty(customTitle) && !"-1".equalsIgnoreCase(customTitle)) {
			title = customTitle;
		} else if (TextUtils.isEmpty(sourceName) || "-1".equalsIgnoreCase(sourceName) || !sourceName.equalsIgnoreCase(excludedSource)) {
			if (!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(secondaryName) && !"-1".equalsIgnoreCase(primaryName) && !"-1".equalsIgnoreCase(secondaryName)) {
				title = String.format("%s - %s", primaryName, secondaryName);
			} else {
				// Fall back to the lookup maps when the names are missing
				if (TextUtils.isEmpty(primaryName) || "-1".equalsIgnoreCase(primaryName)) {
					// A key missing from a non-empty map is shown as the raw key. An empty or null
					// map drops the name entirely, even when the key is set.
					if (!TextUtils.isEmpty(primaryKey) && !"-1".equalsIgnoreCase(primaryKey) && !AppUtils.isNullOrEmptyMap(primaryNames)) {
						if (primaryNames.containsKey(primaryKey)) {
							primaryName = primaryNames.get(primaryKey);
						} else {
							primaryName = primaryKey;
						}
					} else {
						primaryName = null;
					}
				}
				String resolvedSecondary;
				if (TextUtils.isEmpty(secondaryName) || "-1".equalsIgnoreCase(secondaryName)) {
					if (!TextUtils.isEmpty(secondaryKey) && !"-1".equalsIgnoreCase(secondaryKey) && !AppUtils.isNullOrEmptyMap(secondaryNames)) {
						if (secondaryNames.containsKey(secondaryKey)) {
							resolvedSecondary = secondaryNames.get(secondaryKey);
						} else {
							resolvedSecondary = secondaryKey;
						}
					} else {
						resolvedSecondary = null;
					}
				} else {
					resolvedSecondary = secondaryName;
				}
				// Example: if the primary name resolves to "Store 5" and secondaryKey is "D9" with
				// an empty secondaryNames map, resolvedSecondary is null and the title is just
				// "Store 5". With neither name, the source name is used when present.
				if (!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(resolvedSecondary)) {
					title = String.format("%s - %s", primaryName, resolvedSecondary);
				} else if (!TextUtils.isEmpty(primaryName)) {
					title = primaryName;
				} else if (!TextUtils.isEmpty(resolvedSecondary)) {
					title = resolvedSecondary;
				} else if (!TextUtils.isEmpty(sourceName) && !"-1".equalsIgnoreCase(sourceName)) {
					title = sourceName;
				} else {
					title = "";
				}
			}
		} else {
			title = defaultTitle;
		}
		// Every branch is HTML-decoded, including the custom and default titles.
		return AppUtils.decodeHtmlText(title);
	}

	/**
	 * Writes into the map passed in and returns that same map, replacing any values already held
	 * under these keys. The context argument is never read.
	 */
	public static HashMap<String, String> putFeedParams(final HashMap<String, String> map, final Context context, final RSPPulseActionBoxButton rspPulseActionBoxButton, final RSPPulseFeed rspPulseFeed,
			final String actionToken) {
		map.put("domainId", UserSession.getInstance().getDomainId());
		map.put("btnId", rspPulseActionBoxButton.getBtnId());
		map.put("feedKey", String.valueOf(rspPulseFeed.getFeedKey()));
		map.put("boxId", rspPulseActionBoxButton.getBoxId());
		map.put("trackId", rspPulseActionBoxButton.getTrackId());
		map.put("trackText", rspPulseActionBoxButton.getTrackText());
		map.put("btnKey", rspPulseActionBoxButton.getBtnKey());
		map.put("btnSvcKey", rspPulseActionBoxButton.getBtnSvcKey());
		map.put("btnSvcVal", rspPulseActionBoxButton.getBtnSvcVal());
		map.put("btnName", rspPulseActionBoxButton.getBtnName());
		map.put("actionToken", actionToken);
		map.put("authToken", UserSession.getInstance().getAuthToken());
		map.put("langCode", UserSession.getInstance().getLangCode());
		return map;
	}

	public static boolean checkFcmRegistration(final RSPPulseFeed rspPulseFeed, final Context context) {
		boolean b = false;
		// Only a note of type N (ignoring case) that is not a feed type code, has reference id
		// "-1" and has a notified flag other than 1 enters this branch. Inside it, b is always
		// true.
		if (!AppUtils.isFeedTypeCode(rspPulseFeed.getNoteType()) && "N".equalsIgnoreCase(rspPulseFeed.getNoteType()) && "-1".equals(rspPulseFeed.getReferenceId()) && rspPulseFeed.getNotifiedFlag() != 1) {
			b = "N".equalsIgnoreCase(rspPulseFeed.getNoteType());
			// Without a stored FCM token, show the notification locally
			if (SecurePreferences.getInstance(context, PermissionKeys.encode(context.getString(R.string.mwconfig_fcmPreferences)))
					.getString(PermissionKeys.encode(context.getString(R.string.mwconfig_fcmToken)), null) == null
					&& PreferenceStore.getInstance().getBoolean("111")) {
				// The local notification also requires the stored boolean under key "111". The
				// return value does not depend on whether the notification is shown.
				AppUtils.showFeedNotification(context, rspPulseFeed);
			}
		}
		return b;
	}

	public static boolean isFilterDateActive(final String filterName, final RSPPulseFeed rspPulseFeed) {
		boolean active = false;
		try {
			final RSPPulseFilter filter = RSPPulseFilter.getFilter(filterName);
			// The first and last entries bound the range, so entry order matters. A single entry
			// gives a one-day range.
			if (!AppUtils.isNullOrEmptyList(filter.filterDates)) {
				final String startValue = filter.filterDates.get(0);
				final String endValue = filter.filterDates.get(filter.filterDates.size() - 1);
				final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				final Date feedDate = new SimpleDateFormat(AppConstants.DATE_TIME_FORMAT, Locale.getDefault()).parse(rspPulseFeed.getStartDateTime());
				final Date startDate = simpleDateFormat.parse(startValue);
				final Date endDate = simpleDateFormat.parse(endValue);
				// Both ends are inclusive by day. isSameDay admits any time on the start or end
				// day, which the plain before and after checks against midnight would miss for the
				// end day.
				if (AppUtils.isSameDay(startDate, feedDate) || startDate.before(feedDate)) {
					if (AppUtils.isSameDay(endDate, feedDate) || endDate.after(feedDate)) {
						active = true;
					}
				}
			}
			return active;
		} catch (Exception ex) {
			// Any exception, such as an unparsable date, is logged and counts as inactive.
			Logger.INSTANCE.logException("RSPFeedUtils", ex);
			return false;
		}
	}
}
