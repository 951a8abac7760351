/*
 * Builds background jobs that download gallery images into a directory, using gateways made by the
 * given factory.
 */
package com.belnonex.hidrive.api.bll.image;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.api.himedia.bll.download_image.DownloadImagesGatewayFactory;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;

import java.io.File;
import java.util.List;

public interface IBackgroundJobFactory {

    BaseBackgroundJob createAlbumImagesDownloadJob(List<IGalleryImage> images, File directory, DownloadImagesGatewayFactory gatewayFactory);

    /**
     * The Lollipop variant also takes a Context and a DocumentFile for the target directory,
     * alongside the File.
     */
    BaseBackgroundJob createAlbumImagesDownloadJobForLollipop(Context context, List<IGalleryImage> images, File directory, DocumentFile directoryFile, DownloadImagesGatewayFactory gatewayFactory);
}
