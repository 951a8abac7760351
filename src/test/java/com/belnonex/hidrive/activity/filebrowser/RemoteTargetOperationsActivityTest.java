/*
 * Moves a file the way the select-mode bar does, but without the main screen. The test puts a
 * folder and a file straight into home on the server's disk and signs in. It then loads home
 * through the directory gateway to get the file's FileInfo and puts it on the clipboard as a move.
 * The move parameters are stored in the repository the picker reads from. After the user taps
 * Archive and OK in the picker, the test pastes to the path the picker returned and polls the disk
 * until the file arrives, then checks that the source is gone.
 */
package com.belnonex.hidrive.activity.filebrowser;

import static com.belnonex.hidrive.activity.MainScreenTaps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.bll.clipboard.NullCommandListener;
import com.belnonex.hidrive.repository.Repository;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.sellalin.zuzik.navigationview.file.PathUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * Moving a file as the select-mode bar moves it: the clipboard takes the selection, the target
 * picker opens on my files, the user opens a folder and confirms it, and the paste with the
 * picked folder moves the file there on the server.
 */
@RunWith(AppTestRunner.class)
public class RemoteTargetOperationsActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost();

    @Test
    public void aFileMovesIntoTheFolderPickedInTheTargetPicker() throws Exception {
        // HOME is a path relative to the server's folder and is also the remote path, so one
        // string serves both.
        String home = SignedInApp.HOME;
        Path homeFolder = server.get().getFolder().resolve(home);
        // The folder and the three-byte file are written to disk before sign-in, so the listing
        // below finds them.
        Files.createDirectories(homeFolder.resolve("Archive"));
        Files.write(homeFolder.resolve("report.txt"), new byte[]{1, 2, 3});
        SignedInApp.signIn(app);
        Injector injector = RoboGuice.getInjector(app);
        ApiClientWrapper apiClientWrapper = injector.getInstance(Key.get(ApiClientWrapper.class, Default.class));
        List<FileInfo> selected = new ArrayList<>();
        // Only report.txt is kept; if it were missing, selected would be empty and the file would
        // never reach Archive, so the final check fails.
        for (FileInfo file : new GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(home, true)
                .execute().blockingFirst().getResult().getChilds()) {
            if (file.getName().equals("report.txt")) {
                selected.add(file);
            }
        }

        // The Clipboard singleton holds this pending move until the paste below.
        Clipboard.getInstance().move(apiClientWrapper, app, selected);
        // create(app) takes only the context, so the move parameters reach the picker through this
        // repository, written before the picker starts.
        injector.getInstance(Key.get(new TypeLiteral<Repository<RemoteTargetOperationsParams>>() {}))
                .write(new RemoteTargetOperationsParams(RemoteTargetOperationsActivity.Type.MOVE,
                        RemoteTargetOperationsActivity.Source.REMOTE_FILES, PathUtils.ROOT, selected));
        Activity picker = host.start(RemoteTargetOperationsActivity.create(app));
        tap(picker, "Archive");
        host.settle();
        picker.findViewById(R.id.ok_btn).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // RESULT_URI carries the picked folder as a plain path: home plus "/Archive".
        String target = shadowOf(picker).getResultIntent().getStringExtra("RESULT_URI");
        assertEquals(home + "/Archive", target);
        // NullCommandListener takes the paste's callbacks, so the test learns of the move only
        // from the disk.
        Clipboard.getInstance().paste(app, new RemoteFileInfo(target), NullCommandListener.INSTANCE);
        // Settles the host until the file appears in Archive or 10 seconds pass.
        long giveUp = System.currentTimeMillis() + 10_000;
        while (!Files.exists(homeFolder.resolve("Archive/report.txt")) && System.currentTimeMillis() < giveUp) {
            host.settle();
        }
        assertTrue(Files.exists(homeFolder.resolve("Archive/report.txt")));
        // The source must be gone, which shows a move rather than a copy.
        assertFalse(Files.exists(homeFolder.resolve("report.txt")));
    }
}
