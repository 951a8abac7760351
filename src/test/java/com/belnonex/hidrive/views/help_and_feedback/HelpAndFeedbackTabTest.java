/*
 * Checks where each entry of the Help and feedback panel sends the user, and shows that the choice
 * follows what the package manager offers at the moment of the tap. The first tap runs against a
 * package manager with no browser or mail app, so its page goes through the app host and ends up
 * in front as an activity. The ShadowPackageManager is then filled with a browser activity, a
 * Custom Tabs service and a mail activity. Taps after that point are checked only through the
 * intents the shadow of the main activity records, and the host does not start those activities.
 */
package com.belnonex.hidrive.views.help_and_feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.PanelItems;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPackageManager;

import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * Help and feedback: the HELP_AND_FEEDBACK tab of the main screen lists help, feedback, licence,
 * imprint and version; a page opens in the app's WebViewActivity where no browser offers Custom
 * Tabs and in a Custom Tab where one does, and feedback hands an e-mail to the mail app.
 */
@RunWith(AppTestRunner.class)
public class HelpAndFeedbackTabTest {

    /**
     * JUnit applies the rule around the test method, so the server it provides is in place before
     * SignedInApp signs in.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void pagesOpenAsTheDeviceAllowsAndFeedbackWritesAnEmail() throws Exception {
        SignedInApp signedIn = new SignedInApp();
        // Runs the main looper until the main screen's startup work is done, before the panel is
        // opened.
        signedIn.host.settle();
        PanelItems.open(signedIn, "Help and feedback");

        // No browser with Custom Tabs: the page opens in the app's own web view.
        tap(signedIn.main, "Help and contact");
        // follow starts the activity the tap asked for and returns it. The cast fails with a
        // ClassCastException if anything other than WebViewActivity was started.
        WebViewActivity page = (WebViewActivity) signedIn.host.follow();
        // The expected URL is the string resource itself, so the test keeps passing whatever value
        // the config holds.
        assertEquals(signedIn.app.getString(R.string.config_key_url_help),
                shadowOf(AppHost.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertTrue(AppHost.visibleTexts(page).contains("Help and contact"));
        page.finish();
        // follow pops the finishing page and resumes the main screen, so the later taps and
        // getNextStartedActivity act on the main activity.
        signedIn.host.follow();

        // A browser that offers Custom Tabs, and a mail app.
        ShadowPackageManager packages = shadowOf(signedIn.app.getPackageManager());
        // The browser needs an activity for VIEW on http. Its Custom Tabs support comes only from
        // the service registered below.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, which is why filter always
        // declares that category. Without it the browser would never match.
        packages.addIntentFilterForActivity(browser, filter(Intent.ACTION_VIEW, "http"));
        ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
        packages.addServiceIfNotPresent(tabs);
        // The service is found by a query for ACTION_CUSTOM_TABS_CONNECTION. Registering it is
        // what moves the next page from the web view into a Custom Tab.
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        packages.addActivityIfNotPresent(mail);
        // SENDTO with a mailto data URI resolves only to an activity that declares the mailto
        // scheme.
        packages.addIntentFilterForActivity(mail, filter(Intent.ACTION_SENDTO, "mailto"));

        tap(signedIn.main, "Imprint");
        // getNextStartedActivity removes the recorded intent. The next read therefore returns the
        // feedback intent and not this one again.
        Intent tab = shadowOf(signedIn.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(signedIn.app.getString(R.string.config_key_url_imprint)), tab.getData());
        // CustomTabsIntent places EXTRA_SESSION in the intent even when there is no session, so
        // its presence shows the intent was built as a Custom Tab.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        tap(signedIn.main, "Feedback");
        Intent email = shadowOf(signedIn.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The recipient array must hold exactly one address, the configured one.
        assertArrayEquals(new String[]{signedIn.app.getString(R.string.config_key_help_and_feedback_mail_to)},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(signedIn.app.getString(R.string.config_key_help_and_feedback_mail_subject),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Sets no host or path on the filter, so any URI with the given scheme matches, for example
     * any http URL.
     */
    private static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }
}
