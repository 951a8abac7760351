/*
 * Team folder tests that build folders straight under the server's root, beside the users folder
 * that holds the home folders. The first test opens each folder from the navigation panel and
 * compares the FAB's actions in the writable folder with those in the read-only one. The second
 * test starts MainActivity again once the server has stopped. The settle helper repeats
 * settleDrawing, and both tests use it twice after each tap so that the listing can load and be
 * drawn.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files;

import static com.belnonex.hidrive.activity.MainScreenTaps.fabActions;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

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
 * Team folders: the navigation panel offers the TEAM_FOLDER tab, which lists the team folders of
 * the server; in a folder the user may write into, the FAB offers the writing actions (new folder,
 * upload), and in a read-only one the permission loader leaves them out.
 */
@RunWith(AppTestRunner.class)
public class TeamFoldersTabTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theTeamFoldersTabListsTheTeamFoldersAndHidesWritingInAReadOnlyOne() throws Exception {
        // Root of the server's folder tree; the users folder holding home folders sits here too,
        // which the check that "users" is not listed relies on.
        Path root = server.get().getFolder().resolve("root");
        Files.write(Files.createDirectories(root.resolve("Projects")).resolve("plan.txt"), new byte[]{1});
        Files.write(Files.createDirectories(root.resolve("Handbook")).resolve("rules.txt"), new byte[]{2});
        // Handbook is made read-only by its path relative to the server folder, so only Projects
        // stays writable.
        server.get().setTeamfolderReadOnly("root/Handbook");

        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        signedIn.host.settleDrawing();
        main.findViewById(R.id.ibMenu).performClick();
        signedIn.host.settleDrawing();

        tap(main, "Team folders");
        settle(signedIn, 2);
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Projects") && texts.contains("Handbook"));
        // The tab lists team folders only, not the users folder beside them.
        assertFalse(texts.toString(), texts.contains("users"));

        tap(main, "Projects");
        settle(signedIn, 2);
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("plan.txt"));
        List<ToolbarItemType> writable = fabActions(main);
        // Both writing actions must be offered here.
        assertTrue(writable.toString(), writable.contains(ToolbarItemType.NEW_FOLDER) && writable.contains(ToolbarItemType.UPLOAD));

        // Back returns to the team folder listing, where Handbook is tapped next.
        main.onBackPressed();
        signedIn.host.settleDrawing();
        tap(main, "Handbook");
        settle(signedIn, 2);
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("rules.txt"));
        List<ToolbarItemType> readOnly = fabActions(main);
        // Any one of these actions being offered fails the check.
        assertFalse(readOnly.toString(), readOnly.contains(ToolbarItemType.NEW_FOLDER) || readOnly.contains(ToolbarItemType.UPLOAD)
                || readOnly.contains(ToolbarItemType.CAMERA));
    }

    @Test
    public void aFailedTeamFolderListingKeepsTheTeamFoldersTab() throws Exception {
        // The first start runs with the server up and a team folder present.
        Files.createDirectories(server.get().getFolder().resolve("root/Projects"));
        SignedInApp signedIn = new SignedInApp();
        settle(signedIn, 2);

        // The user opens the app again while the server can't be reached.
        server.get().stop();
        // A fresh MainActivity is started while the server is stopped, and it replaces
        // signedIn.main for the checks below.
        MainActivity main = (MainActivity) signedIn.host.start(MainActivity.createIntent(signedIn.app));
        settle(signedIn, 2);
        main.findViewById(R.id.ibMenu).performClick();
        signedIn.host.settleDrawing();
        // The panel must still offer the tab even though listing the team folders failed.
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("Team folders"));
    }

    /**
     * Draws the given number of times; zero does nothing.
     */
    private static void settle(SignedInApp signedIn, int times) {
        for (int i = 0; i < times; i++) {
            signedIn.host.settleDrawing();
        }
    }
}
