package auth;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.EndSessionRequest;

/**
 * Builds the AppAuth intents that run the browser sign-in and sign-out for an activity. Each
 * intent gets its own AuthorizationService, released once the intent is built.
 */
public final class AuthIntentFactory {
    private final ComponentActivity activity;

    public AuthIntentFactory(ComponentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    public final Intent createAuthIntent(AuthorizationRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        AuthorizationService service = new AuthorizationService(activity);
        try {
            return service.getAuthorizationRequestIntent(request);
        } finally {
            service.dispose();
        }
    }

    public final Intent createEndSessionIntent(EndSessionRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        AuthorizationService service = new AuthorizationService(activity);
        try {
            return service.getEndSessionRequestIntent(request);
        } finally {
            service.dispose();
        }
    }
}
