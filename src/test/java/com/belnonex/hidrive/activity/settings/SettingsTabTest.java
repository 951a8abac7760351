package com.belnonex.hidrive.activity.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.belnonex.hidrive.activity.MainScreenTaps.frames;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.PanelItems;
import com.belnonex.hidrive.activity.SignedInApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * Settings: the SETTINGS tab of the main screen, opened from the navigation panel, shows the
 * settings; switching on the system folders there keeps the choice, and back on the FILES tab the
 * listing shows the hidden folder it left out before; the switches start at the app's defaults.
 */
@RunWith(AppTestRunner.class)
public class SettingsTabTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void systemFoldersSwitchedOnInSettingsShowInTheFilesTab() throws Exception {
        Path home = SignedInApp.home(server);
        Files.createDirectories(home.resolve("Holidays"));
        Files.createDirectories(home.resolve(".system"));

        SignedInApp signedIn = new SignedInApp();
        signedIn.host.settle(4);
        List<String> before = AppHost.visibleTexts(signedIn.main);
        assertTrue(before.toString(), before.contains("Holidays"));
        assertFalse(before.toString(), before.contains(".system"));

        PanelItems.open(signedIn, "Settings");
        signedIn.host.settle(4);
        tap(signedIn.main, "preference show system folders");
        signedIn.host.settle(4);
        assertTrue(PreferenceSettingsManager.showSystemFolder());
        // Extensions show on a fresh install, and so does their switch: one tap hides them.
        tap(signedIn.main, "preference show extension");
        assertFalse(PreferenceSettingsManager.showExtention());

        // Back from the settings to the files.
        signedIn.main.findViewById(R.id.ibMenu).performClick();
        frames(signedIn.main);
        signedIn.host.settle(4);
        List<String> after = AppHost.visibleTexts(signedIn.main);
        assertTrue(after.toString(), after.contains(".system"));
    }
}
