package com.belnonex.hidrive.views.entity_view.screen.remote;

import static org.junit.Assert.assertTrue;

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
 * My files: signed in, the app opens the main screen on the FILES tab, which lists the folders and
 * files of the home folder that the server holds.
 */
@RunWith(AppTestRunner.class)
public class FilesTabTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theFilesTabListsTheHomeFolder() throws Exception {
        Path home = SignedInApp.home(server);
        Files.createDirectories(home.resolve("Holidays"));
        Files.write(home.resolve("notes.txt"), new byte[]{1, 2, 3});

        SignedInApp signedIn = new SignedInApp();
        signedIn.host.settle(6);
        List<String> texts = AppHost.visibleTexts(signedIn.main);
        assertTrue(texts.toString(), texts.contains("Holidays") && texts.contains("notes.txt"));
    }
}
