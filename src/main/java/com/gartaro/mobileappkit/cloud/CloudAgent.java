/*
 * Gives the app one entry point to a cloud service. It drives login and logout, either through an
 * in-app account screen or an AppAuth browser flow, and hands file, profile and device requests to
 * a background agent thread. Each request method only passes a block to runOnAgentThreadAsync,
 * which runs it on the current CloudAgentApi, or logs a warning when no thread is set, so
 * startAgentThread must come first. The *Sync variants wrap the raw (result, item) callback and
 * pass only successful payloads to a one-argument listener. CloudSession holds tokens, user and
 * login flags under its own lock and is shared with the agent thread, while ErrorReporter lets
 * that thread post log lines, errors and auth results onto the main looper.
 */
package com.gartaro.mobileappkit.cloud;

import app.cloud.CloudAuthUrls;
import app.cloud.CloudCredentials;

import app.project.ProjectVisibility;

import app.util.AppLog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.gartaro.mobileappkit.cloud.model.User;
import com.gartaro.mobileappkit.cloud.model.api.APIFileResponse;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.MapsKt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import tracking.EventTracker;

import auth.AuthIntentFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;

import retrofit2.Response;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class CloudAgent {
    /**
     * Fixed to false in the static initializer; every trace call through logDelegate in this class
     * is guarded by it.
     */
    private static final boolean debugLogging;
    /**
     * Takes (tag, message) and forwards to AppLog.debug; ErrorReporter.logDebug reaches it through
     * the companion without checking debugLogging.
     */
    private static final Function2 logDelegate;
    /**
     * Fixed to false; inside this class it is read only by CloudSession.setLoggingIn, which logs
     * flag changes when it is set.
     */
    private static final boolean mockServer;
    /**
     * Fixed to false and only exposed through getOfflineMode and the companion.
     */
    private static final boolean offlineMode;
    public static final Companion companion = new Companion(null);
    /**
     * The client id is read as getClientId().decrypt() each time a login, logout or account-screen
     * request is built, and the whole object is handed to the agent thread at launch.
     */
    private final CloudCredentials cloudSecret;
    private final Context context;
    /**
     * Receives (QueryType, Throwable); while it is null, reportError only writes the error to the
     * log.
     */
    private Function2 onErrorListener;
    /**
     * Receives (User, Boolean), where the Boolean is true only when the session has full
     * credentials and its loggedIn flag set.
     */
    private Function2 onUserStateListener;
    private final String appVersionName;
    private final ErrorReporter errorReporter;
    /**
     * Shared with the agent thread created in startThreadSync, so every read and write goes
     * through CloudSession's synchronized accessors.
     */
    private final CloudSession session;
    /**
     * Chooses the flow: true uses the account screen and its result launcher, false uses AppAuth
     * intents and the onActivityResult request codes.
     */
    private final boolean useCloudAccount;
    /**
     * Bound to the main looper, so postToMainThread runs its block on the UI thread whichever
     * thread posts it.
     */
    private final Handler mainHandler;
    /**
     * Set only by startLoginActivity in account mode and cleared when that activity is destroyed;
     * startLogin launches nothing while it is null.
     */
    private ActivityResultLauncher loginLauncher;
    /**
     * Written by startThreadSync and, as null, by ErrorReporter.clearAgentThread from another
     * thread; readers copy it into a local once so a concurrent clear cannot null it between the
     * check and the call.
     */
    private volatile CloudAgentThread.CloudAgentApi agentThread;
    /**
     * The listener of the most recent startLoginActivity call; it is read at delivery time, so
     * results go to whichever screen registered last.
     */
    private AuthorisationResultListener authorisationListener;

    /**
     * Holds the authorize, token and end-session endpoints shared by startLogin and startLogout.
     */
    private static final AuthorizationServiceConfiguration authConfig;

    static {
        boolean isDebug = false;
        debugLogging = isDebug;
        mockServer = false;
        // Adapts AppLog.debug to the two-argument Function2 used as logDelegate. Both arguments
        // must be non-null Strings; anything else fails the cast or the null check.
        final class DebugLogReference extends FunctionReferenceImpl implements Function2 {
            DebugLogReference(Object instance) {
                // Arity 2, bound to the given receiver; the name and descriptor identify
                // AppLog.debug for Kotlin reflection.
                super(2, instance, AppLog.class, "debug",
                        "debug(Ljava/lang/String;Ljava/lang/String;)V", 0);
            }

            @Override
            public Object invoke(Object receiver, Object argument) {
                logDebug((String) receiver, (String) argument);
                return Unit.INSTANCE;
            }

            public final void logDebug(String tag, String message) {
                Intrinsics.checkNotNullParameter(tag, "p0");
                Intrinsics.checkNotNullParameter(message, "p1");
                AppLog.debug(tag, message);
            }
        }

        // Bound to AppLog.INSTANCE, so each invoke ends in the static AppLog.debug call.
        logDelegate = new DebugLogReference(AppLog.INSTANCE) ;
        offlineMode = false;
        // Each endpoint passes through CloudAuthUrls.cloudUrl before parsing; the registration
        // endpoint is null, so only authorize, token and end-session endpoints are configured.
        authConfig = new AuthorizationServiceConfiguration(
                Uri.parse(CloudAuthUrls.INSTANCE.cloudUrl("https://connect.cloud-login.example/oauth2/authorize")),
                Uri.parse(CloudAuthUrls.INSTANCE.cloudUrl("https://connect.cloud-login.example/oauth2/token")),
                null,
                Uri.parse(CloudAuthUrls.INSTANCE.cloudUrl("https://connect.cloud-login.example/oauth2/token/signout"))
        );
    }

    /**
     * Static bridges such as this one let ErrorReporter's posted lambdas reach private members of
     * the outer instance.
     */
    public static final void notifyUserStateFor(CloudAgent cloudAgent) {
        cloudAgent.invokeUserStateListener();
    }

    public static final void postErrorMessage(CloudAgent cloudAgent, QueryType queryType, String message) {
        cloudAgent.reportErrorMessage(queryType, message);
    }

    /**
     * Passing null, as clearAgentThread does, makes every later request fall back to the "not
     * started" warning until startAgentThread runs again.
     */
    public static final void setAgentThread(CloudAgent cloudAgent, CloudAgentThread.CloudAgentApi api) {
        cloudAgent.agentThread = api;
    }

    public static final AuthorisationResultListener getAuthorisationListener(CloudAgent cloudAgent) {
        return cloudAgent.authorisationListener;
    }

    /**
     * Entry point for the redirect URL from the account screen's launcher; parsing cannot yield
     * null here, so the work is done by handleLoginUri.
     */
    public final void handleLoginUrl(String urlString) {
        Intrinsics.checkNotNullParameter(urlString, "urlString");
        Uri parsedUri = Uri.parse(urlString);
        Intrinsics.checkNotNullExpressionValue(parsedUri, "parse(...)");
        this.handleLoginUri(parsedUri);
    }

    /**
     * Wraps the text in a RuntimeException so the error listener always gets a Throwable.
     */
    private void reportErrorMessage(QueryType queryType, String message) {
        this.reportError(queryType, new RuntimeException(message));
    }

    public final boolean isLoggingIn() {
        return session.getLoggingIn();
    }

    /**
     * True as soon as access token, refresh token and user are all set; unlike the user-state
     * Boolean, it ignores the session's loggedIn flag.
     */
    public final boolean isLoggedIn() {
        return session.hasCredentials();
    }

    public static final Function2 getLogDelegate() {
        return logDelegate;
    }

    /**
     * Safe to call repeatedly: a second call keeps the running agent thread and only logs when
     * debugLogging is on.
     */
    public final void startAgentThread() {
        startThreadSync();
    }

    public static final boolean getMockServer() {
        return mockServer;
    }

    public static final boolean getOfflineMode() {
        return offlineMode;
    }

    /**
     * In account mode this must run before startLogin, because it creates the launcher that
     * startLogin needs. In both modes it stores the listener that login results and failures are
     * sent to.
     */
    public final void startLoginActivity(ComponentActivity activity, AuthorisationResultListener authorisationResultListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(authorisationResultListener, "authorisationResultListener");
        this.authorisationListener = authorisationResultListener;
        if (useCloudAccount) {
            // Cancelling the account screen clears loggingIn and reports a failure with no
            // throwable; a returned URL goes through the same code-extraction path as
            // handleLoginUrl.
            loginLauncher = CloudAccountActivity.Companion.registerLoginLauncher(
                    activity,
                    () -> {
                        handleAuthCancelled(authorisationResultListener);
                        return Unit.INSTANCE;
                    },
                    urlString -> {
                        this.handleLoginUrl((String) urlString);
                        return Unit.INSTANCE;
                    }
            );
        }
        // A finished screen's listener and launcher are not kept: its launcher is unregistered.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // The identity check keeps a newer screen's listener when an older activity is
            // destroyed after it was replaced.
            if (event == Lifecycle.Event.ON_DESTROY && authorisationListener == authorisationResultListener) {
                authorisationListener = null;
                loginLauncher = null;
            }
        });
    }

    /**
     * loggingIn is set before either branch; it is cleared here by handleAuthCancelled or by the
     * failure path of onActivityResult.
     */
    public final void startLogin(ComponentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        session.setLoggingIn(true);

        if (useCloudAccount) {
            ActivityResultLauncher launcher = loginLauncher;
            if (launcher != null) {
                // Mask 8 sets bit 3, so the fourth argument, passed as null, takes its default;
                // the launcher is the one registered in startLoginActivity.
                CloudAccountActivity.CloudAccountLauncher.launch$default(
                        CloudAccountActivity.Companion, activity, AccountWebController.AccountAction.LOGIN, CloudAccountActivity.DisplayMode.INSET, null, cloudSecret.getClientId().decrypt(), launcher, 8, null
                );
            }
        } else {
            AuthorizationRequest.Builder authRequestBuilder;
            CloudAuthUrls urls;

            // Response type "code" asks for an authorization code, which onActivityResult later
            // forwards to the agent thread.
            authRequestBuilder = new AuthorizationRequest.Builder(
                    authConfig,
                    cloudSecret.getClientId().decrypt(),
                    "code",
                    (urls = CloudAuthUrls.INSTANCE).getRedirectUri(activity)
            );

            authRequestBuilder.setScope(urls.getScopes());
            String[] prompts = urls.getPrompts();
            // setPromptValues takes varargs, so the prompts are passed as a fresh copy of the
            // array.
            authRequestBuilder.setPromptValues(Arrays.copyOf(prompts, prompts.length));
            // A max_age of 0 is the OpenID Connect request for a fresh sign-in instead of reusing
            // an earlier one; the other two values are sent as given.
            authRequestBuilder.setAdditionalParameters(MapsKt.mapOf(
                    new Pair<>("max_age", "0"),
                    new Pair<>("max_auth_age", "0"),
                    new Pair<>("bpc", "true")
            ));

            AuthorizationRequest authRequest = authRequestBuilder.build();
            Intrinsics.checkNotNullExpressionValue(authRequest, "build(...)");
            AuthIntentFactory authIntentFactory = new AuthIntentFactory(activity);
            Intent intent = authIntentFactory.createAuthIntent(authRequest);

            // Request code 23 is what onActivityResult matches to pick up this login result.
            activity.startActivityForResult(intent, 23);
        }

        // Mask 2 sets bit 1, so the false argument is replaced by its default; runs in both modes,
        // even when no launcher was registered.
        EventTracker.trackEvent$default(EventTracker.INSTANCE, context, false, 2, null);
    }

    /**
     * In account mode the logout query runs and all WebView cookies are removed. Otherwise an
     * end-session intent is launched with code 33, and local logout starts at once, without the
     * server query or cookie removal and without waiting for the browser result.
     */
    public final void startLogout(ComponentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (useCloudAccount) {
            logOutInternal(true, true);
        } else {
            // Set before launching the end-session intent; onActivityResult clears it on the
            // failure path.
            session.setLoggingIn(true);

            EndSessionRequest.Builder endSessionRequestBuilder = new EndSessionRequest.Builder(authConfig);

            CloudAuthUrls urls = CloudAuthUrls.INSTANCE;

            endSessionRequestBuilder.setPostLogoutRedirectUri(urls.getRedirectUri(activity));

            String accessToken = session.getAccessToken();

            // Without an access token the end-session request carries only the post-logout
            // redirect URI and none of the extra parameters.
            if (accessToken != null) {
                Map<String, String> values = MapsKt.mapOf(
                        new Pair<>("token", accessToken),
                        new Pair<>("client_id", this.cloudSecret.getClientId().decrypt()),
                        new Pair<>("redirect_uri", urls.getRedirectUriString(activity)),
                        new Pair<>("response_type", "code"),
                        new Pair<>("scope", urls.getScopes()),
                        new Pair<>("max_age", "0"),
                        new Pair<>("max_auth_age", "0"),
                        new Pair<>("bpc", "true")
                );

                endSessionRequestBuilder.setAdditionalParameters(values);
            }

            EndSessionRequest endSessionRequest = endSessionRequestBuilder.build();
            Intrinsics.checkNotNullExpressionValue(endSessionRequest, "build(...)");

            Intent intent = new AuthIntentFactory(activity).createEndSessionIntent(endSessionRequest);

            activity.startActivityForResult(intent, 33);

            // Runs right after the intent is started, so local logout does not depend on the user
            // finishing the browser step.
            logOutInternal(false, false);
        }
    }

    /**
     * Never runs the server logout query; cookies are removed only in account mode.
     */
    public final void logOut() {
        logOutInternal(false, useCloudAccount);
    }

    public static final boolean getDebugLogging() {
        return debugLogging;
    }

    /**
     * The listener is told a URI arrived before the code is checked, so it hears about URIs
     * without a code too. For "...?code=abc" the agent thread receives "abc"; with no code an
     * OTHER error goes to the error listener; with a code but no agent thread the code is dropped
     * silently.
     */
    private void handleLoginUri(Uri uri) {
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "onLoginURIReceived( uri = " + uri + " )");
        }

        AuthorisationResultListener listener = authorisationListener;

        if (listener != null) {
            listener.onAuthorisationUriReceived();
        }

        String code = getAuthorisationCode(uri);

        if (code != null) {
            CloudAgentThread.CloudAgentApi api = agentThread;

            if (api != null) {
                api.onLoginAuthorisationCodeReceived2(code);
            }
        } else {
            reportErrorMessage(QueryType.OTHER, "Authorisation code not found");
        }
    }

    /**
     * Unwraps the Kotlin block so mainHandler can post it as a Runnable.
     */
    private static void runBlock(Function0 action) {
        action.invoke();
    }

    /**
     * Fires once right away with the current state, so a new listener does not have to wait for
     * the next change; null is accepted and silences updates.
     */
    public final void setUserStateListener(Function2 onUserStateListener) {
        this.onUserStateListener = onUserStateListener;
        notifyUserState();
    }

    /**
     * The agent thread is not started here; requests do nothing until startAgentThread is called.
     */
    public CloudAgent(Context context, String appVersionName, boolean useCloudAccount, CloudCredentials cloudSecret) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appVersionName, "appVersionName");
        Intrinsics.checkNotNullParameter(cloudSecret, "cloudSecret");
        this.context = context;
        this.appVersionName = appVersionName;
        this.useCloudAccount = useCloudAccount;
        this.cloudSecret = cloudSecret;

        this.errorReporter = new ErrorReporter();
        this.session = new CloudSession(context, appVersionName, useCloudAccount);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void notifyUserState() {
        invokeUserStateListener();
    }

    public final void setErrorListener(Function2 onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * Returns true only when this call launched the thread, and false when one was already set.
     */
    private boolean startThreadSync() {
        boolean wasNotStarted;

        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "startThreadSync()");
        }

        if (agentThread == null) {
            agentThread = CloudAgentThread.Launcher.launch(
                    session,
                    errorReporter,
                    cloudSecret
            );
            wasNotStarted = true;
        } else {
            wasNotStarted = false;
        }

        return wasNotStarted;
    }

    /**
     * Writes the session's loggedIn flag, which together with full credentials decides the Boolean
     * the user-state listener gets, and then notifies it.
     */
    public final void setLoggingInAndNotify(boolean isLoggedIn) {
        session.setLoggedIn(isLoggedIn);
        notifyUserState();
    }

    /**
     * Always logs first; the listener runs on the calling thread, which is the main thread when
     * the call arrives through ErrorReporter.reportErrorStatus.
     */
    private void reportError(QueryType queryType, Throwable throwable) {
        AppLog.error("CloudAgent", "onError : queryType = " + queryType + ", throwable = " + throwable);

        Function2 listener = onErrorListener;

        if (listener != null) {
            listener.invoke(queryType, throwable);
        }
    }

    /**
     * User and flag come from one synchronized getUserState call, so the listener never sees a
     * user from one state paired with a flag from another.
     */
    private final void invokeUserStateListener() {
        Pair state = session.getUserState();
        User user = (User) state.getFirst();
        boolean loggedIn = ((Boolean) state.getSecond()).booleanValue();
        Function2 listener = onUserStateListener;

        if (listener != null) {
            listener.invoke(user, loggedIn);
        }


    }

    /**
     * Mask 1 selects a null throwable, so the listener gets onCloudLoginFail(null) for a cancel.
     */
    private final void handleAuthCancelled(AuthorisationResultListener listener) {
        session.setLoggingIn(false);
        AuthorisationResultListener.onCloudLoginFail$default(listener, null, 1, null);
    }

    /**
     * getQueryParameter returns the first decoded "code" value, or null when the URI has none.
     */
    private final String getAuthorisationCode(Uri uri) {
        return uri.getQueryParameter("code");
    }

    /**
     * The block always runs later from the main queue, even when the caller is already on the main
     * thread.
     */
    public final void postToMainThread(Function0 action) {
        Intrinsics.checkNotNullParameter(action, "block");
        mainHandler.post(() -> runBlock(action));
    }

    /**
     * Hands the item to the listener only for RESPONSE_SUCCESS with a non-null item; otherwise it
     * throws to whoever invoked the result callback. For example, a success status with code 200
     * and a null list throws "Invalid result : type = RESPONSE_SUCCESS, response code = 200, item
     * = null".
     */
    private void deliverResult(CloudResult cloudResult, Object item, Function1 callback) {
        if (cloudResult.getStatus() == ResultStatus.RESPONSE_SUCCESS && item != null) {
            callback.invoke(item);
        } else {
            ResultStatus status = cloudResult.getStatus();
            Integer code = cloudResult.getCode();
            throw new RuntimeException(
                    "Invalid result : type = " + status + ", response code = " + code + ", item = " + item
            );
        }
    }

    /**
     * Callers get the raw (CloudResult, item) pair, failures included; getFileAsStringSync wraps
     * this to deliver only the string.
     */
    public final void downloadFile(String urlString, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(urlString, "urlString");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        runOnAgentThreadAsync(api -> {
            ((CloudAgentThread.CloudAgentApi) api).getFileAsStringSync2(urlString, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    /**
     * The listener receives the bytes only on RESPONSE_SUCCESS with a non-null payload; other
     * results throw in deliverResult instead. The same holds for every Sync method below, except
     * that deleteFileSync hands over any response.
     */
    public final void getProfileSync(ProjectVisibility fixtureProfileType, String uid, long waitTimeoutMillis, Function1 onProfileBytesListener) {
        Intrinsics.checkNotNullParameter(fixtureProfileType, "fixtureProfileType");
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(onProfileBytesListener, "onProfileBytesListener");
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "getProfileSync( fixtureProfileType = " + fixtureProfileType + ", uid = " + uid + ", waitTimeoutMillis = " + waitTimeoutMillis + ", onProfileBytesListener )");
        }

        // The two-argument callback from getProfile is narrowed to the byte array; the cast fails
        // if the agent delivers another type.
        this.getProfile(fixtureProfileType, uid, waitTimeoutMillis, (result, item) -> {
            deliverBytesResponse(this, onProfileBytesListener, (CloudResult) result, (byte[]) item);
            return Unit.INSTANCE;
        });
    }

    // Bit 2 of the mask selects the default timeout.
    public static void getProfileSync$default(CloudAgent cloudAgent, ProjectVisibility fixtureProfileType, String uid, long waitTimeoutMillis, Function1 onProfileBytesListener, int mask, Object marker) {
        // For example, mask 4 turns a passed 0 into a 60000 ms timeout, while mask 0 keeps the
        // caller's value.
        cloudAgent.getProfileSync(fixtureProfileType, uid, (mask & 4) != 0 ? 60000L : waitTimeoutMillis, onProfileBytesListener);
    }

    public final void getFilesSync(String fileTypeName, boolean includePublicFiles, boolean includeDeletedFiles, int fileLimit, long waitTimeoutMillis, Function1 onFilesListener) {
        Intrinsics.checkNotNullParameter(fileTypeName, "fileTypeName");
        Intrinsics.checkNotNullParameter(onFilesListener, "onFilesListener");
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "getFilesOrThrowSync( fileTypeName = " + fileTypeName + ", includeDeletedFiles = " + includeDeletedFiles + ", fileLimit = " + fileLimit + ", waitTimeoutMillis = " + waitTimeoutMillis + ", onFilesListener )");
        }

        // Narrows the raw callback to a List for the one-argument listener; failures throw in
        // deliverResult.
        this.getFiles(fileTypeName, includePublicFiles, includeDeletedFiles, fileLimit, waitTimeoutMillis, (result, item) -> {
            deliverFileListResponse(this, onFilesListener, (CloudResult) result, (List) item);
            return Unit.INSTANCE;
        });
    }

    // Each mask bit selects the default value of one optional parameter.
    public static void getFilesSync$default(CloudAgent cloudAgent, String fileTypeName, boolean includePublicFiles, boolean includeDeletedFiles, int fileLimit, long waitTimeoutMillis, Function1 onFilesListener, int mask, Object marker) {
        // For example, mask 0x18 gives fileLimit -1 and a 60000 ms timeout while keeping both
        // passed flags.
        cloudAgent.getFilesSync(fileTypeName, (mask & 2) != 0 ? false : includePublicFiles, (mask & 4) != 0 ? false : includeDeletedFiles, (mask & 8) != 0 ? -1 : fileLimit,
                (mask & 0x10) != 0 ? 60000L : waitTimeoutMillis, onFilesListener);
    }

    public final CloudCredentials getCloudSecret() {
        return cloudSecret;
    }

    /**
     * Unlike getFilesSync, failures reach the listener as a CloudResult instead of an exception.
     */
    public final void getFiles(String fileTypeName, boolean includePublicFiles, boolean includeDeletedFiles, int fileLimit, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(fileTypeName, "fileTypeName");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        runOnAgentThreadAsync(api -> {
            ((CloudAgentThread.CloudAgentApi) api).getFilesSync2(fileTypeName, includePublicFiles, includeDeletedFiles, fileLimit, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    /**
     * The payload goes to the listener as an APIFileResponse only on success; data is left out of
     * the debug log.
     */
    public final void uploadFileSync(String name, String encoding, String type, String data, long waitTimeoutMillis, Function1 onResponseListener) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(encoding, "encoding");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(onResponseListener, "onResponseListener");
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "uploadFileOrThrowSync( name = " + name + ", encoding = " + encoding + ", type = " + type + ", data, waitTimeoutMillis = " + waitTimeoutMillis + ", onResponseListener )");
        }

        this.uploadFile(name, encoding, type, data, waitTimeoutMillis, (result, item) -> {
            deliverUploadResponse(this, onResponseListener, (CloudResult) result, (APIFileResponse) item);
            return Unit.INSTANCE;
        });
    }

    // Bit 4 of the mask selects the default timeout.
    public static void uploadFileSync$default(CloudAgent cloudAgent, String name, String encoding, String type, String data, long waitTimeoutMillis, Function1 onResponseListener, int mask, Object marker) {
        cloudAgent.uploadFileSync(name, encoding, type, data, (mask & 0x10) != 0 ? 60000L : waitTimeoutMillis, onResponseListener);
    }

    /**
     * All string arguments are null-checked here before the block is queued, so a null fails in
     * the caller's thread.
     */
    public final void uploadFile(String name, String encoding, String type, String data, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(encoding, "encoding");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        runOnAgentThreadAsync(  api -> {
            ((CloudAgentThread.CloudAgentApi) api).uploadFileSync2(name, encoding, type, data, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    /**
     * data is not null-checked in this method, unlike the other strings; updateFileSync checks it
     * before calling here.
     */
    public final void updateFile(String fileUID, String name, String encoding, String type, String data, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(fileUID, "fileUID");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(encoding, "encoding");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        runOnAgentThreadAsync(  api -> {
            ((CloudAgentThread.CloudAgentApi) api).updateFileSync2(fileUID, name, encoding, type, data, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    /**
     * Forwards to the agent thread's device-registration query and passes the raw (result, item)
     * pair to the listener.
     */
    public final void fetchUserByDevice(String deviceSerialNumber, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(deviceSerialNumber, "deviceSerialNumber");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        runOnAgentThreadAsync(  api -> {
            ((CloudAgentThread.CloudAgentApi) api).getDeviceIsRegisteredSync2(deviceSerialNumber, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    // Bit 1 of the mask selects the default timeout.
    public static void fetchUserByDevice$default(CloudAgent cloudAgent, String deviceSerialNumber, long waitTimeoutMillis, Function2 onResultListener, int mask, Object marker) {
        cloudAgent.fetchUserByDevice(deviceSerialNumber, (mask & 2) != 0 ? 60000L : waitTimeoutMillis, onResultListener);
    }

    /**
     * The deliver* helpers differ only in the item type cast before them; each one checks that the
     * result is non-null and then defers to deliverResult.
     */
    private static void deliverBytesResponse(CloudAgent cloudAgent, Function1 callback, CloudResult t, byte[] o) {
        Intrinsics.checkNotNullParameter(t, "result");
        cloudAgent.deliverResult(t, o, callback);
    }

    private static void deliverUploadResponse(CloudAgent cloudAgent, Function1 callback, CloudResult t, APIFileResponse o) {
        Intrinsics.checkNotNullParameter(t, "result");
        cloudAgent.deliverResult(t, o, callback);
    }

    private static void deliverUpdateResponse(CloudAgent cloudAgent, Function1 callback, CloudResult t, APIFileResponse o) {
        Intrinsics.checkNotNullParameter(t, "result");
        cloudAgent.deliverResult(t, o, callback);
    }

    // Any response is handed over: the listener reads its code (a 4xx or 5xx is a refused delete).
    private static void deliverDeleteResponse(CloudAgent cloudAgent, Function1 callback, CloudResult t, Response o) {
        Intrinsics.checkNotNullParameter(t, "result");
        // With a null response, deliverResult sees a null item and throws, whatever the status is.
        if (o != null) callback.invoke(o);
        else cloudAgent.deliverResult(t, o, callback);
    }

    private static void deliverStringResponse(CloudAgent cloudAgent, Function1 callback, CloudResult t, String o) {
        Intrinsics.checkNotNullParameter(t, "result");
        cloudAgent.deliverResult(t, o, callback);
    }

    private static void deliverFileListResponse(CloudAgent cloudAgent, Function1 callback, CloudResult t, List o) {
        Intrinsics.checkNotNullParameter(t, "result");
        cloudAgent.deliverResult(t, o, callback);
    }

    /**
     * Raw variant: the listener gets the result and retrofit Response even for failures.
     */
    public final void deleteFile(String fileUID, boolean deletePermanently, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(fileUID, "fileUID");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        runOnAgentThreadAsync(api -> {
            ((CloudAgentThread.CloudAgentApi) api).deleteFileAsync2(fileUID, deletePermanently, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    /**
     * Goes through deleteFile and deliverDeleteResponse, so the listener receives the Response
     * itself.
     */
    public final void deleteFileSync(String fileUID, boolean deletePermanently, long waitTimeoutMillis, Function1 onResponseListener) {
        Intrinsics.checkNotNullParameter(fileUID, "fileUID");
        Intrinsics.checkNotNullParameter(onResponseListener, "onResponseListener");
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "deleteFileOrThrowSync( fileUID = " + fileUID + ", deletePermanently = " + deletePermanently + ", waitTimeoutMillis = " + waitTimeoutMillis + ", onResponseListener )");
        }

        this.deleteFile(fileUID, deletePermanently, waitTimeoutMillis, (result, item) -> {
            deliverDeleteResponse(this, onResponseListener, (CloudResult) result, (Response) item);
            return Unit.INSTANCE;
        });
    }

    // Bit 2 of the mask selects the default timeout.
    public static void deleteFileSync$default(CloudAgent cloudAgent, String fileUID, boolean deletePermanently, long waitTimeoutMillis, Function1 onResponseListener, int mask, Object marker) {
        // For example, mask 4 gives a 60000 ms timeout; deletePermanently is always passed through
        // as given.
        cloudAgent.deleteFileSync(fileUID, deletePermanently, (mask & 4) != 0 ? 60000L : waitTimeoutMillis, onResponseListener);
    }

    /**
     * Checks data for null, unlike updateFile, and delivers the APIFileResponse only on success.
     */
    public final void updateFileSync(String fileUID, String name, String encoding, String type, String data, long waitTimeoutMillis, Function1 onResponseListener) {
        Intrinsics.checkNotNullParameter(fileUID, "fileUID");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(encoding, "encoding");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(onResponseListener, "onResponseListener");
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "updateFileOrThrowSync( fileUID = " + fileUID + ", name = " + name + ", encoding = " + encoding + ", type = " + type + ", data, waitTimeoutMillis = " + waitTimeoutMillis + ", onResponseListener )");
        }

        this.updateFile(fileUID, name, encoding, type, data, waitTimeoutMillis, (result, item) -> {
            deliverUpdateResponse(this, onResponseListener, (CloudResult) result, (APIFileResponse) item);
            return Unit.INSTANCE;
        });
    }

    // Bit 5 of the mask selects the default timeout.
    public static void updateFileSync$default(CloudAgent cloudAgent, String fileUID, String name, String encoding, String type, String data, long waitTimeoutMillis, Function1 onResponseListener, int mask, Object marker) {
        cloudAgent.updateFileSync(fileUID, name, encoding, type, data, (mask & 0x20) != 0 ? 60000L : waitTimeoutMillis, onResponseListener);
    }

    /**
     * Routes through downloadFile; a success without a string body throws in deliverResult.
     */
    public final void getFileAsStringSync(String urlString, long waitTimeoutMillis, Function1 onFileStringListener) {
        Intrinsics.checkNotNullParameter(urlString, "urlString");
        Intrinsics.checkNotNullParameter(onFileStringListener, "onFileStringListener");
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "getFileAsStringOrThrowSync( urlString = '" + urlString + "', waitTimeoutMillis = " + waitTimeoutMillis + ", onFileStringListener )");
        }

        this.downloadFile(urlString, waitTimeoutMillis, (result, item) -> {
            deliverStringResponse(this, onFileStringListener, (CloudResult) result, (String) item);
            return Unit.INSTANCE;
        });
    }

    // Bit 1 of the mask selects the default timeout.
    public static void getFileAsStringSync$default(CloudAgent cloudAgent, String urlString, long waitTimeoutMillis, Function1 onFileStringListener, int mask, Object marker) {
        cloudAgent.getFileAsStringSync(urlString, (mask & 2) != 0 ? 60000L : waitTimeoutMillis, onFileStringListener);
    }

    /**
     * Returns true once the block has run on a set agent thread; with no thread it logs the
     * warning and returns false.
     */
    private boolean isUserLoggedInSync() {
        return ((Boolean) runOnAgentThread(Boolean.FALSE, api -> {
            ((CloudAgentThread.CloudAgentApi) api).stopAgentAsync();
            return true;
        })).booleanValue();
    }

    /**
     * Passes the raw (result, item) pair to the listener; nothing is narrowed or checked here.
     */
    public final void fetchDeviceData(String deviceSerialNumber, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(deviceSerialNumber, "deviceSerialNumber");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        this.runOnAgentThreadAsync(api -> {
            ((CloudAgentThread.CloudAgentApi) api).moveDeviceRegistrationAsync(deviceSerialNumber, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    // Bit 1 of the mask selects the default timeout.
    public static void fetchDeviceData$default(CloudAgent cloudAgent, String deviceSerialNumber, long waitTimeoutMillis, Function2 onResultListener, int mask, Object marker) {
        cloudAgent.fetchDeviceData(deviceSerialNumber, (mask & 2) != 0 ? 60000L : waitTimeoutMillis, onResultListener);
    }

    /**
     * Reads agentThread once. A missing thread, or a block that returns null, logs the warning and
     * yields defaultValue. For example, with no thread, runOnAgentThread(FALSE, block) skips the
     * block and returns FALSE.
     */
    private Object runOnAgentThread(Object defaultValue, Function1 block) {
        Object result;

        CloudAgentThread.CloudAgentApi api = agentThread;

        if (api != null) {
            result = block.invoke(api);
        } else {
            result = null;
        }

        if (result == null) {
            AppLog.warn$default("CloudAgent", "Cloud Agent Thread is not available. Have you started it?", null, true, 4, null);
            result = defaultValue;
        }

        return result;
    }

    /**
     * Async blocks return Unit, so the warning appears only when no agent thread is set; the
     * result is thrown away.
     */
    private void runOnAgentThreadAsync(Function1 block) {
        runOnAgentThread(Unit.INSTANCE, block);
    }

    /**
     * The returned Boolean is discarded; the call only has effect when an agent thread is set.
     */
    public final void checkLoginState() {
        isUserLoggedInSync();
    }

    public final void getProfilesSync(ProjectVisibility fixtureProfileType, long waitTimeoutMillis, Function1 onProfilesListener) {
        Intrinsics.checkNotNullParameter(fixtureProfileType, "fixtureProfileType");
        Intrinsics.checkNotNullParameter(onProfilesListener, "onProfilesListener");
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "getProfilesSync( fixtureProfileType = " + fixtureProfileType + ", waitTimeoutMillis = " + waitTimeoutMillis + ", onProfilesListener )");
        }

        // Narrows the raw callback to a List; a failure or a null list throws in deliverResult.
        this.getProfiles(fixtureProfileType, waitTimeoutMillis, (result, item) -> {
            deliverProfilesResponse(this, onProfilesListener, (CloudResult) result, (List) item);
            return Unit.INSTANCE;
        });
    }

    // Bit 1 of the mask selects the default timeout.
    public static void getProfilesSync$default(CloudAgent cloudAgent, ProjectVisibility fixtureProfileType, long waitTimeoutMillis, Function1 onProfilesListener, int mask, Object marker) {
        // For example, mask 2 gives a 60000 ms timeout; the visibility argument is always passed
        // as given.
        cloudAgent.getProfilesSync(fixtureProfileType, (mask & 2) != 0 ? 60000L : waitTimeoutMillis, onProfilesListener);
    }

    /**
     * The request runs on the agent thread; onResultListener is called with failures as well as
     * successes.
     */
    public final void getProfiles(ProjectVisibility fixtureProfileType, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(fixtureProfileType, "fixtureProfileType");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        runOnAgentThreadAsync( api -> {
            ((CloudAgentThread.CloudAgentApi) api).getProfilesSync3(fixtureProfileType, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    private static void deliverProfilesResponse(CloudAgent cloudAgent, Function1 callback, CloudResult t, List o) {
        Intrinsics.checkNotNullParameter(t, "result");
        cloudAgent.deliverResult(t, o, callback);
    }

    /**
     * Raw variant used by getProfileSync; the item is expected to be the profile bytes.
     */
    public final void getProfile(ProjectVisibility fixtureProfileType, String uid, long waitTimeoutMillis, Function2 onResultListener) {
        Intrinsics.checkNotNullParameter(fixtureProfileType, "fixtureProfileType");
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(onResultListener, "onResultListener");
        runOnAgentThreadAsync( api -> {
            ((CloudAgentThread.CloudAgentApi) api).getProfileSync(fixtureProfileType, uid, waitTimeoutMillis, onResultListener);
            return Unit.INSTANCE;
        });
    }

    /**
     * Cookie removal does not depend on the agent thread, so it still happens when no thread is
     * set and the logout call is skipped.
     */
    private void logOutInternal(boolean executeLogOutQuery, boolean deleteAllCookied) {
        if (debugLogging) {
            logDelegate.invoke("CloudAgent", "logOut( executeLogOutQuery = " + executeLogOutQuery + ", deleteAllCookied = " + deleteAllCookied + " )");
        }
        runOnAgentThreadAsync(
                api -> {
                    ((CloudAgentThread.CloudAgentApi) api).logOutAsync(executeLogOutQuery);
                    return Unit.INSTANCE;
                }
        );
        if (deleteAllCookied) {
            CookieManager myCookieManager = CookieManager.getInstance();

            if (myCookieManager != null) {
                // A null callback means the removal finishes without notifying anyone.
                myCookieManager.removeAllCookies(null);
            }

        }
    }

    // Request code 23 is the login flow, 33 the logout flow.
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In account mode results arrive through the launcher instead, so every request code is
        // ignored here.
        if (!useCloudAccount) {
            String code = null;
            switch (requestCode) {
                case 23:
                    // -1 is Activity.RESULT_OK; a cancel or a missing intent falls to the failure
                    // path.
                    if (resultCode == -1 && data!= null) {
                        // Both fromIntent calls return null when the intent lacks their extra, so
                        // either or both may be null.
                        AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(data);
                        AuthorizationException authorizationException = AuthorizationException.fromIntent(data);

                        if (authResponse != null) {
                            code = authResponse.authorizationCode;
                        }

                        // A code is forwarded only when AppAuth reports no exception. It is
                        // dropped if no agent thread is set. A result without a code or with an
                        // exception takes the failure path after the switch.
                        if (code != null && authorizationException == null) {
                            String authorisationCode = code;
                            runOnAgentThreadAsync(
                                    api -> {
                                        ((CloudAgentThread.CloudAgentApi) api).onLoginAuthorisationCodeReceived2(authorisationCode);
                                        return Unit.INSTANCE;
                                    }
                            );
                            return;
                        }
                    }
                    break;

                case 33:
                    // An OK result with data returns here even when no code is found, so the
                    // failure path is skipped.
                    if (resultCode == -1 && data != null) {
                        Uri uri = data.getData();

                        if (uri != null) {
                            code = getAuthorisationCode(uri);
                        }

                        if (code != null) {
                            String authorisationCode = code;
                            runOnAgentThreadAsync(
                                    api -> {
                                        ((CloudAgentThread.CloudAgentApi) api).onLoginAuthorisationCodeReceived2(authorisationCode);
                                        return Unit.INSTANCE;
                                    }
                            );
                        }
                        return;
                    }
                    break;
            }
            // Reached by case 23 without a usable code, by case 33 without an OK result and data,
            // and by any other request code. It clears loggingIn and reports a failure with a null
            // throwable.
            AppLog.warn("CloudAgent", "Request code = " + requestCode + ", result code = " + resultCode + " : assuming failure");
            session.setLoggingIn(false);
            AuthorisationResultListener listener = authorisationListener;
            if (listener != null) {
                AuthorisationResultListener.onCloudLoginFail$default(listener, null, 1, null);
            }
        }
    }

    /**
     * Context, version name and mode are fixed at construction. Tokens, user and both flags are
     * mutable and read and written only through synchronized methods, so the agent thread and the
     * UI see consistent values.
     */
    public static final class CloudSession {
        private final Context context;
        private final String appVersionName;
        private final boolean useCloudAccount;
        private volatile String accessToken;
        private volatile String refreshToken;
        private volatile User user;
        private volatile boolean loggedIn;
        private volatile boolean loggingIn;

        public CloudSession(Context context, String appVersionName, boolean useCloudAccount) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(appVersionName, "appVersionName");
            this.context = context;
            this.appVersionName = appVersionName;
            this.useCloudAccount = useCloudAccount;
        }

        /**
         * True only when the three credentials are present and loggedIn is set; hasCredentials
         * alone ignores the flag.
         */
        private synchronized boolean isAuthenticated() {
            return hasCredentials() && loggedIn;
        }

        public final synchronized String getAccessToken() {
            return accessToken;
        }

        public final String getAppVersionName() {
            return appVersionName;
        }

        public final Context getContext() {
            return context;
        }

        public final synchronized boolean getLoggedIn() {
            return loggedIn;
        }

        public final synchronized String getRefreshToken() {
            return refreshToken;
        }

        /**
         * Builds the (user, authenticated) pair under one lock; the user may be non-null while the
         * Boolean is false.
         */
        public final synchronized Pair getUserState() {
            return new Pair(user, isAuthenticated());
        }

        public final boolean getUseCloudAccount() {
            return useCloudAccount;
        }

        public final synchronized User getUser() {
            return user;
        }

        /**
         * All three must be set; a session with tokens but no user counts as having no
         * credentials.
         */
        public final synchronized boolean hasCredentials() {
            return accessToken != null && refreshToken != null && user != null;
        }

        public final synchronized boolean getLoggingIn() {
            return loggingIn;
        }

        public final synchronized void setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        /**
         * Leaves the user unchanged, so hasCredentials stays true after a token refresh only when
         * a user was already stored.
         */
        public final synchronized void setTokens(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }

        /**
         * Replaces all three credentials in one locked step, so no reader sees new tokens with an
         * old user.
         */
        public final synchronized void setSession(String accessToken, String refreshToken, User user) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.user = user;
        }

        /**
         * The change is logged only when mockServer is on, which the static initializer sets to
         * false.
         */
        public final synchronized void setLoggingIn(boolean loggingIn) {
            if (CloudAgent.companion.isMockServer()) {
                AppLog.debug("CloudAgent", "Changing isLoggingIn : " + this.loggingIn + " -> " + loggingIn);
            }
            this.loggingIn = loggingIn;
        }
    }

    /**
     * Inner class tied to one CloudAgent; the agent thread calls it to marshal log lines, errors
     * and auth events onto the main looper.
     */
    public final class ErrorReporter {
        /**
         * Posts to the main thread and logs even when debugLogging is off, because it bypasses
         * that check.
         */
        public final void logDebug(String tag, String message) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(message, "message");
            postToMainThread(() -> {
                CloudAgent.companion.getLogDelegate().invoke(tag, message);
                return Unit.INSTANCE;
            });
        }

        /**
         * The error reaches reportError on the main thread wrapped in a RuntimeException.
         */
        public final void reportErrorStatus(QueryType queryType, String message) {
            Intrinsics.checkNotNullParameter(queryType, "queryType");
            Intrinsics.checkNotNullParameter(message, "message");
            CloudAgent cloudAgent = CloudAgent.this;
            postToMainThread(() -> {
                CloudAgent.postErrorMessage(cloudAgent, queryType, message);
                return Unit.INSTANCE;
            });
        }

        // Bits 2 to 4 of the mask select null for cause, response and response body.
        public static void reportQueryError$default(ErrorReporter errorReporter, QueryType queryType, String queryDescription, String cause, Response response, Object responseBody, boolean reportToUser, int mask, Object marker) {
            errorReporter.reportQueryError(queryType, queryDescription, (mask & 4) != 0 ? null : cause, (mask & 8) != 0 ? null : response, (mask & 0x10) != 0 ? null : responseBody, reportToUser);
        }

        /**
         * Locale.ROOT keeps the lower-casing the same on every device locale. For example, "Fetch
         * files" with no cause, response or body logs "Unable to fetch files : cause = null,
         * response code = null, response body = null". The message reaches the error listener only
         * when reportToUser is true.
         */
        public final void reportQueryError(QueryType queryType, String queryDescription, String cause, Response response, Object responseBody, boolean reportToUser) {
            Intrinsics.checkNotNullParameter(queryType, "queryType");
            Intrinsics.checkNotNullParameter(queryDescription, "queryDescription");
            String lowerDescription = queryDescription.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerDescription, "toLowerCase(...)");
            String message = "Unable to " + lowerDescription + " : cause = " + cause + ", response code = " + (response != null ? response.code() : null) + ", response body = " + responseBody;

            AppLog.error("CloudAgent", message);

            if (reportToUser) {
                reportErrorStatus(queryType, message);
            }
        }

        /**
         * The listener is looked up when the posted block runs, so a screen destroyed in between
         * gets nothing.
         */
        public final void notifyAuthorisationSuccess() {
            CloudAgent cloudAgent = CloudAgent.this;
            postToMainThread(() -> {
                AuthorisationResultListener listener = CloudAgent.getAuthorisationListener(cloudAgent);
                if (listener != null) {
                    listener.onAuthorisationSuccess();
                }
                return Unit.INSTANCE;
            });
        }

        /**
         * Posts a user-state notification, so the listener sees the state the session holds when
         * the block runs.
         */
        public final void notifyLogOut() {
            CloudAgent cloudAgent = CloudAgent.this;
            postToMainThread(() -> {
                notifyUserStateFor(cloudAgent);
                return Unit.INSTANCE;
            });
        }

        /**
         * Runs directly on the caller's thread, unlike the other methods here; later requests log
         * the "not started" warning.
         */
        public final void clearAgentThread() {
            CloudAgent.setAgentThread(CloudAgent.this, null);
        }
    }

    /**
     * Immutable status plus an optional HTTP-style code; code may be null, for example when no
     * response was received.
     */
    public static final class CloudResult {
        private final ResultStatus status;
        private final Integer code;

        public CloudResult(ResultStatus type, Integer resultCode) {
            Intrinsics.checkNotNullParameter(type, "type");
            this.status = type;
            this.code = resultCode;
        }

        public final Integer getCode() {
            return code;
        }

        public final ResultStatus getStatus() {
            return status;
        }

        // Bit 1 of the mask selects a null result code.
        public CloudResult(ResultStatus type, Integer resultCode, int mask, DefaultConstructorMarker marker) {
            // For example, mask 2 discards the given code and stores null.
            this(type, (mask & 2) != 0 ? null : resultCode);
        }
    }

    /**
     * Screen callbacks for the login flow; onCloudLoginFail gets null for cancels and for failures
     * found in onActivityResult.
     */
    public interface AuthorisationResultListener {
        // Bit 0 of the mask selects a null throwable.
        static void onCloudLoginFail$default(AuthorisationResultListener listener, Throwable throwable, int mask, Object marker) {
            // Callers in this class always pass a null marker; a non-null one signals an
            // unsupported super call.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onCloudLoginFail");
            }
            listener.onCloudLoginFail((mask & 1) != 0 ? null : throwable);
        }

        void onAuthorisationUriReceived();

        void onCloudLoginFail(Throwable th);

        void onAuthorisationSuccess();
    }

    /**
     * Static-style access to the process-wide flags and log delegate; CloudSession and
     * ErrorReporter read them through the companion field.
     */
    public final static class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final boolean isDebugLogging() {
            return CloudAgent.getDebugLogging();
        }

        public final boolean isOfflineMode() {
            return CloudAgent.getOfflineMode();
        }

        public final Function2 getLogDelegate() {
            return CloudAgent.getLogDelegate();
        }

        public final boolean isMockServer() {
            return CloudAgent.getMockServer();
        }
    }

    /**
     * Tags where an error came from; handleLoginUri reports a missing code as OTHER.
     */
    public enum QueryType {
        OTHER,
        PROTECTED,
        REFRESH_TOKENS;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Only RESPONSE_SUCCESS lets deliverResult pass an item on; every other status throws in the
     * *Sync variants.
     */
    public enum ResultStatus {
        AGENT_NOT_STARTED,
        INTERNET_NOT_AVAILABLE,
        USER_NOT_LOGGED_IN,
        RESPONSE_TIMED_OUT,
        RESPONSE_NOT_AUTHORISED,
        RESPONSE_ERROR,
        RESPONSE_SUCCESS;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
