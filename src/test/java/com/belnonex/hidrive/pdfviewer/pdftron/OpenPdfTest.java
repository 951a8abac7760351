package com.belnonex.hidrive.pdfviewer.pdftron;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.activity.MainScreenTaps;
import com.belnonex.hidrive.activity.SignedInApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import launcher.AppHost;
import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * A PDF tapped in the files listing is downloaded into the cache and opens in the PDF viewer
 * (PdfViewer, bound to PdfTronViewerWrapper, starts PdfTronActivity on the cached copy), which shows
 * the document's pages; a document edited in the viewer is uploaded back over the file on the
 * server when the viewer closes (PdfTronModel, UploadEditedPdfFileModel); a broken one shows the
 * app's message.
 */
@RunWith(AppTestRunner.class)
public class OpenPdfTest {

    private static final String PAGES = "%PDF-1.4\n"
            + "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n"
            + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n";
    private static final String END = "trailer << /Root 1 0 R >>\n%%EOF\n";

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aPdfTappedInTheListingShowsItsPagesAndAnEditedOneIsUploadedBack() throws Exception {
        Path home = SignedInApp.home(server);
        byte[] pdf = (PAGES + END).getBytes(StandardCharsets.US_ASCII);
        Files.write(home.resolve("notes.pdf"), pdf);
        Files.write(home.resolve("broken.pdf"), END.getBytes(StandardCharsets.US_ASCII));
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The device's shared storage, where the app keeps its cache, is mounted and has room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);

        Activity viewer = viewerOf(app, "notes.pdf");
        Uri opened = viewer.getIntent().getParcelableExtra("URI_PARAM_KEY");
        File copy = new File(opened.getPath());
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
        RecyclerView pages = AppHost.find(viewer.findViewById(com.belnonex.hidrive.R.id.container), RecyclerView.class);
        assertEquals(2, pages.getAdapter().getItemCount());

        // An annotation is added to the document, then the viewer is closed with its back button.
        byte[] edited = (PAGES + "5 0 obj << /Type /Annot /Subtype /Text /Contents (checked) >> endobj\n" + END)
                .getBytes(StandardCharsets.US_ASCII);
        Files.write(copy.toPath(), edited);
        Toolbar toolbar = AppHost.find(viewer.findViewById(com.belnonex.hidrive.R.id.container), Toolbar.class);
        toolbar.getChildAt(indexOfNavigationButton(toolbar)).performClick();
        assertTrue(viewer.isFinishing());
        app.host.follow();
        for (int i = 0; i < 8 && !Arrays.equals(edited, Files.readAllBytes(home.resolve("notes.pdf"))); i++) {
            app.host.settle();
        }

        assertArrayEquals(edited, Files.readAllBytes(home.resolve("notes.pdf")));

        // A broken file named .pdf opens the viewer with the app's message.
        viewerOf(app, "broken.pdf");
        assertEquals("Could not open the document.", MainScreenTaps.toast());
    }

    /** Taps the file in the listing and follows the app to the PDF viewer it starts. */
    private static Activity viewerOf(SignedInApp app, String name) {
        app.tap(name);
        Activity viewer = app.main;
        for (int i = 0; i < 8 && !(viewer instanceof PdfTronActivity); i++) {
            app.host.settle();
            viewer = app.host.follow();
        }
        assertTrue(String.valueOf(viewer), viewer instanceof PdfTronActivity);
        return viewer;
    }

    /** The toolbar's navigation button is the child that shows its navigation icon. */
    private static int indexOfNavigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return i;
            }
        }
        throw new AssertionError("no navigation button");
    }
}
