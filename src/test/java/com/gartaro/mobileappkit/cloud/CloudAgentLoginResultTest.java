/*
 * Starts a browser-mode CloudAgent login on a Robolectric activity, then feeds back an AppAuth
 * access-denied error intent as the activity result. It checks that the listener hears exactly one
 * failure and neither the uri nor the success callback.
 */
package com.gartaro.mobileappkit.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import androidx.activity.ComponentActivity;

import app.cloud.CloudCredentials;

import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** In browser mode, a login result that carries an authorisation error is reported as a failed login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudAgentLoginResultTest {

    @Test
    public void deniedLoginIsReportedAsFailed() {
        CloudAgent agent = new CloudAgent(RuntimeEnvironment.getApplication(), "1.0", false, new CloudCredentials("key", "api", "client", "secret"));
        List<String> outcomes = new ArrayList<>();
        // The listener is registered by this call, so it must come before onActivityResult for the
        // result to be reported to it.
        agent.startLoginActivity(Robolectric.buildActivity(ComponentActivity.class).create().get(), new CloudAgent.AuthorisationResultListener() {
            public void onAuthorisationUriReceived() { outcomes.add("uri"); }
            public void onCloudLoginFail(Throwable th) { outcomes.add("fail"); }
            public void onAuthorisationSuccess() { outcomes.add("success"); }
        });
        // ACCESS_DENIED.toIntent() builds the error intent that AppAuth uses to report a denied
        // request. The result code is RESULT_OK, so the failure must be read from the intent's
        // content.
        agent.onActivityResult(23, Activity.RESULT_OK, AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.toIntent());
        // Comparing with a one-item list proves that no other callback ran.
        assertEquals(List.of("fail"), outcomes);
    }
}
