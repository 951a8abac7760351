package com.belnonex.hidrive.activity.selectmode.controllers;

import static com.belnonex.hidrive.activity.MainScreenTaps.longTap;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.DeviceFolderProvider;
import server.StandInServerRule;

/**
 * Download to the device: a file selected in the FILES tab, downloaded through the select-mode
 * bar's download action and the sheet's "to the device" choice, goes into the folder the user picks
 * in the system folder picker, with the server's bytes.
 */
@RunWith(AppTestRunner.class)
public class DownloadToDeviceTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aFileDownloadedFromTheFilesTabLandsInThePickedFolder() throws Exception {
        Path home = SignedInApp.home(server);
        byte[] content = new byte[300_000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        Files.write(home.resolve("photos.bin"), content);
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's shared storage is mounted and has room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        File picked = new File(app.app.getFilesDir(), "Download");
        assertTrue(picked.mkdirs());
        Uri tree = DeviceFolderProvider.install(app.app.getFilesDir(), "Download");
        app.host.settle(4);

        longTap(app.main, "photos.bin");
        app.host.settle();
        AppHost.find(app.main.getWindow().getDecorView(), ContextActionBar.class)
                .findToolbarItemView(ToolbarItemType.DOWNLOAD).performClick();
        app.host.settle(2);
        tap(sheetView(app.main.getString(R.string.any_file_folder_to_device)), app.main.getString(R.string.any_file_folder_to_device));
        app.host.settle();
        ShadowActivity.IntentForResult pick = shadowOf(app.main).getNextStartedActivityForResult();
        assertNotNull("no folder picker asked for", pick);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        shadowOf(app.main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));

        File downloaded = new File(picked, "photos.bin");
        long giveUp = System.currentTimeMillis() + 30_000;
        while (downloaded.length() != content.length && System.currentTimeMillis() < giveUp) {
            app.host.settle();
        }
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
        assertEquals(Arrays.asList("photos.bin"), Arrays.asList(picked.list()));
    }

    /** The dialog shown that offers the choice. */
    private static View sheetView(String choice) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(choice)) {
                return dialog.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog offers " + choice + ": " + dialogs());
    }

    private static String dialogs() {
        StringBuilder shown = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown.append(dialog.getClass().getSimpleName()).append(dialog.isShowing()).append(AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        }
        return shown.toString();
    }
}
