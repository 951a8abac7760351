/*
 * Drives the signed-in main screen against a local server and checks each UI action by what the
 * server's folders then hold. The first test makes a folder through the FAB's dialog after an
 * empty name is refused. It then renames a file by typing over its preselected base name, and
 * deletes the new folder through the select-mode bar and a confirmation. The second test copies a
 * file through the chooser and the folder picker into a folder that already holds that name, sees
 * the server store it as "report (1).txt", and undoes it from the message. After each tap,
 * settleDrawing lets the screen and the server calls finish before the next step looks.
 */
package com.belnonex.hidrive.bll.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.belnonex.hidrive.R;

import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

import static com.belnonex.hidrive.activity.MainScreenTaps.barAction;
import static com.belnonex.hidrive.activity.MainScreenTaps.dialog;
import static com.belnonex.hidrive.activity.MainScreenTaps.fab;
import static com.belnonex.hidrive.activity.MainScreenTaps.field;
import static com.belnonex.hidrive.activity.MainScreenTaps.longTap;
import static com.belnonex.hidrive.activity.MainScreenTaps.press;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;
import static com.belnonex.hidrive.activity.MainScreenTaps.toast;
import static com.belnonex.hidrive.activity.MainScreenTaps.type;
import static com.belnonex.hidrive.activity.MainScreenTaps.typeOverSelection;

/**
 * File operations from the main screen's FILES tab, through the app's dialogs and the clipboard's
 * commands, against the server: a new folder (an empty name refused), a rename and a delete; and a
 * copy through the chooser and the folder picker into a folder that holds a file of the same name,
 * undone from the message.
 */
@RunWith(AppTestRunner.class)
public class FileOperationsTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aNewFolderIsMadeARenameAndADeleteReachTheServer() throws Exception {
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("report.txt"), new byte[]{1, 2, 3});
        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        // Settling before the first tap lets the listing draw, since taps find items by their
        // visible text.
        signedIn.host.settleDrawing();

        fab(main, ToolbarItemType.NEW_FOLDER);
        signedIn.host.settleDrawing();
        AlertDialog newFolder = dialog();
        // Pressed with the field still empty; the dialog must stay open with a toast, so the same
        // dialog then takes the typed name.
        press(newFolder, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Illegal folder name", toast());
        assertTrue(newFolder.isShowing());
        type(newFolder, "Drafts");
        press(newFolder, AlertDialog.BUTTON_POSITIVE);
        signedIn.host.settleDrawing();
        assertTrue(Files.isDirectory(home.resolve("Drafts")));
        // The message lists every visible text, so a failure shows what the screen held.
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("Drafts"));

        // A long tap enters select mode, which puts the rename action on the bar.
        longTap(main, "report.txt");
        signedIn.host.settleDrawing();
        barAction(main, ToolbarItemType.RENAME, "Rename");
        signedIn.host.settleDrawing();
        AlertDialog rename = dialog();
        // The name shows with its extension, and all but the extension is selected.
        assertEquals("report.txt", field(rename));
        // Only the selected part "report" is replaced, so the ".txt" extension survives into
        // "summary.txt".
        typeOverSelection(rename, "summary");
        assertEquals("summary.txt", field(rename));
        press(rename, AlertDialog.BUTTON_POSITIVE);
        signedIn.host.settleDrawing();
        assertTrue(Files.exists(home.resolve("summary.txt")));
        assertFalse(Files.exists(home.resolve("report.txt")));

        longTap(main, "Drafts");
        signedIn.host.settleDrawing();
        barAction(main, ToolbarItemType.DELETE, "Delete");
        signedIn.host.settleDrawing();
        // The delete waits for this confirmation dialog; nothing reaches the server before the
        // positive button.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        signedIn.host.settleDrawing();
        assertFalse(Files.exists(home.resolve("Drafts")));
        // Settles once more before checking the screen, as the server delete was checked first.
        signedIn.host.settleDrawing();
        assertFalse(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("Drafts"));
    }

    @Test
    public void aCopyBesideAFileOfTheSameNameIsUndone() throws Exception {
        Path home = SignedInApp.home(server);
        Files.write(home.resolve("report.txt"), new byte[]{1, 2, 3});
        Files.write(Files.createDirectories(home.resolve("Archive")).resolve("report.txt"), new byte[]{9});
        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        signedIn.host.settleDrawing();

        longTap(main, "report.txt");
        signedIn.host.settleDrawing();
        barAction(main, ToolbarItemType.COPY, "Copy");
        signedIn.host.settleDrawing();
        // The chooser: my files or team folders.
        Activity chooser = signedIn.host.follow();
        tap(chooser, "All files");
        signedIn.host.settleDrawing();
        // Then the folder picker on my files.
        Activity picker = signedIn.host.follow();
        assertTrue(String.valueOf(picker), picker instanceof RemoteTargetOperationsActivity);
        tap(picker, "Archive");
        signedIn.host.settleDrawing();
        // The picker's OK button confirms Archive as the target and pastes the copy.
        picker.findViewById(R.id.ok_btn).performClick();
        // Back on the main screen the copy is pasted; its message offers to undo it for 5 s.
        assertEquals(main, signedIn.host.follow());

        // The server keeps the existing name and stores the copy as "report (1).txt", and home
        // still has its original, since this was a copy.
        assertEquals("[report (1).txt, report.txt]", names(home.resolve("Archive")));
        assertTrue(Files.exists(home.resolve("report.txt")));
        tap(main, "Undo");
        signedIn.host.settleDrawing();
        assertEquals("[report.txt]", names(home.resolve("Archive")));
        // One byte means the file left in Archive is the old {9}, not the three-byte copy.
        assertEquals(1, Files.size(home.resolve("Archive/report.txt")));
    }

    /**
     * Sorting makes the listing's string independent of the order the file system returns.
     */
    private static String names(Path folder) throws Exception {
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()).toString();
        }
    }
}
