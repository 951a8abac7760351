package com.belnonex.hidrive.pdfviewer.pdftron;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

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

import launcher.AppTestRunner;
import server.StandInServerRule;

/**
 * A PDF tapped in the files listing is downloaded into the cache and handed to the PDF viewer
 * (PdfViewer, bound to PdfTronViewerWrapper, starts PdfTronActivity on the cached copy).
 */
@RunWith(AppTestRunner.class)
public class OpenPdfTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Test
    public void aPdfTappedInTheListingOpensInThePdfViewerFromTheCache() throws Exception {
        Path home = SignedInApp.home(server);
        byte[] pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        Files.write(home.resolve("notes.pdf"), pdf);
        SignedInApp app = new SignedInApp();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The device's shared storage, where the app keeps its cache, is mounted and has room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);

        app.tap("notes.pdf");
        Intent started = null;
        for (int i = 0; i < 8 && started == null; i++) {
            app.host.settle();
            for (Intent next; (next = shadowOf(app.main).getNextStartedActivity()) != null; ) {
                if (PdfTronActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started = next;
                }
            }
        }

        assertNotNull(started);
        Uri opened = started.getParcelableExtra("URI_PARAM_KEY");
        assertArrayEquals(pdf, Files.readAllBytes(new File(opened.getPath()).toPath()));
    }
}
