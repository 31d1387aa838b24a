/*
 * Hosts the account web flow as an activity and hands its outcome back to the caller through
 * activity-result launchers. CloudAccountLauncher registers the launchers and starts the activity,
 * passing the action, display mode, client ID and optional access token as intent extras. onCreate
 * picks the layout from the display mode, binds the web view and passes the extras to
 * loadAccountPage. When the redirect arrives, returnLoginUrl sets a RESULT_OK result carrying
 * "login_url". LoginResultCallback passes that URL to the login listener and otherwise calls the
 * failure action, while the delete launcher reports only whether the result code was RESULT_OK.
 */
package com.gartaro.mobileappkit.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.cloud.WebViewActivity;

import com.gartaro.mobileappkit.cloud.AccountWebController.AccountAction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import resources.LayoutIds;

public final class CloudAccountActivity extends WebViewActivity {
    /**
     * The shared launcher instance; its constructor argument is ignored.
     */
    public static final CloudAccountLauncher Companion = new CloudAccountLauncher(null);
    /**
     * No code in this class assigns it, so it keeps its default of false and debug logging stays
     * off.
     */
    private boolean loggingEnabled;
    private final String logTag;

    /**
     * INSET selects the inset layout; any other value, including a missing extra, selects the
     * full-screen layout.
     */
    public enum DisplayMode {
        FULL_SCREEN,
        INSET
    }

    public CloudAccountActivity() {
        logTag = "CloudAccountActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object obj = null;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                obj = extras.getSerializable("display_mode");
            }
        }
        // A value that is not a DisplayMode is treated as absent, which selects the full-screen
        // layout.
        if (!(obj instanceof DisplayMode)) {
            obj = null;
        }
        setContentView(obj == DisplayMode.INSET ? LayoutIds.insetLayout : LayoutIds.fullScreenLayout);
        bindWebView();
        Intent intent2 = getIntent();
        Bundle extras2 = intent2 != null ? intent2.getExtras() : null;
        // Without extras the account page is never loaded.
        if (extras2 != null) {
            loadAccountPage(extras2);
        }
    }

    @Override
    public boolean isLoggingEnabled() {
        return this.loggingEnabled;
    }

    @Override
    public String getLogTag() {
        return this.logTag;
    }

    @Override
    public CloudAccountActivity getContext() {
        return this;
    }

    @Override
    public void returnLoginUrl(String loginURLString) {
        Intrinsics.checkNotNullParameter(loginURLString, "loginURLString");
        Intent intent = new Intent();
        intent.putExtra("login_url", loginURLString);
        // -1 is Activity.RESULT_OK. The activity stays open until handleRedirectUrl calls finish
        // right after this.
        setResult(-1, intent);
    }

    /**
     * Routes the web activity's result either to the login URL listener or to the optional failure
     * action.
     */
    private static final class LoginResultCallback implements ActivityResultCallback {
        private final Function0 onFailed;
        private final Function1 onLoginUrl;

        public LoginResultCallback(Function0 onFailed, Function1 onLoginURLListener) {
            Intrinsics.checkNotNullParameter(onLoginURLListener, "onLoginURLListener");
            this.onFailed = onFailed;
            this.onLoginUrl = onLoginURLListener;
        }

        @Override
        public void onActivityResult(Object obj) {
            handleResult((ActivityResult) obj);
        }

        public void handleResult(ActivityResult result) {
            String stringExtra;
            Intrinsics.checkNotNullParameter(result, "result");
            // Success needs both RESULT_OK and a non-null "login_url" extra. A cancelled result,
            // such as a back press giving code 0, or a missing extra falls through to onFailed.
            if (result.getResultCode() == -1) {
                Intent data = result.getData();
                if (data != null && (stringExtra = data.getStringExtra("login_url")) != null) {
                    this.onLoginUrl.invoke(stringExtra);
                    return;
                }
            }
            Function0 action = this.onFailed;
            if (action != null) {
                action.invoke();
            }
        }
    }

    public static final class CloudAccountLauncher {
        public CloudAccountLauncher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Applies the default display mode and access token selected by the mask bits.
        public static void launch$default(CloudAccountLauncher companion, Context context, AccountAction accountAction, DisplayMode displayMode, String accessToken, String clientId, ActivityResultLauncher activityResultLauncher, int mask, Object handler) {
            // Bit 4 replaces the display mode with FULL_SCREEN, and bit 8 replaces the access
            // token with null. For example, mask 12 launches full screen without a token.
            companion.launch(context, accountAction, (mask & 4) != 0 ? DisplayMode.FULL_SCREEN : displayMode, (mask & 8) != 0 ? null : accessToken, clientId, activityResultLauncher);
        }

        /**
         * registerForActivityResult must be called before the activity is started, so this belongs
         * in its setup, such as onCreate.
         */
        public final ActivityResultLauncher registerLoginLauncher(ComponentActivity activity, Function0 onFailed, Function1 onLoginURLListener) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(onLoginURLListener, "onLoginURLListener");
            ActivityResultLauncher registerForActivityResult = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LoginResultCallback(onFailed, onLoginURLListener));
            Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResult(...)");
            return registerForActivityResult;
        }

        private static void notifyDeleteResult(Function1 onDeleteListener, ActivityResult result) {
            // A delete flow that reaches the redirect URI also gets RESULT_OK through
            // returnLoginUrl, and that is what reads as true here.
            onDeleteListener.invoke(result.getResultCode() == -1);
        }

        public final ActivityResultLauncher registerDeleteLauncher(Fragment fragment, Function1 onDeleteListener) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(onDeleteListener, "onDeleteListener");
            ActivityResultLauncher registerForActivityResult = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> notifyDeleteResult(onDeleteListener, result));
            Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResult(...)");
            return registerForActivityResult;
        }

        /**
         * The token is added only when it is non-null; otherwise loadAccountPage sees no extra and
         * uses an empty token.
         */
        public final void launch(Context context, AccountAction accountAction, DisplayMode displayMode, String accessToken, String clientId, ActivityResultLauncher activityResultLauncher) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(accountAction, "accountAction");
            Intrinsics.checkNotNullParameter(displayMode, "displayMode");
            Intrinsics.checkNotNullParameter(clientId, "clientId");
            Intrinsics.checkNotNullParameter(activityResultLauncher, "activityResultLauncher");
            Intent intent = new Intent(context, CloudAccountActivity.class);
            intent.putExtra("account_action", accountAction);
            intent.putExtra("display_mode", displayMode);
            intent.putExtra("client_id", clientId);
            if (accessToken != null) {
                intent.putExtra("access_token", accessToken);
            }
            activityResultLauncher.launch(intent);
        }

        private CloudAccountLauncher() {
        }
    }
}
