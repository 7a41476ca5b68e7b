/*
 * Decides how to open a link or an attachment. A URL or title that ends in one of a fixed list of
 * file extensions goes to FileDownloader; anything else is shown in WebViewActivity or loaded into
 * a supplied WebView. isDownloadable and isDocument check the same 29 extensions. The first tests
 * the end of the whole string and the second tests only the part before a query string, so
 * together they catch both "…/a.pdf" and "…/a.pdf?x=1". The stored context is used for every
 * download, activity start and base-URL lookup. openAttachment is static and builds an
 * openAttachment.jsp URL from the current UserSession before it downloads.
 */
package app.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.core.base.util.attachment.files.AttachmentUtils;
import app.download.FileDownloader;
import app.log.Logger;
import app.util.codec.UrlCodec;

/**
 * Files with a known extension are downloaded through FileDownloader. Other links open in
 * WebViewActivity or in the given WebView.
 */
public class LinkOpener {


    /**
     * Used for every download, intent and base-URL lookup; handleUrl casts it to Activity when it
     * has to finish it.
     */
    private Context context;

    public LinkOpener(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds the server URL for an attachment and downloads it under a readable name. The query
     * always carries the domain id and auth token from UserSession, plus the file key passed
     * through UrlCodec's encrypt. The fileSource value decides which names are added.
     */
    public static void openAttachment(final Context context, final String displayName, final String fileName, final String fileSource, final String fileKey) {

        final String attachmentUrl;
        // The comparison ignores case, so "comment" takes this branch too; it is the only branch
        // that sends both fileName and displayName.
        if ("COMMENT".equalsIgnoreCase(fileSource)) {
            attachmentUrl = String.format("%1$sappView/openAttachment.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s&fileName=%6$s&displayName=%7$s",
                    AppUtils.getBaseUrl(context),
                    UserSession.getInstance().getDomainId(),
                    fileSource,
                    UrlCodec.INSTANCE.encrypt(fileKey), UserSession.getInstance().getAuthToken(), displayName, fileName);
        } else if ("FORM-COMMENT".equalsIgnoreCase(fileSource)) {
            // Form comments send neither name, only the source and the key.
            attachmentUrl = String.format("%1$sappView/openAttachment.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s",
                    AppUtils.getBaseUrl(context),
                    UserSession.getInstance().getDomainId(),
                    fileSource, UrlCodec.INSTANCE.encrypt(fileKey), UserSession.getInstance().getAuthToken());
        } else {
            // Any other source, including null, sends the file name but not the display name.
            attachmentUrl = String.format("%1$sappView/openAttachment.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s&fileName=%6$s",
                    AppUtils.getBaseUrl(context),
                    UserSession.getInstance().getDomainId(),
                    fileSource,
                    UrlCodec.INSTANCE.encrypt(fileKey), UserSession.getInstance().getAuthToken(), fileName);
        }

        final String fileNameSanitized = AttachmentUtils.ContextHelper.sanitizeTitle(fileName);
        final String displayNameSanitized = AttachmentUtils.ContextHelper.sanitizeTitle(displayName);
        // The display name is cut to at most 250 characters; a shorter one is kept whole.
        String outputFileName = displayName.substring(0, Math.min(displayName.length(), 250));
        // When sanitizeTitle gives different results for the two names, the file name's suffix
        // from its last dot is appended. For example, display name "Q3 summary" with file name
        // "q3_final.pdf" gives "Q3 summary.pdf".
        if (!displayNameSanitized.equalsIgnoreCase(fileNameSanitized)) {
            outputFileName += fileName.substring(fileName.lastIndexOf("."));
        }
        // The auth token is masked so it does not end up in the logs
        Logger.INSTANCE.debug("$$ Attachment Url $$ ", attachmentUrl.replaceAll("authToken=[^&]*", "authToken=***"));
        // The raw file name is used only when the built name is empty, which happens for an empty
        // display name whose sanitized form matches the sanitized file name.
        FileDownloader.downloadFile(context, attachmentUrl, TextUtils.isEmpty(outputFileName) ? fileName : outputFileName, "");

    }

    // Checks the known file extensions on the part of the url before the query string
    private boolean isDocument(String url) {
        // A URL without "?" is never a document here; isDownloadable covers bare paths. The URL is
        // lowercased before the split, so "…/files/Report.PDF?sig=1" gives the path
        // "…/files/report.pdf" and returns true.
        if (url.contains("?")) {
            final String[] split = url.toLowerCase().split("\\?");
            final String urlPath = split[0];
            if (urlPath.endsWith(".apk")) {
                return true;

            } else if (urlPath.endsWith(".pdf")) {
                return true;

            } else if (urlPath.endsWith(".doc")) {
                return true;

            } else if (urlPath.endsWith(".docx")) {
                return true;

            } else if (urlPath.endsWith(".ppt")) {
                return true;

            } else if (urlPath.endsWith(".pptx")) {
                return true;

            } else if (urlPath.endsWith(".xls")) {
                return true;

            } else if (urlPath.endsWith(".xlsx")) {
                return true;

            } else if (urlPath.endsWith(".csv")) {
                return true;

            } else if (urlPath.endsWith(".mp3")) {
                return true;

            } else if (urlPath.endsWith(".mp4")) {
                return true;

            } else if (urlPath.endsWith(".txt")) {
                return true;

            } else if (urlPath.endsWith(".au")) {
                return true;

            } else if (urlPath.endsWith(".avi")) {
                return true;

            } else if (urlPath.endsWith(".mpeg")) {
                return true;

            } else if (urlPath.endsWith(".tif")) {
                return true;

            } else if (urlPath.endsWith(".zip")) {
                return true;

            } else if (urlPath.endsWith(".rar")) {
                return true;
            } else if (urlPath.endsWith(".wav")) {
                return true;

            } else if (urlPath.endsWith(".xslt")) {
                return true;
            } else if (urlPath.endsWith(".qt")) {
                return true;

            } else if (urlPath.endsWith(".midi")) {
                return true;

            } else if (urlPath.endsWith(".jpg")) {
                return true;

            } else if (urlPath.endsWith(".png")) {
                return true;

            } else if (urlPath.endsWith(".jpeg")) {
                return true;

            } else if (urlPath.endsWith(".bmp")) {
                return true;
            } else if (urlPath.endsWith(".mov")) {
                return true;
            } else if (urlPath.endsWith(".log")) {
                return true;
            }else if(urlPath.endsWith(".gif")){
                return true;
            }
        }
        return false;
    }

    /**
     * The title decides, not the URL. A title that ends in a listed extension, with or without a
     * query part, downloads the URL; otherwise the URL opens in WebViewActivity.
     */
    public void openUrl(String title, String url, boolean showTitle, String mimeType) {

        final boolean isDownloadable = isDownloadable(title);
        final boolean isDocument = isDocument(title);
        if (isDownloadable || isDocument) {
            final String documentName;
            if (isDocument) {
                // The query part is cut from the title as given, so its case is kept:
                // "Plan.PDF?v=2" gives "Plan.PDF".
                final String[] split = title.split("\\?");
                documentName = split[0];
            } else {
                documentName = title;
            }
            FileDownloader.downloadFile(context, url, documentName, mimeType);

        } else {
            // The URL goes under the key "Web_URL", and the title goes under "TITLE" only when
            // showTitle is true.
            final Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("Web_URL", url);
            if (showTitle) {
                intent.putExtra("TITLE", title);
            }
            context.startActivity(intent);
        }

    }


    /**
     * Defaults to finishing the activity after a download starts, so for download URLs on this
     * path the context must be an Activity.
     */
    public boolean handleUrl(WebView view, String url) {
        return handleUrl(view, url, true);
    }

    /**
     * When finishAfterDownload is true, context must be an Activity, because it is finished after the download
     * starts. Returns true only when a download was started; otherwise the URL is loaded in the
     * view and false is returned.
     */
    public boolean handleUrl(WebView view, String url, boolean finishAfterDownload) {
        final boolean isDownloadable = isDownloadable(url);
        final boolean isDocument = isDocument(url);
        if (isDownloadable || isDocument) {
            // The name is the last path segment. For "…/files/a.pdf?t=1" it is "a.pdf?t=1", which
            // is trimmed to "a.pdf" below. A URL with no "/" keeps its whole text, because
            // lastIndexOf returns -1 and the substring starts at 0.
            final String rawDocumentName = url.substring(url.lastIndexOf("/") + 1);
            final String documentName;
            if (isDocument) {
                final String[] split = rawDocumentName.split("\\?");
                documentName = split[0];
            } else {
                documentName = rawDocumentName;
            }
            FileDownloader.downloadFile(context, url, documentName, "");
            if (finishAfterDownload) {
                ((Activity) context).finish();
            }
            return true;
        } else {
            // Any other URL is loaded into the given view, and false is returned.
            view.loadUrl(url);
        }
        return false;
    }

    /**
     * Lowercases the whole URL and tests only its end, so "…/A.PDF" matches but "…/a.pdf?t=1" does
     * not; isDocument covers that second form.
     */
    public boolean isDownloadable(String url) {
        final String lowerUrl = url.toLowerCase();
        if (lowerUrl.endsWith(".apk")) {
            return true;

        } else if (lowerUrl.endsWith(".pdf")) {
            return true;

        } else if (lowerUrl.endsWith(".doc")) {
            return true;

        } else if (lowerUrl.endsWith(".docx")) {
            return true;

        } else if (lowerUrl.endsWith(".ppt")) {
            return true;

        } else if (lowerUrl.endsWith(".pptx")) {
            return true;

        } else if (lowerUrl.endsWith(".xls")) {
            return true;

        } else if (lowerUrl.endsWith(".xlsx")) {
            return true;

        } else if (lowerUrl.endsWith(".csv")) {
            return true;

        } else if (lowerUrl.endsWith(".mp3")) {
            return true;

        } else if (lowerUrl.endsWith(".mp4")) {
            return true;

        } else if (lowerUrl.endsWith(".txt")) {
            return true;

        } else if (lowerUrl.endsWith(".au")) {
            return true;

        } else if (lowerUrl.endsWith(".avi")) {
            return true;

        } else if (lowerUrl.endsWith(".mpeg")) {
            return true;

        } else if (lowerUrl.endsWith(".tif")) {
            return true;

        } else if (lowerUrl.endsWith(".zip")) {
            return true;

        } else if (lowerUrl.endsWith(".rar")) {
            return true;
        } else if (lowerUrl.endsWith(".wav")) {
            return true;

        } else if (lowerUrl.endsWith(".xslt")) {
            return true;
        } else if (lowerUrl.endsWith(".qt")) {
            return true;

        } else if (lowerUrl.endsWith(".midi")) {
            return true;

        } else if (lowerUrl.endsWith(".jpg")) {
            return true;

        } else if (lowerUrl.endsWith(".png")) {
            return true;

        } else if (lowerUrl.endsWith(".jpeg")) {
            return true;

        } else if (lowerUrl.endsWith(".bmp")) {
            return true;
        } else if (lowerUrl.endsWith(".mov")) {
            return true;
        } else if (lowerUrl.endsWith(".log")) {
            return true;
        }else if(lowerUrl.endsWith(".gif")){
            return true;
        }
        return false;
    }

    /**
     * Uses the same download test and naming rule as handleUrl, but finishes nothing and returns
     * nothing; every other link opens in WebViewActivity.
     */
    public void openInWebView(String originalUrl) {

        final String url;
        final boolean isDownloadable = isDownloadable(originalUrl);
        final boolean isDocument = isDocument(originalUrl);
        if (isDownloadable || isDocument) {
            final String rawDocumentName = originalUrl.substring(originalUrl.lastIndexOf("/") + 1);
            final String documentName;
            if (isDocument) {
                final String[] split = rawDocumentName.split("\\?");
                documentName = split[0];
            } else {
                documentName = rawDocumentName;
            }
            FileDownloader.downloadFile(context, originalUrl, documentName, "");
        } else {
            final Intent intent = new Intent(context, WebViewActivity.class);
            // A link that contains "_/tiny/" and is on the configured server's host gets the
            // session auth token and isMobileWebView=true appended as a new query string. Links to
            // other hosts never receive the token.
            if (originalUrl.contains("_/tiny/") && isServerUrl(originalUrl)) {
                url = originalUrl + "?authToken=" + UserSession.getInstance().getAuthToken() + "&isMobileWebView=true";
            } else {
                url = originalUrl;
            }
            intent.putExtra("Web_URL", url);
            context.startActivity(intent);
        }
    }

    // Tells whether the url points to the same host as the configured server
    private boolean isServerUrl(String url) {
        // Both hosts come from Uri.parse. A relative or hostless URL yields a null host, which
        // makes the result false.
        final String baseHost = Uri.parse(AppUtils.getBaseUrl(context)).getHost();
        final String host = Uri.parse(url).getHost();
        return baseHost != null && host != null && baseHost.equalsIgnoreCase(host);
    }
}
