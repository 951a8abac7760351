package com.belnonex.hidrive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.belnonex.hidrive.activity.welcome.WelcomeActivity;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.LoginHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The app's start as the launcher opens it: HiDriveApp from the manifest, LauncherActivity, then
 * StartActivity routes to the welcome screen or, with stored tokens, to the main screen.
 */
@RunWith(AppTestRunner.class)
public class StartActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Test
    public void aFreshInstallOpensTheWelcomeScreen() {
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(LauncherActivity.class, host.current().getClass());
        assertEquals(StartActivity.class, host.follow().getClass());

        assertEquals(WelcomeActivity.class, host.follow().getClass());
    }

    @Test
    public void storedTokensOpenTheMainScreen() throws Exception {
        // Tokens stored as the login stores them, for a code the stand-in's login page handed out.
        String loginUrl = RoboGuice.getInjector(app).getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        String code = android.net.Uri.parse(redirect).getQueryParameter("code");
        RoboGuice.getInjector(app).getInstance(LoginTokenResolver.class).resolve(code).blockingFirst();

        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.follow();
        Activity main = host.follow();
        assertTrue(main instanceof MainActivity);

        // The navigation panel shows the space used of the account's total.
        View panel = PanelItems.show(main, "0 B of 10.0 GB");
        assertTrue(AppHost.visibleTexts(panel).toString(), MainScreenTaps.shows(panel, "0 B of 10.0 GB"));
    }
}
