package com.belnonex.hidrive.activity.selectmode.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainScreenTaps;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import launcher.AppTestRunner;
import launcher.DeviceFolderProvider;
import server.StandInServerRule;

/**
 * Download to another app and as a zip, from the FILES tab's select-mode download action: a file
 * sent to an app the download sheet offers is downloaded and handed to that app (ACTION_SEND with
 * the file, typed by its extension, or as any file when the device doesn't know it); a folder goes to the system folder picker and lands there as one zip of its files.
 */
@RunWith(AppTestRunner.class)
public class SendToAppAndZipDownloadTest {

    /**
     * A new server per test instance; SignedInApp.home(server) returns the path each test writes
     * its files into before the app lists them.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aFileSentToAnotherAppIsDownloadedAndHandedToIt() throws Exception {
        Path home = SignedInApp.home(server);
        byte[] content = "meeting at ten".getBytes(StandardCharsets.UTF_8);
        Files.write(home.resolve("notes.txt"), content);
        SignedInApp app = start();
        // One app on the device takes plain text sent to it.
        Intent sent = sendToApp(app, "notes.txt", "Notes", "text/plain");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The EXTRA_STREAM URI is opened through the app's own content resolver, so the check
        // covers the bytes a receiving app would read, not just a file name.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(content, readAll(in));
        }
    }

    @Test
    public void aFileOfATypeTheDeviceDoesNotKnowIsOfferedToAppsTakingAnyFile() throws Exception {
        Files.write(SignedInApp.home(server).resolve("recipe.cook"), "two eggs".getBytes(StandardCharsets.UTF_8));
        SignedInApp app = start();
        // The only app on the device takes any file sent to it.
        Intent sent = sendToApp(app, "recipe.cook", "Inbox", "*/*");
        assertEquals("*/*", sent.getType());
    }

    /** Installs an app taking files of the type sent to it, and sends the file to it from the download sheet. */
    private static Intent sendToApp(SignedInApp app, String file, String label, String type) throws Exception {
        // The label doubles as the package suffix, so "Notes" becomes package org.example.notes
        // and "Inbox" becomes org.example.inbox.
        ComponentName target = new ComponentName("org.example." + label.toLowerCase(), "org.example.ReceiveActivity");
        ActivityInfo info = new ActivityInfo();
        info.packageName = target.getPackageName();
        info.name = target.getClassName();
        info.nonLocalizedLabel = label;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = target.getPackageName();
        info.exported = true;
        shadowOf(app.app.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(app.app.getPackageManager()).addIntentFilterForActivity(target, filter);
        app.host.settle(4);

        MainScreenTaps.longTap(app.main, file);
        app.host.settle(1);
        MainScreenTaps.barAction(app.main, ToolbarItemType.DOWNLOAD, app.main.getString(R.string.download));
        app.host.settle(2);
        // The sheet is located by the label it offers, and that row is tapped.
        MainScreenTaps.tap(MainScreenTaps.dialogOffering(label), label);

        Intent sent = null;
        // Thirty-second bound on the poll; if nothing reaches the target by then, the assertion
        // below fails with a message instead of the test hanging.
        long giveUp = System.currentTimeMillis() + 30_000;
        while (sent == null && System.currentTimeMillis() < giveUp) {
            app.host.settle();
            // Each round drains every started activity and keeps the last one aimed at the
            // registered component; other starts are discarded.
            for (Intent next; (next = shadowOf(app.main).getNextStartedActivity()) != null; ) {
                if (target.equals(next.getComponent())) sent = next;
            }
        }
        assertNotNull("nothing handed to the app", sent);
        return sent;
    }

    @Test
    public void aFolderDownloadedFromTheFilesTabLandsAsAZipInThePickedFolder() throws Exception {
        Path home = SignedInApp.home(server);
        Path trip = Files.createDirectories(home.resolve("trip"));
        Files.write(trip.resolve("a.txt"), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(Files.createDirectories(trip.resolve("day2")).resolve("b.txt"), "second".getBytes(StandardCharsets.UTF_8));
        SignedInApp app = start();
        File picked = new File(app.app.getFilesDir(), "Download");
        // mkdirs must succeed, so Download must not exist yet; it is the directory handed to
        // DeviceFolderProvider.install below and the one scanned for the zip.
        assertTrue(picked.mkdirs());
        Uri tree = DeviceFolderProvider.install(app.app.getFilesDir(), "Download");
        app.host.settle(4);

        MainScreenTaps.longTap(app.main, "trip");
        app.host.settle(1);
        MainScreenTaps.barAction(app.main, ToolbarItemType.DOWNLOAD, app.main.getString(R.string.download));
        app.host.settle(1);
        // A folder goes straight to the folder picker.
        ShadowActivity.IntentForResult pick = shadowOf(app.main).getNextStartedActivityForResult();
        assertNotNull("no folder picker asked for", pick);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        // Answers the picker with the tree URI, as if the user had chosen the Download folder.
        shadowOf(app.main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree));

        Map<String, String> entries = new TreeMap<>();
        long giveUp = System.currentTimeMillis() + 30_000;
        // Polls until both files are read back; zipEntries returns an empty map while the zip is
        // absent or incomplete.
        while (entries.size() < 2 && System.currentTimeMillis() < giveUp) {
            app.host.settle();
            entries = zipEntries(picked);
        }
        // Directory entries are skipped and the TreeMap sorts keys, so exactly these two entries
        // in this order are expected, each path starting with the folder's name.
        assertEquals("{trip/a.txt=first, trip/day2/b.txt=second}", entries.toString());
    }

    private static SignedInApp start() throws Exception {
        SignedInApp app = new SignedInApp();
        // Write permission and a mounted external storage are set up before any screen is driven.
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage size in blocks: 1 << 20 = 1,048,576 in total, with 1 << 19 = 524,288 free and
        // available, so half the space reports free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        return app;
    }

    /** The files in the zip that the picked folder holds, with their text; none while it is being written. */
    private static Map<String, String> zipEntries(File folder) {
        Map<String, String> entries = new TreeMap<>();
        File[] files = folder.listFiles();
        // Anything but a single .zip in the folder counts as not ready and yields no entries, so
        // the caller keeps polling. This includes listFiles giving null or an empty array.
        if (files == null || files.length != 1 || !files[0].getName().endsWith(".zip")) return entries;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(files[0]))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) entries.put(entry.getName(), new String(readAll(zip), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException notYetWhole) {
            return new TreeMap<>();
        }
        return entries;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read gives -1 at end of stream and, with a non-empty buffer, does not give 0, so the
        // loop stops once the input is used up.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
