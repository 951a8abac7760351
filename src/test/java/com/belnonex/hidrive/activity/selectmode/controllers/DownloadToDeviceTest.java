package com.belnonex.hidrive.activity.selectmode.controllers;

import static com.belnonex.hidrive.activity.MainScreenTaps.barAction;
import static com.belnonex.hidrive.activity.MainScreenTaps.longTap;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;
import static com.belnonex.hidrive.activity.qr_scanner.QrKeyImportTest.keyExportedByWebApp;
import static launcher.AppHost.waitFor;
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
import androidx.core.util.Pair;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.qr_scanner.EncryptionPasswordDialogWrapperModel;
import com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;

import com.google.inject.Injector;
import com.google.inject.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.schedulers.Schedulers;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.DeviceFolderProvider;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Download to the device: a file selected in the FILES tab, downloaded through the select-mode
 * bar's download action and the sheet's "to the device" choice, goes into the folder the user picks
 * in the system folder picker, with the server's bytes. Several files picked together, one of them
 * encrypted, land there too, the encrypted one in plain.
 */
@RunWith(AppTestRunner.class)
public class DownloadToDeviceTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aFileDownloadedFromTheFilesTabLandsInThePickedFolder() throws Exception {
        Path home = SignedInApp.home(server);
        byte[] content = new byte[300_000];
        // The cast to byte wraps each value i × 7, giving a non-constant pattern; for example i =
        // 37 gives 259, stored as 3. A download that reorders or drops bytes would not match.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        Files.write(home.resolve("photos.bin"), content);
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's shared storage is mounted and has room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the path, the block count, the free blocks and the available blocks:
        // 1,048,576 blocks, of which 524,288 are free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        File picked = new File(app.app.getFilesDir(), "Download");
        // mkdirs returns false when the folder already exists, so this also checks that it starts
        // out new and empty.
        assertTrue(picked.mkdirs());
        Uri tree = DeviceFolderProvider.install(app.app.getFilesDir(), "Download");
        app.host.settle(4);

        longTap(app.main, "photos.bin");
        app.host.settle();
        // The long tap put the screen in select mode, and this is the bar's download action for
        // the selected file.
        AppHost.find(app.main.getWindow().getDecorView(), ContextActionBar.class)
                .findToolbarItemView(ToolbarItemType.DOWNLOAD).performClick();
        app.host.settle(2);
        // Taps the to-the-device choice inside whichever shown dialog offers it.
        tap(sheetView(app.main.getString(R.string.any_file_folder_to_device)), app.main.getString(R.string.any_file_folder_to_device));
        app.host.settle();
        ShadowActivity.IntentForResult pick = shadowOf(app.main).getNextStartedActivityForResult();
        assertNotNull("no folder picker asked for", pick);
        // A single file first asks the system picker to choose a document tree.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        // The tree URI is delivered as the picker's OK result, which starts the download into the
        // Download folder.
        shadowOf(app.main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));

        File downloaded = new File(picked, "photos.bin");
        long giveUp = System.currentTimeMillis() + 30_000;
        // Polls for up to 30 seconds, settling each round, until the file has the full length.
        while (downloaded.length() != content.length && System.currentTimeMillis() < giveUp) {
            app.host.settle();
        }
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
        // The folder must hold only the downloaded file, with no partial or temporary files left
        // behind.
        assertEquals(Arrays.asList("photos.bin"), Arrays.asList(picked.list()));
    }

    @Test
    public void anEncryptedAndAPlainFileDownloadedTogetherFromTheFavouritesLandInThePickedFolder() throws Exception {
        byte[] agenda = "the agenda of the meeting".getBytes(StandardCharsets.UTF_8);
        Files.write(SignedInApp.home(server).resolve("agenda.txt"), agenda);
        SignedInApp app = new SignedInApp();
        Injector injector = RoboGuice.getInjector(app.app);
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        app.host.settleDrawing();
        favourite(app, "agenda.txt");

        // The user's key comes back from the QR scanner, as in EncryptedUploadTest, and a file is
        // uploaded into an encrypted folder.
        AtomicReference<Pair<Integer, Long>> opened = new AtomicReference<>();
        // The exported key is opened with the password it was sealed under, giving the pair that
        // the scanner would return.
        new EncryptionPasswordDialogWrapperModel(keyExportedByWebApp("correct horse"))
                .validateKeyPassword("correct horse", opened::set, () -> {
                });
        // The pair's two values are delivered to the main screen in the extras that
        // QRScannerActivity uses for its result.
        shadowOf(app.main).callOnActivityResult(9000, Activity.RESULT_OK, new Intent()
                .putExtra(QRScannerActivity.ENCRYPTION_KEY_FIRST, opened.get().first)
                .putExtra(QRScannerActivity.ENCRYPTION_KEY_SECOND, opened.get().second));
        // Waits until the EncryptionManager from the injector holds a user key for "root".
        waitFor(() -> injector.getInstance(EncryptionManager.class).hasUserKey("root"));
        ApiClientWrapper client = injector.getInstance(Key.get(ApiClientWrapper.class, Default.class));
        AtomicReference<DomainGatewayResult<RemoteFileInfo>> created = new AtomicReference<>();
        // The create call runs on the io scheduler, and its result is stored once it arrives.
        new EncryptedCreateDirectoryGatewayFactoryImpl(client).create(SignedInApp.HOME + "/Secret", true).execute()
                .subscribeOn(Schedulers.io()).subscribe(created::set);
        waitFor(() -> created.get() != null);
        String folder = created.get().getResult().getPath();
        ICachedRemoteFileMgr cache = injector.getInstance(ICachedRemoteFileMgr.class);
        // Both the home listing and the new folder are refreshed in the cache, each waited on with
        // blockingFirst, so the screen can show Secret and open it.
        cache.updateDirInfo(SignedInApp.HOME).subscribeOn(Schedulers.io()).blockingFirst();
        cache.updateDirInfo(folder).subscribeOn(Schedulers.io()).blockingFirst();
        app.host.settleDrawing();
        tap(app.main, "Secret");
        app.host.settleDrawing();
        byte[] plans = "the secret plans, in plain words".getBytes(StandardCharsets.UTF_8);
        File device = new File(app.app.getFilesDir(), "plans.txt");
        Files.write(device.toPath(), plans);
        // The screen is inside Secret at this point, so the device file is uploaded into the
        // encrypted folder.
        app.upload(device);
        // Waits until the uploaded name is visible. The second lambda supplies the visible texts
        // as the failure message.
        waitFor(() -> AppHost.visibleTexts(app.main).contains("plans.txt"), () -> AppHost.visibleTexts(app.main).toString());
        favourite(app, "plans.txt");

        // Both are picked together in the favourites.
        app.main.findViewById(R.id.ibMenu).performClick();
        app.host.settleDrawing();
        tap(app.main, "Favorites");
        app.host.settleDrawing();
        app.host.settleDrawing();
        // The long tap starts select mode with agenda.txt, and the plain tap below adds plans.txt
        // to the selection.
        longTap(app.main, "agenda.txt");
        app.host.settleDrawing();
        tap(app.main, "plans.txt");
        app.host.settleDrawing();
        File picked = new File(app.app.getFilesDir(), "Download");
        assertTrue(picked.mkdirs());
        Uri tree = DeviceFolderProvider.install(app.app.getFilesDir(), "Download");
        // Several files go straight to the folder picker.
        barAction(app.main, ToolbarItemType.DOWNLOAD, app.main.getString(R.string.download));
        app.host.settle();
        ShadowActivity.IntentForResult pick = shadowOf(app.main).getNextStartedActivityForResult();
        assertNotNull("no folder picker asked for", pick);
        shadowOf(app.main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));

        File downloadedPlans = new File(picked, "plans.txt");
        File downloadedAgenda = new File(picked, "agenda.txt");
        long giveUp = System.currentTimeMillis() + 30_000;
        // Polls for up to 30 seconds until both files reach their full lengths.
        while ((downloadedPlans.length() != plans.length || downloadedAgenda.length() != agenda.length)
                && System.currentTimeMillis() < giveUp) {
            app.host.settle();
        }
        // The encrypted file must arrive as its original plain bytes. The message lists the
        // folder's contents if it does not.
        assertArrayEquals(Arrays.toString(picked.list()), plans, Files.readAllBytes(downloadedPlans.toPath()));
        assertArrayEquals(agenda, Files.readAllBytes(downloadedAgenda.toPath()));
    }

    /** Marks the file shown as a favourite from the select-mode bar. */
    private static void favourite(SignedInApp app, String name) {
        // The long tap selects the file so the bar's favourite action applies to it.
        longTap(app.main, name);
        app.host.settleDrawing();
        barAction(app.main, ToolbarItemType.FAVORITE, "Favorite");
        app.host.settleDrawing();
        app.host.settleDrawing();
    }

    /** The dialog shown that offers the choice. */
    private static View sheetView(String choice) {
        // Returns the decor view of the first showing dialog whose visible texts include the
        // choice.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(choice)) {
                return dialog.getWindow().getDecorView();
            }
        }
        // The failure message lists every shown dialog, to tell which one lacked the choice.
        throw new AssertionError("no dialog offers " + choice + ": " + dialogs());
    }

    private static String dialogs() {
        StringBuilder shown = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // For each shown dialog, appends its class name, whether it is showing and its visible
            // texts, for the failure message.
            shown.append(dialog.getClass().getSimpleName()).append(dialog.isShowing()).append(AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        }
        return shown.toString();
    }
}
