package com.belnonex.hidrive.activity.pictureviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.LoadablePicturePreview;
import com.belnonex.hidrive.api.dal.ExifInfoMetaDataPathRetriever;
import com.belnonex.hidrive.api.dal.ExifMetaData;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.core.views.contextbar.toolbar.views.ToolbarPopupItemView;
import com.belnonex.hidrive.views.contextbar.ContextActionBar;
import com.belnonex.hidrive.views.exif_info.ExifInfoView;
import com.belnonex.hidrive.views.picturegallery.ExifInfoCallback;
import com.belnonex.hidrive.views.picturegallery.PictureMetaInfoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import launcher.AppHost;
import launcher.AppTestRunner;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * In PicturesViewerActivity the picture's info panel shows what the server's meta endpoint tells
 * of it (its pixel size), and "rotate right" turns the picture on the server (file/image/rotate)
 * and shows it turned, while the viewer stays on the same picture of the folder.
 */
@RunWith(AppTestRunner.class)
public class RotateAndExifTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void theInfoPanelShowsTheServersMetaAndARotatedPictureStaysInPlace() throws Exception {
        Path home = SignedInApp.home(server);
        // Of the three pictures only b.jpg is not square, so its size and orientation can be
        // recognised in the panel and in the bitmap.
        SignedInApp app = signedInWithThreePictures(home);

        app.tap("b.jpg");
        Activity viewer = app.host.follow();
        app.host.settle();
        assertTrue(String.valueOf(viewer), viewer instanceof PicturesViewerActivity);
        ViewPager pager = AppHost.find(viewer.getWindow().getDecorView(), ViewPager.class);
        // Pages follow the folder's order a, b, c, so the tapped b.jpg is at index 1.
        assertEquals(1, pager.getCurrentItem());

        chooseFromMoreMenu(app, viewer, R.string.more_menu_metainfo);
        ExifInfoView info = AppHost.find(viewer.getWindow().getDecorView(), ExifInfoView.class);
        String details = ((TextView) info.findViewById(R.id.tvExifDetails)).getText().toString();
        // The panel text must contain b.jpg's written pixel size, 40 by 20, as the server's meta
        // endpoint reports it.
        assertTrue(details, details.contains("40 × 20"));

        chooseFromMoreMenu(app, viewer, R.string.more_menu_rotate_right);
        // Up to five extra settle rounds, stopping as soon as the server's file is 20 wide. Each
        // round re-reads the file from disk.
        for (int i = 0; i < 5 && ImageIO.read(home.resolve("b.jpg").toFile()).getWidth() != 20; i++) {
            app.host.settle();
        }
        // A final settle after the file has turned gives the viewer time to reload the turned
        // picture.
        app.host.settle();

        BufferedImage onServer = ImageIO.read(home.resolve("b.jpg").toFile());
        assertEquals(20, onServer.getWidth());
        assertEquals(40, onServer.getHeight());
        // Rotation must leave the pager on index 1 rather than jumping to another page.
        assertEquals(1, pager.getCurrentItem());
        // The preview is looked up by file name rather than taken as the first one, because
        // neighbouring pages can be attached to the pager as well.
        LoadablePicturePreview shown = previewOf(pager, "b.jpg");
        Bitmap bitmap = ((FastBitmapDrawable) AppHost.find(shown, ImageView.class).getDrawable()).getBitmap();
        // A bitmap taller than wide shows that the turned 20x40 file was loaded, not the old 40x20
        // one.
        assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getHeight() > bitmap.getWidth());
    }

    @Test
    public void theInfoPanelTellsOfAFailedMetaRequestInsteadOfLoadingOn() throws Exception {
        Path home = SignedInApp.home(server);
        SignedInApp app = signedInWithThreePictures(home);

        app.tap("b.jpg");
        Activity viewer = app.host.follow();
        app.host.settle();
        // Removed on the server (from another device, say) while the viewer shows its folder.
        Files.delete(home.resolve("c.jpg"));
        ViewPager pager = AppHost.find(viewer.getWindow().getDecorView(), ViewPager.class);
        // Index 2 is c.jpg, whose file is already gone on the server, so the meta request for it
        // fails.
        pager.setCurrentItem(2, true);
        app.host.settle();

        chooseFromMoreMenu(app, viewer, R.string.more_menu_metainfo);
        ExifInfoView info = AppHost.find(viewer.getWindow().getDecorView(), ExifInfoView.class);
        String details = ((TextView) info.findViewById(R.id.tvExifDetails)).getText().toString();
        // An exact match: the panel must show only the error string, with no loading text or
        // partial data.
        assertEquals(viewer.getString(R.string.exif_info_loading_unexpected_error), details);
    }

    @Test
    public void theServersMetaOfAPictureCarriesItsPath() throws Exception {
        Path home = SignedInApp.home(server);
        SignedInApp app = signedInWithThreePictures(home);

        app.tap("b.jpg");
        PicturesViewerActivity viewer = (PicturesViewerActivity) app.host.follow();
        app.host.settle();
        // The viewer's current file is cast to FileInfo because PictureMetaInfoProvider takes it
        // in that form.
        FileInfo picture = (FileInfo) viewer.getCurrentFile();
        AtomicReference<ExifMetaData> loaded = new AtomicReference<>();
        new PictureMetaInfoProvider(viewer, picture).getExifInfo(new ExifInfoCallback() {
            @Override
            public void onLoadSuccess(ExifMetaData exifMetaData) {
                loaded.set(exifMetaData);
            }

            @Override
            public void onLoadFail(String error) {
                // A failed load throws from the callback instead of leaving loaded null until the
                // wait gives up.
                throw new AssertionError(error);
            }
        });
        // Polls until the success callback has stored the metadata.
        AppHost.waitFor(() -> loaded.get() != null);

        String path = RoboGuice.getInjector(app.app).getInstance(ExifInfoMetaDataPathRetriever.class).getRemotePathForFileInfo(picture);
        // The retriever's path for the picture must end in the file's name.
        assertTrue(path, path.endsWith("/b.jpg"));
        assertEquals(path, loaded.get().getPath());
    }

    /** Signs in over a home folder that holds a.jpg, b.jpg (40x20) and c.jpg. */
    private static SignedInApp signedInWithThreePictures(Path home) throws Exception {
        // a.jpg and c.jpg are 20x20, so b.jpg at 40x20 is the only one of a different shape.
        writeJpeg(home.resolve("a.jpg").toFile(), 20, 20);
        writeJpeg(home.resolve("b.jpg").toFile(), 40, 20);
        writeJpeg(home.resolve("c.jpg").toFile(), 20, 20);
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Opens the toolbar's "more" menu and taps its item with the given title. */
    static void chooseFromMoreMenu(SignedInApp app, Activity viewer, int title) {
        // The ContextActionBar is looked up in the viewer's window, where its MORE item opens the
        // popup.
        ContextActionBar bar = AppHost.find(viewer.getWindow().getDecorView(), ContextActionBar.class);
        bar.findToolbarItemView(ToolbarItemType.MORE).performClick();
        // Robolectric records the most recent popup window, which is the menu just opened by the
        // click.
        PopupWindow menu = shadowOf(app.app).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        // Only ToolbarPopupItemView children are considered. Each is matched by the text of the
        // first TextView found in it against the title resource.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof ToolbarPopupItemView
                    && AppHost.find(item, TextView.class).getText().toString().equals(viewer.getString(title))) {
                item.performClick();
                app.host.settle();
                return;
            }
        }
        // Reached only when no item's text matched the title.
        throw new AssertionError("no " + viewer.getString(title) + " in the menu");
    }

    private static LoadablePicturePreview previewOf(ViewPager pager, String name) {
        // Each attached page is searched. AppHost.find may return null here, so null results are
        // skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            LoadablePicturePreview preview = AppHost.find(pager.getChildAt(i), LoadablePicturePreview.class);
            if (preview != null && name.equals(preview.getImageFile().getName())) {
                return preview;
            }
        }
        throw new AssertionError("no page shows " + name);
    }

    /**
     * Package-visible so SlideshowTest can write its pictures the same way.
     */
    static void writeJpeg(File file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
