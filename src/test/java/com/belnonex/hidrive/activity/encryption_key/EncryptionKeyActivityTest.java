/*
 * Visits the encryption key screen three times and then creates an encrypted folder. Between
 * visits the test finishes the screen and changes the server's encryption flag, so each new
 * activity shows the state that matches the account. The QR scanner never runs. Its answer is
 * built by opening a key with the password dialog's model, and that answer is delivered as the
 * scanner's result. The final checks look at the server's disk: a folder whose name has the
 * expected prefix and suffix, no folder under the plain name, and exactly one key file inside it.
 */
package com.belnonex.hidrive.activity.encryption_key;

import static launcher.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.core.util.Pair;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportView;
import com.belnonex.hidrive.activity.encryption_key.views.key_imported.EncryptionKeyImportedView;
import com.belnonex.hidrive.activity.encryption_key.views.placeholder.EncryptionKeyPlaceholderView;
import com.belnonex.hidrive.activity.qr_scanner.EncryptionPasswordDialogWrapperModel;
import com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

import static com.belnonex.hidrive.activity.qr_scanner.QrKeyImportTest.keyExportedByWebApp;

/**
 * Encrypted folders: the key screen reached from the main screen shows the plan
 * upgrade placeholder while the account's plan has no encryption; with it, the import view takes
 * the key back from the QR scanner and turns into the imported view; then the files tab's
 * new-folder dialog offers "encrypted" and creates a top-level encrypted folder on the server.
 */
@RunWith(AppTestRunner.class)
public class EncryptionKeyActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theKeyScreenShowsPlaceholderImportAndImportedViewsAndAnEncryptedFolderIsCreated() throws Exception {
        // Home is created before the app starts, so the files listing has a folder to load.
        Path home = SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        // Camera permission is granted up front, because the import tap below expects the next
        // activity started for a result to be the scanner.
        shadowOf(signedIn.app).grantPermissions(Manifest.permission.CAMERA);
        // Settles the host for several rounds so the main screen's start-up work runs before the
        // key screen opens.
        signedIn.host.settle(6);

        signedIn.main.startEncryptionKeyActivity();
        Activity keyScreen = signedIn.host.follow();
        // The server starts with encryption off, so the placeholder is expected. waitFor polls
        // because the content view is swapped in later.
        waitFor(() -> content(keyScreen) instanceof EncryptionKeyPlaceholderView);
        // Finishing the screen means the next follow returns the newly started key screen, not
        // this one.
        keyScreen.finish();

        // With the flag on, the second visit must show the import view instead of the placeholder.
        server.get().setEncryption(true);
        signedIn.main.startEncryptionKeyActivity();
        Activity importScreen = signedIn.host.follow();
        waitFor(() -> content(importScreen) instanceof EncryptionKeyImportView);
        content(importScreen).findViewById(R.id.vImport).performClick();
        ShadowActivity shadow = shadowOf(importScreen);
        Intent scanner = shadow.getNextStartedActivityForResult().intent;
        assertEquals(QRScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's password dialog opens the key read from the QR code and hands it back.
        AtomicReference<Pair<Integer, Long>> opened = new AtomicReference<>();
        // The model opens the exported key with the password and passes the pair to opened; if the
        // password fails, opened stays null and reading it below throws.
        new EncryptionPasswordDialogWrapperModel(keyExportedByWebApp("correct horse"))
                .validateKeyPassword("correct horse", opened::set, () -> {
                });
        // The pair travels back as the two extras the import view reads from the scanner's result.
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent()
                .putExtra(QRScannerActivity.ENCRYPTION_KEY_FIRST, opened.get().first)
                .putExtra(QRScannerActivity.ENCRYPTION_KEY_SECOND, opened.get().second));
        waitFor(() -> content(importScreen) instanceof EncryptionKeyImportedView);
        importScreen.finish();
        signedIn.host.settle(6);
        // The files tab's view (package-private), as its floating button's NEW_FOLDER reaches it.
        EntityView<?, ?, ?, ?> files = AppHost.find(signedIn.main.getWindow().getDecorView(), EntityView.class);
        assertEquals("PagedRemoteFilesView", files.getClass().getSimpleName());
        // The previous dialog is kept so that waitFor can tell when a new one has appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        files.onToolbarItemClick(ToolbarItem.createEmptyToolbarItem(ToolbarItemType.NEW_FOLDER));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // The dialog's buttons get their actions once it is shown.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first EditText takes the name, and its CheckBox must be visible before it
        // can be ticked.
        AppHost.find(dialog.getWindow().getDecorView(), EditText.class).setText("Secret");
        CheckBox encrypted = AppHost.find(dialog.getWindow().getDecorView(), CheckBox.class);
        assertEquals(View.VISIBLE, encrypted.getVisibility());
        encrypted.setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The folder shows up under a coded name, so it is found by its prefix and suffix, and the
        // plain name "Secret" must not exist.
        waitFor(() -> encryptedFolder(home) != null);
        File folder = encryptedFolder(home);
        assertFalse(new File(home.toFile(), "Secret").exists());
        // The folder must hold exactly one file ending in ".0.k".
        waitFor(() -> folder.list((dir, name) -> name.endsWith(".0.k")).length == 1);
    }

    /**
     * Returns null when the container is missing or empty, so the waitFor checks stay false
     * instead of throwing.
     */
    private static View content(Activity activity) {
        FrameLayout content = activity.findViewById(R.id.flContent);
        return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    /**
     * listFiles returns null if home cannot be listed; both that and no match give null. With
     * several matches the first in listing order is returned.
     */
    private static File encryptedFolder(Path home) {
        File[] folders = home.toFile().listFiles((dir, name) -> name.startsWith("D_HDTLRN_") && name.endsWith(".c"));
        return folders == null || folders.length == 0 ? null : folders[0];
    }
}
