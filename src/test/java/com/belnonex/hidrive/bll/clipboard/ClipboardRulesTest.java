package com.belnonex.hidrive.bll.clipboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.clipboard.ClipboardHandler;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.files_loader.FullDirectoryFilesLoader;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.bll.clipboard.NullClipboardListener;
import com.google.inject.Key;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The clipboard's rules, as the select-mode bar hands it the selection and the picked
 * folder: a file moved beside a file of the same name keeps both (the server names the newcomer
 * anew), and undoing the move brings it back under its own name, the other file untouched; a file
 * moved out of a folder of its own name goes back into that folder on undo; a copy the server
 * refused is run again by the retry.
 */
@RunWith(AppTestRunner.class)
public class ClipboardRulesTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aMoveBesideAFileOfTheSameNameIsUndoneUnderItsOwnName() throws Exception {
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("report.txt"), new byte[]{1, 2, 3});
        Files.write(Files.createDirectories(home.resolve("Archive")).resolve("report.txt"), new byte[]{9});
        Application app = RuntimeEnvironment.getApplication();
        SignedInApp.signIn(app);

        Clipboard.getInstance().move(client(app), app, files(app, SignedInApp.HOME, "report.txt"));
        Clipboard.getInstance().paste(app, new RemoteFileInfo(SignedInApp.HOME + "/Archive"), new ClipboardHandler());
        waitFor(() -> names(home).equals("[Archive]"));
        assertEquals("[report (1).txt, report.txt]", names(home.resolve("Archive")));

        Clipboard.getInstance().undoLastCommand();
        waitFor(() -> names(home).equals("[Archive, report.txt]"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(home.resolve("report.txt")));
        assertEquals("[report.txt]", names(home.resolve("Archive")));
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(home.resolve("Archive/report.txt")));
    }

    @Test
    public void aFileMovedOutOfAFolderOfItsOwnNameIsUndoneBackIntoIt() throws Exception {
        Path home = SignedInApp.home(server);
        Path notes = Files.createDirectories(home.resolve("Notes"));
        Files.write(notes.resolve("Notes"), new byte[]{1, 2, 3});
        Files.createDirectories(home.resolve("Archive"));
        Application app = RuntimeEnvironment.getApplication();
        SignedInApp.signIn(app);

        Clipboard.getInstance().move(client(app), app, files(app, SignedInApp.HOME + "/Notes", "Notes"));
        Clipboard.getInstance().paste(app, new RemoteFileInfo(SignedInApp.HOME + "/Archive"), new ClipboardHandler());
        waitFor(() -> names(home.resolve("Archive")).equals("[Notes]"));

        Clipboard.getInstance().undoLastCommand();
        waitFor(() -> names(notes).equals("[Notes]"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(notes.resolve("Notes")));
        assertEquals("[Archive, Notes]", names(home));
        assertEquals("[]", names(home.resolve("Archive")));
    }

    @Test
    public void aCopyTheServerRefusedIsRetried() throws Exception {
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("report.txt"), new byte[]{1, 2, 3});
        Path team = Files.createDirectories(server.get().getFolder().resolve("root/Team"));
        server.get().setTeamfolderReadOnly("root/Team");
        Application app = RuntimeEnvironment.getApplication();
        SignedInApp.signIn(app);
        List<String> errors = new ArrayList<>();
        Clipboard.getInstance().addClipboardListener(new NullClipboardListener() {
            @Override
            public void onClipboardCommandDidFinishWithError(String errorMessage) {
                errors.add(errorMessage);
            }
        });

        Clipboard.getInstance().copy(client(app), app, files(app, SignedInApp.HOME, "report.txt"));
        Clipboard.getInstance().paste(app, new RemoteFileInfo("root/Team"), new ClipboardHandler());
        waitFor(() -> !errors.isEmpty());
        assertEquals("[]", names(team));

        // Given the right to write there, the user taps Retry on the error's message.
        server.get().setTeamfolderWritable("root/Team");
        Clipboard.getInstance().retryLastCommand();
        // The server writes the copy as its bytes come in.
        waitFor(() -> names(team).equals("[report.txt]") && team.resolve("report.txt").toFile().length() == 3);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(team.resolve("report.txt")));
        assertEquals(1, errors.size());
    }

    private static ApiClientWrapper client(Application app) {
        return RoboGuice.getInjector(app).getInstance(Key.get(ApiClientWrapper.class, Default.class));
    }

    private static List<FileInfo> files(Application app, String folder, String name) {
        List<FileInfo> selected = new ArrayList<>();
        for (FileInfo file : new FullDirectoryFilesLoader(client(app)).load(folder).blockingGet()) {
            if (file.getName().equals(name)) {
                selected.add(file);
            }
        }
        return selected;
    }

    private static String names(Path folder) throws Exception {
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()).toString();
        }
    }

    /** Runs the main thread (where the commands hand on their results) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long giveUp = System.currentTimeMillis() + 15_000;
        while (!condition.call() && System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Let what the last step hands on settle too.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
