package app.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import account.settings.store.AccountConfig;
import app.log.Logger;

/**
 * Gate in front of LinkOpener for links tapped in web views, notes and attachments. A web link
 * (http/https) passes, so the caller opens or downloads it in the app. Any other link (mailto:,
 * tel:, geo:, market: ...) is handed to the system's app for it and does not pass.
 */
public class LinkChecker {
    private static final String TAG = "LinkChecker";
    /** Base URL ids of the app's own servers (AccountConfig). */
    private static final int[] SERVER_URL_IDS = {256, 512, 768, 1024, 1280, 1536, 2048};

    private final Context context;

    public LinkChecker(Context context) {
        this.context = context;
    }

    /**
     * True for a web link. Otherwise, when launchOthers is set, the link is offered to the
     * system's app for its scheme; false is returned either way.
     */
    public boolean canHandle(String url, boolean launchOthers) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return true;
        }
        if (launchOthers && !TextUtils.isEmpty(scheme) && !"javascript".equalsIgnoreCase(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.INSTANCE.error(TAG, "No app for " + scheme);
            } catch (RuntimeException e) {
                Logger.INSTANCE.error(TAG, "Cannot open " + scheme + " link");
            }
        }
        return false;
    }

    public boolean canOpen(String url) {
        return canHandle(url, true);
    }

    public boolean isAllowed(String url) {
        return canHandle(url, true);
    }

    public boolean check(String url) {
        return canHandle(url, true);
    }

    public boolean shouldOpen(String url) {
        return canHandle(url, true);
    }

    public boolean isSupportedLink(String url) {
        return canHandle(url, true);
    }

    public boolean isDownloadable(String url) {
        return canHandle(url, true);
    }

    /** True when the caller should open the (web) link itself. */
    public boolean openLink(String url) {
        return canHandle(url, true);
    }

    /** True for a link to one of the app's own servers, which expect the session's auth token. */
    public boolean needsAuthToken(String url) {
        if (!canHandle(url, false)) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        AccountConfig config = new AccountConfig(context);
        for (int id : SERVER_URL_IDS) {
            String base = config.getUrlWithSlash(id, false);
            if (!TextUtils.isEmpty(base) && host != null && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }
}
