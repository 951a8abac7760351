/*
 * Maps pages to files: each page owns root/sdk_snapping_pages/<pageId>, which holds image files
 * named by Page.ImageType and a filtered directory with one file per optimization type. The root
 * is resolved from preferences on every call. Both erase methods hand deletion to an AsyncTask
 * when called on the main looper and delete on the calling thread otherwise, so on the main thread
 * they return before the files are gone.
 */
package net.syvodor.snap.persistence;

import static org.apache.commons.io.FileUtils.deleteDirectory;
import static org.apache.commons.io.FileUtils.deleteQuietly;
import static org.apache.commons.io.FileUtils.getFile;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import net.syvodor.snap.entity.OptimizationType;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.util.FileUtils;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.jetbrains.annotations.NotNull;

public class PageStoreStrategy {

    public static final String PAGES_DIR = "sdk_snapping_pages";
    public static final String FILTERED_DIR = "filtered";

    private final Application application;
    private final SharedPreferences preferences;

    private final Logger logger = LoggerProvider.getLogger();

    @Inject
    public PageStoreStrategy(Application application, SharedPreferences preferences) {
        this.application = application;
        this.preferences = preferences;
    }

    @NotNull
    public File getPagesDir() throws IOException {
        // Same preference key as DocumentStoreStrategy, so both trees share one root. The default
        // root is the app files dir "gallero-sdk".
        String customDirPath = preferences.getString("CUSTOM_SDK_FILES_PATH", "");
        if (!customDirPath.isEmpty()) {
            return FileUtils.getFilesDirOrShowError(customDirPath, PAGES_DIR);
        } else {
            return FileUtils.getFilesDirOrShowError(FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").getPath(), PAGES_DIR);
        }
    }

    @NotNull
    public File getPageDir(String pageId) throws IOException {
        return getFile(getPagesDir(), pageId);
    }

    @NotNull
    public File getImageFile(@NotNull String pageId, @NotNull Page.ImageType imageType) throws IOException {
        // Resolves inside getPageDir(pageId); the file name comes from the image type.
        return getFile(getPagesDir(), pageId, imageType.getFileName());
    }

    public File getFilteredPreviewFile(@NotNull String pageId, @NotNull OptimizationType optimizationType) throws IOException {
        // The file name is the optimization type's name, under <pageId>/filtered; PageCreator
        // writes the filtered previews here.
        return getFile(getPageDir(pageId), FILTERED_DIR, optimizationType.getName());
    }

    public void erasePage(final String pageId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // execute runs the task on AsyncTask's default serial executor, so deletions queue
            // behind other AsyncTasks in the app.
            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... pageIds) {
                    String pageId = pageIds[0];
                    PageStoreStrategy.this.deletePageDir(pageId);
                    return null;
                }
            }.execute(pageId);
        } else {
            deletePageDir(pageId);
        }
    }

    /**
     * Deletes only the ORIGINAL image, leaving the previews, the filtered images and the page
     * directory in place.
     */
    public void eraseTempPageData(final String pageId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... strings) {
                    String pageId = strings[0];
                    PageStoreStrategy.this.deleteOriginalImage(pageId);
                    return null;
                }
            }.execute(pageId);
        } else {
            deleteOriginalImage(pageId);
        }
    }

    private void deleteOriginalImage(String pageId) {
        try {
            File originalImage = getImageFile(pageId, Page.ImageType.ORIGINAL);
            // A missing file is a no-op; a failure to resolve the path is logged, not thrown.
            if (originalImage.exists()) {
                deleteQuietly(originalImage);
            }
        } catch (IOException e) {
            logger.logException(e);
        }
    }

    private void deletePageDir(String pageId) {
        try {
            File page = getPageDir(pageId);
            // deleteDirectory removes the whole tree recursively; its IOException on a failed
            // delete is caught below and logged.
            if (page.exists() && page.isDirectory()) {
                deleteDirectory(page);
            }
        } catch (IOException e) {
            logger.logException(e);
        }
    }
}
