/*
 * Runs the camera upload steps by hand on a temporary folder that holds one photo and one text
 * file. DeviceFileStructure lists the folder, and CameraUploadPreconditions reports whether that
 * listing changed since its last check. A CompositePredicate of the image-type and supported-image
 * predicates picks out the photo. The photo is then saved in the Room-backed upload history and
 * found there again. A second photo finally makes the listing count as changed once more. The
 * preconditions object is a shared instance, cleared first so that state left from earlier use
 * can't turn the first check false.
 */
package com.belnonex.hidrive.cameraupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepositoryImpl;
import com.belnonex.hidrive.cameraupload.history.CameraUploadLoadedFile;
import com.belnonex.hidrive.cameraupload.predicate.CompositePredicate;
import com.belnonex.hidrive.cameraupload.predicate.ImageMimeTypePredicate;
import com.belnonex.hidrive.cameraupload.predicate.SupportedImagePredicate;
import com.belnonex.hidrive.cameraupload.preparator.CameraUploadPreconditions;
import com.belnonex.hidrive.cameraupload.storage.DeviceFileStructure;
import com.belnonex.hidrive.db.room.HidriveDatabase;
import com.belnonex.hidrive.db.room.HidriveDatabaseFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A camera upload pass lists the photos of the source folder, runs again only when the folder
 * changed, and a photo recorded in the upload history counts as uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraUploadGatheringTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder sourceFolder = new TemporaryFolder();

    @Test
    public void newPhotoIsFoundOnceAndRecordedAsUploaded() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Robolectric's MimeTypeMap gets jpg and txt mapped, so the type predicates see image/jpeg
        // and text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        Files.write(new File(sourceFolder.getRoot(), "IMG_0001.jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(sourceFolder.getRoot(), "notes.txt").toPath(), new byte[]{4});
        DocumentFile folder = DocumentFile.fromFile(sourceFolder.getRoot());
        DeviceFileStructure deviceFileStructure = new DeviceFileStructure();
        CameraUploadPreconditions preconditions = CameraUploadPreconditions.getInstance();
        preconditions.clear();

        List<DocumentFileContract> deviceFiles = deviceFileStructure.getAllFiles(context, folder).blockingGet();
        assertEquals(2, deviceFiles.size());
        // The first check after clear reports a change; the later false for the same listing shows
        // that the check also records what it saw.
        assertTrue(preconditions.isChanged(deviceFiles, false));
        CompositePredicate<DocumentFileContract> photos =
                new CompositePredicate<>(new ImageMimeTypePredicate(), new SupportedImagePredicate());
        // The listing order is not relied on: the photo is picked by its extension, and the other
        // entry by reference.
        DocumentFileContract photo = deviceFiles.get(0).getName().endsWith(".jpg") ? deviceFiles.get(0) : deviceFiles.get(1);
        DocumentFileContract notes = photo == deviceFiles.get(0) ? deviceFiles.get(1) : deviceFiles.get(0);
        assertTrue(photos.satisfied(photo));
        assertFalse(photos.satisfied(notes));

        // The same folder again: the pass has nothing new to do.
        assertFalse(preconditions.isChanged(deviceFileStructure.getAllFiles(context, folder).blockingGet(), false));

        // The photo is uploaded and recorded in the history kept in Room.
        HidriveDatabase database = new HidriveDatabaseFactory("CameraUploadGatheringTest.db").create(context);
        // The history repository reads and writes the database's auto upload table through its
        // DAO.
        CameraUploadHistoryRepository history = new CameraUploadHistoryRepositoryImpl(database.getAutoUploadLoadedFileDao());
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Both the save and the read run on the worker thread, off the test thread. The check then
        // depends on CameraUploadLoadedFile equality on the path and the hash.
        worker.submit(() -> history.saveFile(new CameraUploadLoadedFile(photo.getUri().getPath(), photo.mHash()))).get();
        assertTrue(worker.submit(() -> history.getLoadedFiles().blockingGet()).get()
                .contains(new CameraUploadLoadedFile(photo.getUri().getPath(), photo.mHash())));

        // A new photo changes the folder, so the next pass runs.
        Files.write(new File(sourceFolder.getRoot(), "IMG_0002.jpg").toPath(), new byte[]{5, 6});
        // IMG_0002.jpg adds a third entry, so the listing differs from the one last checked.
        assertTrue(preconditions.isChanged(deviceFileStructure.getAllFiles(context, folder).blockingGet(), false));
        // Shutting the worker down and closing the database let the test end without leaving the
        // thread or the database file open.
        worker.shutdown();
        database.close();
    }
}
