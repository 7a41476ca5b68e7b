/*
 * Builds a Glide image URL that carries the current session's credentials, so an image request
 * sends the same auth token, CSRF header, platform tag, referer and cookies as the app's REST
 * calls.
 */
package com.valmeza.android.storepulse.utils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager;
import com.valmeza.android.components.RSPApplication;

import account.settings.store.AccountConfig;

public class AuthGlideUrlFactory {
    public static GlideUrl buildGlideUrl(String url, boolean isFromPulseModule) {
        LazyHeaders.Builder authRESTEndPoint = new LazyHeaders.Builder();

        authRESTEndPoint.addHeader("authToken", UserSession.getInstance().getAuthToken());
        // The CSRF header reuses the session auth token as its value.
        authRESTEndPoint.addHeader("X-valmeza-csrf-token-X", UserSession.getInstance().getAuthToken());
        authRESTEndPoint.addHeader("X-valmeza-originating-platform", "mobile-app-android");
        // The referer is the configured URL for id 768 when the request comes from the pulse
        // module, otherwise the URL for id 512.
        authRESTEndPoint.addHeader("Referer", isFromPulseModule ? new AccountConfig(RSPApplication.getContext()).getUrlWithSlashById(768) : new AccountConfig(RSPApplication.getContext()).getUrlWithSlashById(512));
        // Cookies are read from the shared cookie store when the URL is built, so the URL carries
        // the cookies present at that moment.
        authRESTEndPoint.addHeader("Cookie",CookieStoreManager.Companion.getInstance(RSPApplication.getContext()).getCookieString());
        return new GlideUrl(url, authRESTEndPoint.build());
    }
}
