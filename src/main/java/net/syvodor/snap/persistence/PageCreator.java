/*
 * Turns captured image bytes into a Page and its preview images. createPage builds the page sized
 * to the display, applies the rotation and the last used filter, and keeps the detected contour
 * when PolygonHelper accepts it. If the page then has a polygon, the optimized preview is put in
 * the bitmap cache at once and written as JPEG on a background thread, followed by one downscaled
 * preview per optimization type. regenerateOptimizedPreview redoes this from the stored preview
 * file. All background writes share one static single-thread executor, so they run one at a time
 * in the order queued.
 */
package net.syvodor.snap.persistence;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import net.syvodor.snap.entity.OptimizationType;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.util.bitmap.BitmapLruCache;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.snap.PolygonHelper;

import org.apache.commons.io.IOUtils;

public class PageCreator {

    private PageFactory pageFactory;
    private PageStoreStrategy pageStrategy;
    private Resources resources;
    private SharedPreferences preferences;
    private BitmapLruCache bitmapCache;

    /**
     * Scale for the filtered previews on both axes; for example 1000x1400 becomes 650x910.
     */
    private static final float PREVIEW_SCALE = 0.65f;
    /**
     * Static, so every PageCreator and the static methods queue onto the same thread. That
     * ordering is what makes a page's optimized preview write run before its filtered previews.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Logger LOGGER = LoggerProvider.getLogger();

    @Inject
    public PageCreator(PageFactory pageFactory,
                       PageStoreStrategy pageStrategy,
                       Resources resources,
                       SharedPreferences preferences,
                       BitmapLruCache bitmapCache) {
        this.pageFactory = pageFactory;
        this.pageStrategy = pageStrategy;
        this.resources = resources;
        this.preferences = preferences;
        this.bitmapCache = bitmapCache;
    }


    public Page createPage(byte[] data, int rotationDegrees) throws IOException {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        PageFactory.Result result = pageFactory.buildPage(data, displayMetrics.widthPixels, displayMetrics.heightPixels);
        Page page = result.page;
        page.setRotationType(RotationType.getByDegrees(rotationDegrees));

        // The saved filter is applied only when the key exists; otherwise the page keeps whatever
        // optimization type PageFactory gave it.
        if (preferences.contains("LAST_USED_FILTER")) {
            page.setOptimizationType(OptimizationType.getByCode(preferences.getInt("LAST_USED_FILTER", OptimizationType.NONE.getCode())));
        }

        ContourDetector contourDetector = new ContourDetector();
        contourDetector.detect(result.preview);
        List<PointF> detectedPolygon = contourDetector.getPolygonF();
        List<Point> detectedPolygonPoints = contourDetector.getPolygon();
        // The integer polygon is used only for the emptiness and size checks; the float polygon is
        // what the page stores. A rejected contour leaves the page's polygon as built.
        if (!detectedPolygonPoints.isEmpty() && PolygonHelper.checkPolygonSize(detectedPolygonPoints)) {
            List<PointF> polygon = detectedPolygon;
            page.setPolygon(polygon);
        }

        // Must follow setPolygon, since the save reads the polygon back from the page.
        saveOptimizedPreviewAsync(pageStrategy, page, result.preview, contourDetector);
        return page;
    }

    private void saveOptimizedPreviewAsync(final PageStoreStrategy strategy, final Page page, Bitmap previewBitmap, final ContourDetector detector) throws IOException {

        List<PointF> polygon = page.getPolygon();
        // With no polygon, nothing is cached, written or scheduled, including the filtered
        // previews.
        if (!polygon.isEmpty()) {
            Bitmap optimizedBitmap = detector.processImageF(previewBitmap, polygon, page.getOptimizationType().getCode());
            final Bitmap bitmap = optimizedBitmap;
            final String path = strategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW).getPath();

            // Cached under the file path before the file exists, so lookups by that path are
            // served while the write is still queued.
            bitmapCache.put(path, bitmap);

            final Bitmap finalOriginalBitmap = previewBitmap;

            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(path);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (IOException e) {
                        LOGGER.logException(e);
                    } finally {
                        IOUtils.closeQuietly(out);
                    }
                }
            });

            // Queued after the write above, so on the single executor thread the filtered previews
            // start only once the optimized file is written.
            scheduleFilteredPreviews(strategy, page, finalOriginalBitmap, detector);
        }
    }

    /**
     * Runs on the caller's thread. It decodes the stored PREVIEW file, overwrites
     * OPTIMIZED_PREVIEW using the page's current filter, then queues filtered previews from the
     * full-size decoded bitmap. Unlike createPage, it does not touch the bitmap cache.
     */
    public static void regenerateOptimizedPreview(PageStoreStrategy strategy, Page page, ContourDetector contourDetector) throws IOException {
        List<PointF> polygon = page.getPolygon();
        if (!polygon.isEmpty()) {
            Bitmap originalImage = BitmapFactory.decodeFile(strategy.getImageFile(page.getId(), Page.ImageType.PREVIEW).getPath());
            Bitmap optimized = contourDetector.processImageF(originalImage, polygon, page.getOptimizationType().getCode());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(strategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW));
                optimized.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                IOUtils.closeQuietly(out);
            }
            scheduleFilteredPreviews(strategy, page, originalImage, contourDetector);
        }
    }

    private static void scheduleFilteredPreviews(final PageStoreStrategy strategy, final Page page, final Bitmap previewBitmap, final ContourDetector contourDetector) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    generateFilteredPreviews(strategy, page, previewBitmap, contourDetector);
                } catch (IOException e) {
                    LOGGER.logException(e);
                }
            }
        });
    }

    /**
     * Writes a downscaled preview for every optimization type.
     */
    private static void generateFilteredPreviews(PageStoreStrategy strategy, Page page, Bitmap previewBitmap, ContourDetector detector) throws IOException {
        // Scales once before the loop, so each type filters the 65% copy rather than the full
        // preview.
        Matrix matrix = new Matrix();
        matrix.setScale(PREVIEW_SCALE, PREVIEW_SCALE);
        previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(),
                previewBitmap.getHeight(), matrix, true);
        // Reads the page's polygon when the task runs, not when it was queued. An IOException for
        // one type stops the remaining types and is logged by the scheduling task.
        for (OptimizationType optimizationType : OptimizationType.values()) {
            Bitmap optimizedBitmap = detector.processImageF(previewBitmap, page.getPolygon(), optimizationType.getCode());
            FileOutputStream out = new FileOutputStream(strategy.getFilteredPreviewFile(page.getId(), optimizationType));
            try {
                optimizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                IOUtils.closeQuietly(out);
            }
        }
    }
}
