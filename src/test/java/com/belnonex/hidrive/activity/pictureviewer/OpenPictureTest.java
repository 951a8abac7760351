package com.belnonex.hidrive.activity.pictureviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.LoadablePicturePreview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * A picture tapped in the files listing opens in PicturesViewerActivity, which pages through the
 * pictures of its folder and shows the tapped one as loaded from the server.
 */
@RunWith(AppTestRunner.class)
public class OpenPictureTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aPictureTappedInTheListingOpensInTheViewerAmongItsFolder() throws Exception {
        Path home = SignedInApp.home(server);
        // The two pictures differ in shape, 40x20 against 20x40, so the bitmap's proportions alone
        // tell which file was loaded.
        writeJpeg(home.resolve("beach.jpg").toFile(), 40, 20);
        writeJpeg(home.resolve("dunes.jpg").toFile(), 20, 40);
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.tap("beach.jpg");
        // The activity started by the tap is followed, then settled, so the pager has built its
        // pages before anything is looked up.
        Activity viewer = app.host.follow();
        app.host.settle();

        assertTrue(String.valueOf(viewer), viewer instanceof PicturesViewerActivity);
        ViewPager pager = AppHost.find(viewer.getWindow().getDecorView(), ViewPager.class);
        // One page for each picture in the folder, beach.jpg and dunes.jpg, gives a count of 2.
        assertEquals(2, pager.getAdapter().getCount());
        LoadablePicturePreview shown = AppHost.find(pager, LoadablePicturePreview.class);
        assertEquals("beach.jpg", shown.getImageFile().getName());
        ImageView picture = AppHost.find(shown, ImageView.class);
        Bitmap bitmap = ((FastBitmapDrawable) picture.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        // Only beach.jpg is wider than tall, so this holds only if the tapped file's pixels were
        // decoded; the message shows the actual size on failure.
        assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() > bitmap.getHeight());
    }

    /**
     * Nothing is drawn into the image, so the JPEG is a uniform image of the given size.
     */
    private static void writeJpeg(File file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
