/*
 * Builds the camera model with the real file and picture repositories, feeds it one taken picture,
 * and checks that the picture can be read back through the same facade. Schedulers.trampoline runs
 * the model's work on the test thread, so everything triggered by onNext is finished before the
 * next line runs. The same GalleroSDKProviderImpl is shared by the facade and the model.
 * GalleroInitializer.init runs before both are built.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.belnonex.hidrive.gallero.GalleroSDKProviderImpl;
import com.dorrero.develop.scanbotlibrary.GalleroInitializer;
import com.dorrero.develop.scanbotlibrary.logger.StubLoggerProvider;
import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.bitmap_factory.GalleroBitmapFactoryImpl;
import com.dorrero.develop.scanbotlibrary.repository.BitmapFileRepository;
import com.dorrero.develop.scanbotlibrary.repository.GalleroPictureRepository;
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade;
import com.dorrero.develop.scanbotlibrary.util.bitmap.BitmapSaver;
import com.dorrero.develop.scanbotlibrary.util.bitmap.FileRemover;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleroCameraModelTest {

    @Test
    public void aTakenPictureIsStoredAsANewPage() {
        Application app = RuntimeEnvironment.getApplication();
        GalleroInitializer.init(app, "", new StubLoggerProvider());
        GalleroSDKProviderImpl sdkProvider = new GalleroSDKProviderImpl(app);
        GalleroRepositoryFacade facade = new GalleroRepositoryFacade(
                new BitmapFileRepository(new BitmapSaver(app, 1080, 1080), new FileRemover(app)),
                new GalleroPictureRepository(),
                sdkProvider);
        // The facade handed to the model is the one the test reads from afterwards, so the stored
        // page must be visible there.
        GalleroCameraModel model = new GalleroCameraModel(new GalleroCamera.State(false, true, false, null),
                sdkProvider, new GalleroBitmapFactoryImpl(), facade, Schedulers.trampoline());

        // The camera delivers an upright landscape JPEG.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 300 by 200 bitmap, compressed as JPEG at quality 90, gives the model real JPEG
        // bytes to decode.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        model.getTakePicture().onNext(new GalleroCamera.TakenPicture(jpeg.toByteArray(), 0));

        // blockingFirst takes the state a new subscriber receives, which is already the state
        // after the picture because the work ran on the calling thread.
        GalleroCamera.State state = model.getState().blockingFirst();
        assertFalse(state.getProcessing());
        // A picture id is present only once the picture has been stored as a page.
        assertNotNull(state.getPictureId());
        Bitmap page = facade.readOriginalBitmap(state.getPictureId());
        assertNotNull(page);
        // The stored page keeps the JPEG's 300 by 200 size. Rotation 0 must not swap the sides.
        assertEquals(300, page.getWidth());
        assertEquals(200, page.getHeight());
    }
}
