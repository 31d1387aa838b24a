/*
 * Drives an in-app web page for cloud account actions (sign-in, account deletion, sign-out) and
 * catches the redirect that ends the flow. An implementer supplies the context, the web view,
 * logging switches, finish and a receiver for the returned URL. loadAccountPage reads the action,
 * token and client ID from a Bundle, builds the matching URL from CloudAuthUrls, configures the
 * web view and loads the URL. Navigations the page attempts are routed through handleUrl to
 * handleRedirectUrl, which lets ordinary pages load but stops at URLs starting with "intent". With
 * no active network, a dialog is shown instead, and dismissing it finishes.
 */
package com.gartaro.mobileappkit.cloud;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import app.cloud.CloudAuthUrls;

import app.util.AppLog;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import network.SubnetCalculator;

import resources.AppResources;

public interface AccountWebController {
    /**
     * Selects which account URL loadAccountPage builds; it arrives in the arguments Bundle under
     * "account_action".
     */
    public enum AccountAction {
        LOGIN, DELETE_ACCOUNT, LOGOUT
    }

    Context getContext();

    WebView getWebView();

    String getLogTag();

    boolean isLoggingEnabled();

    /**
     * Called after an "intent" URL is intercepted or the no-network dialog is dismissed.
     */
    void finish();

    /**
     * Receives the full intercepted URL, only when it begins with the redirect URI.
     */
    void returnLoginUrl(String loginURLString);

    /**
     * Returns true when the URL is consumed. Any URL starting with "intent" (case-sensitive) is
     * consumed and ends the flow, whether or not it matches the redirect URI. For example, an
     * https page returns false and the web view loads it normally.
     */
    private boolean handleRedirectUrl(String uriString) {
        if (isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "shouldOverrideRequest( uriString = " + uriString + " )");
        }
        if (!StringsKt.startsWith(uriString, "intent", false)) {
            return false;
        }
        try {
            CloudAuthUrls appCloudUrls = CloudAuthUrls.INSTANCE;
            Context context = getContext();

            // Comparing by prefix keeps any query part after the redirect URI in the string handed
            // to returnLoginUrl.
            String redirectUriForCompare = appCloudUrls.getRedirectUriString(context);
            if (StringsKt.startsWith(uriString, redirectUriForCompare, false)) {
                returnLoginUrl(uriString);
            }
        } catch (Exception e) {
            // The Kotlin helpers may throw URISyntaxException without declaring it; anything else is rethrown
            if (!(e instanceof URISyntaxException)) {
                throw e;
            }
            // A URISyntaxException is only printed, and the flow still finishes below without a
            // result.
            e.printStackTrace();
        }
        // finish also runs when the URL did not match the redirect URI, so any other intent URL
        // closes the page without a result.
        finish();
        return true;
    }

    /**
     * Adapts finish to the dialog button listener signature; both arguments are ignored.
     */
    private void finishFromDialog(DialogInterface dialog, int which) {
        finish();
    }

    default void loadAccountPage(Bundle args) {
        Intrinsics.checkNotNullParameter(args, "arguments");
        // The current time in milliseconds, as text, is passed to the authorize and sign-out URLs.
        String timestampString = String.valueOf(System.currentTimeMillis());
        Serializable actionObj = args.getSerializable("account_action");
        // Any value under "account_action" that is not an AccountAction, including no value at
        // all, is discarded so the fallback below applies.
        if (!(actionObj instanceof AccountAction)) {
            actionObj = null;
        }
        AccountAction accountAction = (AccountAction) actionObj;
        // A missing action defaults to sign-out.
        if (accountAction == null) {
            accountAction = AccountAction.LOGOUT;
        }
        String accessToken = null;
        // Only account deletion and sign-out read the access token; sign-in always builds its URL
        // without one.
        switch (accountAction) {
            case DELETE_ACCOUNT:
            case LOGOUT:
                accessToken = args.getString("access_token");
                break;
            case LOGIN:
                accessToken = null;
                break;
        }
        // An absent token or client ID becomes an empty string rather than null when the URLs are
        // built.
        if (accessToken == null) {
            accessToken = "";
        }
        Context context = getContext();
        String clientId = args.getString("client_id");
        if (clientId == null) {
            clientId = "";
        }
        CloudAuthUrls appCloudUrls = CloudAuthUrls.INSTANCE;
        String redirectUri = appCloudUrls.getRedirectUriString(context);
        if (isLoggingEnabled()) {
            AppLog.debug(getLogTag(), "Redirect URL : " + redirectUri );
        }
        String urlString;
        // The default branch cannot be reached for the three enum values, but it lets urlString be
        // definitely assigned.
        switch (accountAction) {
            case LOGIN:
                urlString = appCloudUrls.authorizeUrl(clientId, redirectUri, timestampString, true);
                break;
            case DELETE_ACCOUNT:
                urlString = appCloudUrls.deleteAccountUrl(accessToken, clientId, redirectUri);
                break;
            case LOGOUT:
                urlString = appCloudUrls.signOutUrl(accessToken, clientId, redirectUri, timestampString);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Without an active network nothing is loaded, and the user is told through a dialog.
        if (SubnetCalculator.INSTANCE.hasActiveNetwork(context)) {
            WebView webView = getWebView();
            // When getWebView returns null, the URL is built but nothing is loaded and no dialog
            // appears.
            if (webView != null) {
                WebSettings webSettings = webView.getSettings();
                // JavaScript and DOM storage are on for the account pages. File access is off, and
                // HTTP content inside HTTPS pages is refused.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setAllowFileAccess(false);
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                // The platform default user agent is passed through cleanUserAgent before it is
                // applied.
                String userAgent = WebSettings.getDefaultUserAgent(context);
                Intrinsics.checkNotNull(userAgent);
                webSettings.setUserAgentString(appCloudUrls.cleanUserAgent(userAgent));
                if (isLoggingEnabled()) {
                    // This switch is static, so remote debugging is turned on for every WebView in
                    // the process, not just this one.
                    WebView.setWebContentsDebuggingEnabled(true);
                }
                WebViewClient webViewClient = new WebViewClient() {
                    // Logs the request URI and its Referer header, and only when logging is
                    // enabled.
                    private void logWebRequest(WebResourceRequest webResourceRequest) {
                        Uri requestUri = webResourceRequest.getUrl();

                        if (isLoggingEnabled()) {
                            AppLog.debug(getLogTag(), "onWebRequest( webResourceRequest = " + webResourceRequest + " ( uri = " + requestUri + " )");
                            Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
                            AppLog.debug(getLogTag(), "Referrer : " + (requestHeaders != null ? requestHeaders.get("Referer") : null));

                        }

                    }
                    @Override
                        public void onLoadResource(WebView webView, String urlString) {
                                Intrinsics.checkNotNullParameter(webView, "webView");
                                Intrinsics.checkNotNullParameter(urlString, "urlString");
                        if (isLoggingEnabled()) {
                            AppLog.debug(getLogTag(), "onLoadResource( webView = " + webView + ", urlString = " + urlString + " )");
                        }
                        super.onLoadResource(webView, urlString);
                    }

                    @Override
                    public void onPageFinished(WebView webView, String urlString) {
                        Intrinsics.checkNotNullParameter(webView, "webView");
                        Intrinsics.checkNotNullParameter(urlString, "urlString");

                        if (isLoggingEnabled()) {
                            AppLog.debug(getLogTag(), "onPageFinished( webView = " + webView + ", urlString = " + urlString + " )");
                        }
                        super.onPageFinished(webView, urlString);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
                        Intrinsics.checkNotNullParameter(urlString, "urlString");

                        if (isLoggingEnabled()) {
                            AppLog.debug(getLogTag(), "shouldOverrideUrlLoading( webView = " + webView + ", urlString = " + urlString + " )");
                        }
                        Uri targetUri = Uri.parse(urlString);
                        return handleUrl(AccountWebController.this, targetUri.toString());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        Intrinsics.checkNotNullParameter(webView, "webView");

                        // A null request or URI returns false, which lets the web view load
                        // normally.
                        if (webResourceRequest != null) {
                            Uri requestUri = webResourceRequest.getUrl();

                            if (requestUri != null) {

                                if (isLoggingEnabled()) {
                                    AppLog.debug(getLogTag(), "shouldOverrideUrlLoading( webView = " + webView + ", webResourceRequest = " + webResourceRequest + " ( uri = " + requestUri + " ) )");
                                }
                                Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
                                if (requestHeaders != null) {
                                    if (isLoggingEnabled()) {
                                        AppLog.debug(getLogTag(), "  Referrer policy = " + requestHeaders.get("Referrer-Policy"));
                                    }

                                    logWebRequest(webResourceRequest);

                                }


                            // handleUrl runs whether or not headers are present; only the logging
                            // depends on them.
                            return handleUrl(AccountWebController.this, requestUri.toString());
                            }
                        }

                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                        Intrinsics.checkNotNullParameter(webView, "webView");
                        Intrinsics.checkNotNullParameter(webResourceRequest, "webResourceRequest");
                        Intrinsics.checkNotNullParameter(webResourceError, "webResourceError");

                        if (isLoggingEnabled()) {
                            AppLog.debug(getLogTag(), "onReceivedError( webView = " + webView + ", webResourceRequest = " + webResourceRequest + ", webResourceError = " + webResourceError + " )");
                        }
                        super.onReceivedError(webView, webResourceRequest, webResourceError);

                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                        Intrinsics.checkNotNullParameter(webView, "webView");
                        Intrinsics.checkNotNullParameter(webResourceRequest, "webResourceRequest");
                        Uri requestUri = webResourceRequest.getUrl();

                        if (isLoggingEnabled()) {
                            AppLog.debug(getLogTag(), "shouldInterceptRequest( webView = " + webView + ", webResourceRequest = " + webResourceRequest + " ( uri = " + requestUri + " ) )");
                        }

                        logWebRequest(webResourceRequest);

                        // Requests are only logged here, and loading falls back to the default
                        // behaviour.
                        return super.shouldInterceptRequest(webView, webResourceRequest);
                    }

                };
                // The client is set before loadUrl, so the first navigation and its redirects are
                // already watched.
                webView.setWebViewClient(webViewClient);
                webView.loadUrl(urlString);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(AppResources.noNetworkTitle);
            builder.setMessage(AppResources.noNetworkMessage);
            // Dismissing the dialog ends the flow without a result.
            builder.setPositiveButton(AppResources.dismissButton, (dialog, which) -> finishFromDialog(dialog, which));
            builder.show();
        }
    }

    /**
     * Lets the web view client reach handleRedirectUrl and returns its consumed flag.
     */
    public static boolean handleUrl(AccountWebController controller, String uriString) {

        return controller.handleRedirectUrl(uriString);
    }
}
