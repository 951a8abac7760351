package com.belnonex.hidrive.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static launcher.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import androidx.core.util.Pair;

import com.belnonex.hidrive.activity.qr_scanner.EncryptionPasswordDialogWrapperModel;
import com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.file_view_display_params.DisplayMode;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.manager.EncryptionManager;

import com.google.inject.Injector;
import com.google.inject.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import com.belnonex.hidrive.player.playback_factory.exo.datasource.factory.ExoEncryptedDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

import static com.belnonex.hidrive.activity.qr_scanner.QrKeyImportTest.keyExportedByWebApp;

/**
 * Encrypted upload and download: the user's key comes back from the QR scanner to the
 * main screen, an encrypted folder is created as the new-folder dialog creates it, a file uploaded
 * into it (opened in the files tab, then the FAB's Upload) lands on the server encrypted (name and
 * content), and opening it from the listing caches the plain bytes; the player's encrypted data
 * source streams them plain.
 */
@RunWith(AppTestRunner.class)
public class EncryptedUploadTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aFileUploadedIntoAnEncryptedFolderIsStoredEncryptedAndOpensPlain() throws Exception {
        Path home = SignedInApp.home(server);
        SignedInApp signedIn = new SignedInApp();
        Injector injector = RoboGuice.getInjector(signedIn.app);
        // The opened file is cached on external storage, so the write permission is granted before
        // anything is opened.
        shadowOf(signedIn.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's storage is there (the opened file is cached on it).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1048576 blocks in all and 1 << 19 = 524288 free and available, so
        // the cache finds room on the storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);

        // The scanner's password dialog opens the key; its result reaches the main screen.
        AtomicReference<Pair<Integer, Long>> opened = new AtomicReference<>();
        // Only the success callback records the key pair; the failure callback does nothing, so a
        // rejected password leaves opened null and the next step fails on opened.get().
        new EncryptionPasswordDialogWrapperModel(keyExportedByWebApp("correct horse"))
                .validateKeyPassword("correct horse", opened::set, () -> {
                });
        // The two halves of the pair travel as the two extras the scanner activity defines.
        signedIn.main.onActivityResult(9000, Activity.RESULT_OK, new Intent()
                .putExtra(QRScannerActivity.ENCRYPTION_KEY_FIRST, opened.get().first)
                .putExtra(QRScannerActivity.ENCRYPTION_KEY_SECOND, opened.get().second));
        EncryptionManager encryptionManager = injector.getInstance(EncryptionManager.class);
        // Polls until EncryptionManager reports a user key for root; the folder below is created
        // only after that.
        waitFor(() -> encryptionManager.hasUserKey("root"));

        ApiClientWrapper client = injector.getInstance(Key.get(ApiClientWrapper.class, Default.class));
        AtomicReference<DomainGatewayResult<RemoteFileInfo>> created = new AtomicReference<>();
        // The gateway's work is run on the io scheduler, and its one result, success or error, is
        // captured for the polling that follows.
        new EncryptedCreateDirectoryGatewayFactoryImpl(client).create(SignedInApp.HOME + "/Secret", true).execute()
                .subscribeOn(Schedulers.io()).subscribe(created::set);
        waitFor(() -> created.get() != null);
        // A null error is how the gateway result reports success.
        assertEquals(null, created.get().getError());
        String folder = created.get().getResult().getPath();
        // The server-side path must carry the prefix and not the plain name, so the folder's name
        // is stored encrypted; the path is the failure message.
        assertTrue(folder, folder.contains("D_HDTLRN_") && !folder.contains("Secret"));

        // The folder is listed as the files tab lists it, which reads its key, and opened.
        ICachedRemoteFileMgr cache = injector.getInstance(ICachedRemoteFileMgr.class);
        // The home listing is refreshed before the folder's, and blockingFirst waits for each
        // refresh's first emission.
        cache.updateDirInfo(SignedInApp.HOME).subscribeOn(Schedulers.io()).blockingFirst();
        cache.updateDirInfo(folder).subscribeOn(Schedulers.io()).blockingFirst();
        signedIn.host.settleDrawing();
        // Taps the decoded name shown in the listing; tap climbs to the nearest clickable
        // ancestor.
        MainScreenTaps.tap(signedIn.main, "Secret");
        signedIn.host.settleDrawing();

        // 32 ASCII characters, so 32 bytes in UTF-8; the server-side check below expects a stored
        // file of that same length.
        byte[] plain = "the secret plans, in plain words".getBytes(StandardCharsets.UTF_8);
        File picked = new File(signedIn.app.getFilesDir(), "plans.txt");
        Files.write(picked.toPath(), plain);
        signedIn.upload(picked);

        // The folder on the server's disk, reached by the encrypted path the gateway returned.
        Path remoteFolder = server.get().getFolder().resolve(folder);
        // Waits for exactly one data file whose length equals the plain length (32); on timeout
        // the screen's visible texts explain the failure.
        waitFor(() -> dataFiles(remoteFolder).length == 1 && dataFiles(remoteFolder)[0].length() == plain.length,
                () -> AppHost.visibleTexts(signedIn.main).toString());
        byte[] stored = Files.readAllBytes(dataFiles(remoteFolder)[0].toPath());
        // ISO-8859-1 maps every byte to one character, so any stored bytes decode, and the plain
        // word must not appear among them.
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("secret"));
        // The directory stream is closed by try-with-resources; no stored name may contain the
        // plain file name.
        try (Stream<Path> names = Files.list(remoteFolder)) {
            assertTrue(names.noneMatch(path -> path.getFileName().toString().contains("plans")));
        }

        // Re-reads the listing so that its children carry decoded names.
        RemoteFileInfo listed = cache.updateDirInfo(folder).subscribeOn(Schedulers.io()).blockingFirst();
        FileInfo file = null;
        // Null children are skipped, and with duplicates the last match is kept.
        for (FileInfo child : listed.getChilds()) {
            if (child != null && "plans.txt".equals(child.getDecodedName())) {
                file = child;
            }
        }
        assertNotNull(String.valueOf(listed.getChilds()), file);
        // Opens the file as a tap in the listing would, in list mode sorted by name ascending.
        signedIn.main.onRemoteFileViewClicked(file, new EntityViewDisplayParams(DisplayMode.LIST, SortType.NAME_ASC));
        FileCacheManager fileCache = injector.getInstance(FileCacheManager.class);
        // A copy that never changes, so the lambdas below can capture it; file itself is
        // reassigned in the loop.
        FileInfo tapped = file;
        // Only used in the failure message, with its length, to show how far caching got.
        File cacheFile = injector.getInstance(CacheManager.class).getCacheFile(tapped);
        waitFor(() -> fileCache.getCachedFile(tapped) != null, () -> cacheFile + " " + cacheFile.length() + " "
                + AppHost.visibleTexts(signedIn.main) + " " + ShadowDialog.getShownDialogs().size());
        // The cached copy must hold the plain bytes.
        assertArrayEquals(plain, Files.readAllBytes(fileCache.getCachedFile(tapped).toPath()));

        // Streamed as the player reads an encrypted file (ExoEncryptedPlayerInitializer's source).
        AtomicReference<byte[]> streamed = new AtomicReference<>();
        // The read runs on the io scheduler; an error thrown there is printed and leaves streamed
        // null.
        Single.fromCallable(() -> {
            DataSource source = new ExoEncryptedDataSourceFactory(tapped, signedIn.app).createDataSource();
            // open returns the length the spec covers, and the array is sized to it; for this
            // file, 32 bytes.
            byte[] read = new byte[(int) source.open(new DataSpec(Uri.parse(tapped.getFullPath())))];
            // Each read fills from at onward; a read that returns zero or less fails the assertion
            // rather than looping forever.
            for (int at = 0, count; at < read.length; at += count) {
                count = source.read(read, at, read.length - at);
                assertTrue(count > 0);
            }
            // Closes the source once all bytes are read.
            source.close();
            return read;
        }).subscribeOn(Schedulers.io()).subscribe(streamed::set, Throwable::printStackTrace);
        waitFor(() -> streamed.get() != null);
        assertArrayEquals(plain, streamed.get());
    }

    /**
     * Lists only the files whose names end in ".0.d"; listFiles gives null when the folder is
     * missing or unreadable, and an empty array is returned instead.
     */
    private static File[] dataFiles(Path folder) {
        File[] files = folder.toFile().listFiles((dir, name) -> name.endsWith(".0.d"));
        return files == null ? new File[0] : files;
    }
}
