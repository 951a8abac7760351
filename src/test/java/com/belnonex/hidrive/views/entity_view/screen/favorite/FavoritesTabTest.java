package com.belnonex.hidrive.views.entity_view.screen.favorite;

import static com.belnonex.hidrive.activity.MainScreenTaps.barAction;
import static com.belnonex.hidrive.activity.MainScreenTaps.longTap;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.PlayerActivity;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.manager.FavoritesController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Favourites through the app: a file marked as favourite from the FILES tab's select-mode bar is
 * listed in the FAVORITES tab, and the favourite download job keeps its offline copy; removed from
 * the favourites in that tab, it leaves the list and its offline copy goes. An audio file tapped in
 * that tab opens in the player.
 */
@RunWith(AppTestRunner.class)
public class FavoritesTabTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule and server;
     * SignedInApp.home(server) resolves the home folder inside it.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aFileMarkedAsFavouriteIsListedAndKeptOfflineUntilUnmarked() throws Exception {
        // Kept so that the offline copy can be compared with it byte for byte.
        byte[] content = "the minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("minutes.txt"), content);
        // A second file that is never marked; it must not show up in the favourites listing.
        Files.write(home.resolve("agenda.txt"), new byte[]{1});
        // The device has room for the offline copies.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The files go to the server before the app signs in.
        SignedInApp signedIn = new SignedInApp();
        // The user allowed the app to write to the device's storage.
        shadowOf(signedIn.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signedIn.main;
        signedIn.host.settleDrawing();

        // The long tap puts the FILES tab in select mode, whose bar offers the FAVORITE action.
        longTap(main, "minutes.txt");
        signedIn.host.settleDrawing();
        barAction(main, ToolbarItemType.FAVORITE, "Favorite");
        signedIn.host.settleDrawing();
        signedIn.host.settleDrawing();
        // The path comes from the app's CacheManager for this home file, so it is the same file
        // the favourite download writes.
        File offline = offlineCopy(signedIn, "minutes.txt");
        assertTrue(offline + " is not there", offline.isFile());
        assertArrayEquals(content, Files.readAllBytes(offline.toPath()));

        // The menu button opens the navigation panel, whose "Favorites" entry is then tapped by
        // its text.
        main.findViewById(R.id.ibMenu).performClick();
        signedIn.host.settleDrawing();
        tap(main, "Favorites");
        signedIn.host.settleDrawing();
        signedIn.host.settleDrawing();
        // The visible texts serve as the failure message, so a failure shows what was on screen.
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("minutes.txt"));
        assertFalse(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("agenda.txt"));

        // In the favourites tab the select-mode bar offers REMOVE_FROM_FAVORITE in place of
        // FAVORITE.
        longTap(main, "minutes.txt");
        signedIn.host.settleDrawing();
        barAction(main, ToolbarItemType.REMOVE_FROM_FAVORITE, "Remove from favorite");
        signedIn.host.settleDrawing();
        signedIn.host.settleDrawing();
        assertFalse(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("minutes.txt"));
        // Besides the listing, the controller itself must no longer hold the file under its home
        // path.
        assertFalse(FavoritesController.getInstance().isInFavorites(SignedInApp.HOME + "/minutes.txt"));
        // exists() rather than isFile(), so nothing at all may remain at that path.
        assertFalse(offline + " is still there", offline.exists());
    }

    @Test
    public void anAudioFileTappedInTheFavouritesOpensThePlayer() throws Exception {
        Files.write(SignedInApp.home(server).resolve("song.wav"), new byte[]{1, 2, 3});
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        SignedInApp signedIn = new SignedInApp();
        shadowOf(signedIn.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = signedIn.main;
        signedIn.host.settleDrawing();
        longTap(main, "song.wav");
        signedIn.host.settleDrawing();
        barAction(main, ToolbarItemType.FAVORITE, "Favorite");
        signedIn.host.settleDrawing();
        main.findViewById(R.id.ibMenu).performClick();
        signedIn.host.settleDrawing();
        tap(main, "Favorites");
        signedIn.host.settleDrawing();
        signedIn.host.settleDrawing();

        tap(main, "song.wav");
        // The tap starts an activity; settle lets it run, and follow hands it back.
        signedIn.host.settle();
        Activity player = signedIn.host.follow();
        // String.valueOf names the activity, or prints null, in the failure message.
        assertTrue(String.valueOf(player), player instanceof PlayerActivity);
    }

    /** Where the app keeps the offline copy of a file of the home folder. */
    private static File offlineCopy(SignedInApp signedIn, String name) {
        return RoboGuice.getInjector(signedIn.app).getInstance(CacheManager.class).getCacheFile(signedIn.file(name));
    }
}
