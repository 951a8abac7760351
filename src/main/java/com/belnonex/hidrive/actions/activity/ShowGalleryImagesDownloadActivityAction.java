/*
 * Starts FilesDownloaderActivity for a result with one target path. For a single image, the path
 * is the image's full path under the root separator. For several images, it is a zip file name
 * built from the application name and the first image's album title. Injection happens in the
 * constructor, so the object can run as soon as it is built.
 */
package com.belnonex.hidrive.actions.activity;

import android.app.Activity;

import com.google.inject.Inject;
import com.belnonex.hidrive.activity.filebrowser.FilesDownloaderActivity;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.utils.ApplicationNameProvider;

import java.io.File;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Launches {@link FilesDownloaderActivity}: with the image path when a single image is given,
 * otherwise with a zip file name built from the application name and the album title.
 */

public class ShowGalleryImagesDownloadActivityAction implements Action {

    @Inject private ApplicationNameProvider applicationNameProvider;
    private final Activity activity;
    private final List<GalleryImage> images;
    private final int requestCode;

    public ShowGalleryImagesDownloadActivityAction(Activity activity, List<GalleryImage> images, int requestCode) {
        // Injection runs before the fields are set. It fills only applicationNameProvider, which
        // the multi-image branch needs.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
        this.activity = activity;
        this.images = images;
        this.requestCode = requestCode;
    }

    @Override
    public void execute() {
        // Both branches read images.get(0), so callers must pass a non-empty list.
        // DownloadAlbumImagesAction meets this by checking emptiness first.
        if (images.size() == 1) {
            String path = File.separatorChar + images.get(0).getFullPath();
            activity.startActivityForResult(FilesDownloaderActivity.createIntentForSingleFile(activity, path), requestCode);
        } else {
            String currentDir = images.get(0).getAlbum().getTitle();
            // Only the first image's album is used. For example, app name "App" and album "Trip"
            // give the base name "App-Trip".
            String resultDir = String.format("%s-%s", activity.getString(applicationNameProvider.getApplicationNameResId()), currentDir);
            String result = FileUtils.generateFileName(File.separatorChar + "", resultDir, "zip");
            activity.startActivityForResult(FilesDownloaderActivity.createIntentForSingleFile(activity, result), requestCode);
        }
    }
}
