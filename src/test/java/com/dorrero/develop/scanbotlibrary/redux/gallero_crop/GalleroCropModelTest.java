/*
 * Tests the crop step in two parts. The first builds the crop model on real repositories with a
 * trampoline scheduler, stores a page under a default polygon, auto-detects a contour, and then
 * saves a chosen contour. The order of calls matters there: load must come before
 * contourAutoDetect so the model has a picture, and the save is checked through facade.read on the
 * same id. The second test sends a GalleroCropView's saved state through a Parcel and restores it
 * into a new view, which is how the edited polygon must survive process recreation.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.belnonex.hidrive.gallero.GalleroSDKProviderImpl;
import com.dorrero.develop.scanbotlibrary.GalleroInitializer;
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour;
import com.dorrero.develop.scanbotlibrary.logger.StubLoggerProvider;
import com.dorrero.develop.scanbotlibrary.repository.BitmapFileRepository;
import com.dorrero.develop.scanbotlibrary.repository.GalleroPictureRepository;
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade;
import com.dorrero.develop.scanbotlibrary.util.GalleroContourUtil;
import com.dorrero.develop.scanbotlibrary.util.bitmap.BitmapSaver;
import com.dorrero.develop.scanbotlibrary.util.bitmap.FileRemover;
import com.dorrero.develop.scanbotlibrary.view.GalleroCropView;

import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleroCropModelTest {

    @Test
    public void detectedContourStaysInsideThePageAndTheSavedContourIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Set up as the app does it, without a licence key: the licence stays invalid.
        GalleroInitializer.init(app, "", new StubLoggerProvider());
        GalleroSDKProviderImpl sdkProvider = new GalleroSDKProviderImpl(app);
        GalleroRepositoryFacade facade = new GalleroRepositoryFacade(
                new BitmapFileRepository(new BitmapSaver(app, 1080, 1080), new FileRemover(app)),
                new GalleroPictureRepository(),
                sdkProvider);
        // Stores the page with the default polygon and returns the id the model loads next.
        int id = facade.create(page(), new SelectedContour(null, new GalleroContourUtil().getDefaultPolygon()));

        // The model starts in RESET. After auto-detection its type must have changed to
        // AUTODETECT.
        GalleroCropModel model = new GalleroCropModel(new GalleroCrop.State(null, false, false, GalleroCrop.Type.RESET),
                sdkProvider, facade, Schedulers.trampoline());
        // Load comes first so that auto-detection has a picture to work on.
        model.getLoad().onNext(id);
        model.getContourAutoDetect().onNext(Unit.INSTANCE);

        GalleroCrop.State detected = model.getState().blockingFirst();
        assertEquals(GalleroCrop.Type.AUTODETECT, detected.getType());
        // The detected contour is read from the crop filter of the original picture, the same path
        // the save is checked on later.
        List<PointF> polygon = detected.getPicture().getOriginalPicture().getCropFilter().getContour().getPolygon();
        assertEquals(4, polygon.size());
        for (PointF point : polygon) {
            // Every corner must lie within 0 to 1 on both axes, that is, within the page.
            assertTrue(point + " inside the page", point.x >= 0f && point.x <= 1f && point.y >= 0f && point.y <= 1f);
        }

        // Each corner is 10 percent in from the edges, listed from top-left clockwise with y
        // pointing down.
        SelectedContour chosen = new SelectedContour(null,
                Arrays.asList(new PointF(0.1f, 0.1f), new PointF(0.9f, 0.1f), new PointF(0.9f, 0.9f), new PointF(0.1f, 0.9f)));
        model.getSave().onNext(chosen);

        // getSaved turns true only after the save has gone through. With the trampoline scheduler
        // that happens during onNext.
        assertTrue(model.getState().blockingFirst().getSaved());
        assertNotNull(facade.read(id));
        // Relies on SelectedContour.equals. The stored contour must match the chosen one, not the
        // detected one.
        assertEquals(chosen, facade.read(id).getOriginalPicture().getCropFilter().getContour());
    }

    @Test
    public void theCropViewGetsItsPolygonBackAfterTheProcessIsRecreated() {
        Application app = RuntimeEnvironment.getApplication();
        List<PointF> edited = Arrays.asList(new PointF(0.1f, 0.2f), new PointF(0.8f, 0.1f), new PointF(0.9f, 0.9f), new PointF(0.2f, 0.8f));
        GalleroCropView view = new GalleroCropView(app, Robolectric.buildAttributeSet().build());
        // Android saves a view's state only when the view has an id. The state is keyed by that
        // id, 1 here.
        view.setId(1);
        view.displayContour(new SelectedContour(null, edited));
        SparseArray<Parcelable> saved = new SparseArray<>();
        view.saveHierarchyState(saved);

        // The saved state goes through a parcel, as when the system recreates the process.
        Parcel parcel = Parcel.obtain();
        // Only the view's own Parcelable is written, as the system writes one entry for each view.
        parcel.writeParcelable(saved.get(1), 0);
        // Rewinds the parcel so the read starts at the written data rather than after it.
        parcel.setDataPosition(0);
        SparseArray<Parcelable> restored = new SparseArray<>();
        // The view's class loader lets the parcel find the view's saved-state class.
        restored.put(1, parcel.readParcelable(GalleroCropView.class.getClassLoader()));
        parcel.recycle();

        GalleroCropView recreated = new GalleroCropView(app, Robolectric.buildAttributeSet().build());
        // The new view must carry the same id, or restoreHierarchyState finds no state for it.
        recreated.setId(1);
        recreated.restoreHierarchyState(restored);
        // Compares the polygon by PointF equality, so each coordinate must come back unchanged.
        assertEquals(edited, recreated.getContour().getPolygon());
    }

    /** A white sheet on a dark desk. */
    private static Bitmap page() {
        // A 400 by 600 dark-grey sheet with a white rectangle from (60, 80) to (340, 520). The
        // white area leaves a dark margin of 60 px at the sides and 80 px at the top and bottom.
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(60, 80, 340, 520, paint);
        return bitmap;
    }
}
