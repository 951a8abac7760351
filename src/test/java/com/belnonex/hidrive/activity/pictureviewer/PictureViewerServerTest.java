package com.belnonex.hidrive.activity.pictureviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.belnonex.hidrive.api.bll.file.image_rotate.RotateDirection;
import com.belnonex.hidrive.api.bll.meta.ExifMetaDataResponseTransformer;
import com.belnonex.hidrive.api.bll.meta.GetExifMetadataGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.dal.ExifMetaData;
import com.belnonex.hidrive.bll.files_loader.FullDirectoryFilesLoader;
import com.belnonex.hidrive.core.activity.pictureviewer.interfaces.IImageRotator;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.views.entity_view.StandInSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import server.StandInServerRule;

/**
 * The picture viewer's server work, through the classes its presenter and info panel use: the
 * rotate of the picture shown (ImageRotator), and the EXIF data of the meta endpoint
 * (GetExifMetadataGateway with ExifMetaDataResponseTransformer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureViewerServerTest {

    /**
     * A server-side path. The same string locates the folder on disk, under the server's folder,
     * and addresses it in API calls, so the two must stay in step.
     */
    private static final String FOLDER = "root/users/" + StandInServerRule.USER + "/Photos";

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private ApiClientWrapper apiClientWrapper;
    private Path photos;

    @Before
    public void signIn() throws Exception {
        // Files written under this path are what the API lists and serves.
        photos = server.get().getFolder().resolve(FOLDER);
        // createDirectories also makes missing parents and does not fail if the folder already
        // exists.
        Files.createDirectories(photos);
        apiClientWrapper = StandInSession.signIn(RuntimeEnvironment.getApplication(), StandInServerRule.USER, StandInServerRule.PASSWORD);
    }

    @Test
    public void rotatesThePictureOnTheServer() throws Exception {
        writeJpeg(photos.resolve("beach.jpg").toFile(), 40, 20);
        // The folder holds only beach.jpg, so entry 0 of the listing is that file.
        FileInfo picture = new FullDirectoryFilesLoader(apiClientWrapper).load(FOLDER).blockingGet().get(0);
        // Stays null until a callback runs, then holds "error" or "rotated <name>". The wait loop
        // relies on null meaning no answer yet.
        AtomicReference<String> outcome = new AtomicReference<>();

        new ImageRotator(apiClientWrapper, new IImageRotator() {
            @Override
            public void errorOccuredDuringImageRotate() {
                outcome.set("error");
            }

            @Override
            public void onImageRotatedSuccessfully(FileInfo fileInfo) {
                outcome.set("rotated " + fileInfo.getName());
            }
        }).rotate(picture, RotateDirection.ROTATE_RIGHT);
        // If no callback arrives within the deadline, outcome stays null and the assertion below
        // fails with it.
        awaitOnMainThread(outcome);

        assertEquals("rotated beach.jpg", outcome.get());
        BufferedImage rotated = ImageIO.read(photos.resolve("beach.jpg").toFile());
        // Rotating right swaps the sides on disk: 40 wide and 20 high becomes 20 wide and 40 high.
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
    }

    @Test
    public void readsThePicturesExifDataFromTheMetaEndpoint() throws Exception {
        File jpeg = photos.resolve("camera.jpg").toFile();
        writeJpeg(jpeg, 64, 48);
        // The tags are written into the JPEG itself. saveAttributes rewrites the file, so its
        // length is read only afterwards, at the size check.
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Lumix");
        exif.setAttribute(ExifInterface.TAG_MODEL, "G9");
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:01 10:20:30");
        exif.saveAttributes();

        ExifMetaData metaData = new GetExifMetadataGateway<>(FOLDER + "/camera.jpg", apiClientWrapper, new ExifMetaDataResponseTransformer())
                .execute()
                .blockingFirst()
                .getResult();

        assertEquals("Lumix", metaData.getMake());
        assertEquals("G9", metaData.getModel());
        assertEquals("2024:05:01 10:20:30", metaData.getDateTimeOriginal());
        // The reported size must match the file length after the EXIF tags were saved, not the
        // length of the first write.
        assertEquals(jpeg.length(), metaData.getSize());
        assertTrue(metaData.getMtime() > 0);
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // One red pixel keeps the image from being a single flat colour.
        image.setRGB(0, 0, 0xFF0000);
        ImageIO.write(image, "jpg", file);
    }

    private static void awaitOnMainThread(AtomicReference<String> outcome) throws InterruptedException {
        // The deadline is 20 seconds from now.
        long giveUp = System.currentTimeMillis() + 20_000;
        while (outcome.get() == null && System.currentTimeMillis() < giveUp) {
            // Each round runs the tasks posted to the main looper, then sleeps 20 ms to give
            // background work time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
