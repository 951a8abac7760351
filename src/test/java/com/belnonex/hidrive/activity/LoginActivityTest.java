package com.belnonex.hidrive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.LoginHost;
import server.StandInServerRule;

/**
 * LoginActivity's OAuth code flow against the stand-in: the WebView's callback hands the code to
 * the app, which exchanges it and stores the tokens; a wrong password and a narrowed scope don't
 * sign the user in.
 */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    /**
     * Each call starts a new LoginActivity through the shared host.
     */
    private Activity openLogin() {
        return host.start(new Intent(app, LoginActivity.class));
    }

    @Test
    public void theCodeIsExchangedForTokensAndTheLoginEnds() throws Exception {
        Activity login = openLogin();

        // answerLogin returns the redirect the page ended on, here the local callback carrying the
        // code.
        assertTrue(host.answerLogin(login, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT)
                .startsWith("http://localhost:12345/?code="));

        // After the exchange the activity reports RESULT_OK and finishes, and the tokens and the
        // user name are stored.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(HiDriveGatewaySettings.getInstance().isAuthorized());
        assertFalse(HiDriveGatewaySettings.getInstance().getTokenRepository().getToken().getAccessTokenForPrivateFolder().isEmpty());
        assertEquals(StandInServerRule.USER, PreferenceSettingsManager.getUserName());
    }

    @Test
    public void aWrongPasswordKeepsTheLoginPage() throws Exception {
        Activity login = openLogin();

        // With a wrong password there is no redirect, so answerLogin returns null.
        assertNull(host.answerLogin(login, StandInServerRule.USER, "wrong", LoginHost.Answer.GRANT));

        // LoginHost.lastPage holds the last page served, which must show the error.
        assertTrue(LoginHost.lastPage.contains("Wrong user name or password"));
        assertFalse(login.isFinishing());
        assertFalse(HiDriveGatewaySettings.getInstance().isAuthorized());
    }

    @Test
    public void aDeniedScopeIsRefusedAndTheLoginPageComesBack() throws Exception {
        Activity login = openLogin();

        // The user grants only a read-only scope, which the app must refuse.
        host.answerLogin(login, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT_READ_ONLY);

        assertFalse(login.isFinishing());
        assertFalse(HiDriveGatewaySettings.getInstance().isAuthorized());
        // The message shows as a snackbar over the login page.
        assertTrue(AppHost.visibleTexts(login).contains(app.getString(R.string.wrong_access_level_error)));
    }
}
