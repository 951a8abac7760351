package com.belnonex.hidrive.gallero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.gallero.camera.GalleroCameraActivity;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;
import com.belnonex.hidrive.views.fab.FabMenuItem;
import com.belnonex.hidrive.views.fab.FabView;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.LoginHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The scan job (FAB "scan", SCAN_TO_FILE) as the app runs it, with the stand-in licence host
 * refusing the scanner's licence: the licence check stays in force and no scanner opens.
 */
@RunWith(AppTestRunner.class)
public class GalleroScanTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Test
    public void theScanOpensNoScannerWhileTheLicenceIsRefused() throws Exception {
        MainActivity main = openMainScreen();

        // Unlicensed, the FAB of My files offers no scan.
        List<ToolbarItemType> fabItems = new ArrayList<>();
        collectFabItems(AppHost.find(main.getWindow().getDecorView(), FabView.class), fabItems);
        assertTrue(fabItems.toString(), fabItems.contains(ToolbarItemType.UPLOAD));
        assertFalse(fabItems.contains(ToolbarItemType.SCAN_TO_FILE));

        // The FAB's "scan" item, as My files handles it: its container checks before handing the
        // scan to GalleroController.
        EntityView<?, ?, ?, ?> myFiles = AppHost.find(main.getWindow().getDecorView(), EntityView.class);
        myFiles.onToolbarItemClick(ToolbarItem.createItemForFab(ToolbarItemType.SCAN_TO_FILE,
                R.drawable.ic_scanner_white_24dp, R.string.gallero_scan_to_file));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppHost.visibleTexts(main).contains(app.getString(R.string.gallero_invalid_licence_error_message)));
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            assertNotEquals(GalleroCameraActivity.class.getName(), started.getComponent().getClassName());
        }

        // The camera screen itself, were it started as GalleroController starts it, checks again
        // and closes at once (it finishes in onCreate, so the system does not resume it).
        Activity camera = Robolectric.buildActivity(GalleroCameraActivity.class,
                new Intent(app, GalleroCameraActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)).create().get();

        assertTrue(camera.isFinishing());
        assertEquals(app.getString(R.string.gallero_invalid_licence_error_message), ShadowToast.getTextOfLatestToast());
        // No camera was set up.
        Throwable notInitialized = assertThrows(Throwable.class,
                () -> RoboGuice.getInjector(app).getInstance(GalleroCameraComponent.class).provideModel());
        assertEquals("Component is not initialized!", notInitialized.getMessage());
    }

    private static void collectFabItems(View view, List<ToolbarItemType> types) {
        if (view instanceof FabMenuItem) {
            types.add(((FabMenuItem) view).getType());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFabItems(((ViewGroup) view).getChildAt(i), types);
            }
        }
    }

    /** Signed in as the login screen signs in, the launcher opens the main screen. */
    private MainActivity openMainScreen() throws Exception {
        String loginUrl = RoboGuice.getInjector(app).getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        RoboGuice.getInjector(app).getInstance(LoginTokenResolver.class)
                .resolve(Uri.parse(redirect).getQueryParameter("code")).blockingFirst();

        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.follow();
        Activity main = host.follow();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        return (MainActivity) main;
    }
}
