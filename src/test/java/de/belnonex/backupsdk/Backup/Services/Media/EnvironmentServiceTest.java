/*
 * Checks the default restore folders against the shared directories Robolectric reports, and the
 * path helpers used for the backup archive, by giving examples.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import de.belnonex.backupsdk.Utils.PathUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentServiceTest {

    @Test
    public void restoresIntoARestoreFolderOfTheSharedDirectoryOfEachType() {
        EnvironmentService service = new EnvironmentService();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // The image folder is "Restore" inside the public Pictures directory.
        assertEquals(new File(pictures, "Restore").getPath(), service.getDefaultImageFolder());
        // For audio only the last path part, "Restore", is checked.
        assertEquals("Restore", new File(service.getDefaultAudioFolder()).getName());
    }

    @Test
    public void pathRulesOfTheBackupArchive() {
        assertEquals("backup/backup.zip", PathUtils.createRemoteZipFullName("backup"));
        // The dot in "dir.v1" is in a directory name, so nothing is stripped.
        assertEquals("dir.v1/file", PathUtils.stripFileExtension("dir.v1/file"));
        // The extension is lower-cased: "A.JPG" gives "jpg".
        assertEquals("jpg", PathUtils.getFileExtension("A.JPG"));
        // A name that starts with its only dot has no extension.
        assertEquals("", PathUtils.getFileExtension(".profile"));
    }
}
