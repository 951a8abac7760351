/*
 * Implements the gallery picture model by turning a list of selected images into a target file
 * name and a background download job, then handing the job to the shared files-loading model,
 * which runs it with progress display. The directory download first checks write-storage
 * permission and builds the job only when permission is granted. The existence check and the
 * delete use the same name generation, so all three work on the same target file. The constructor
 * fills in the injected collaborators, so they are available once construction finishes.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.actions.permission.HasPermissionsToWriteExternalStorageAction;
import com.belnonex.hidrive.api.annotations.HiMedia;
import com.belnonex.hidrive.api.bll.image.IBackgroundJobFactory;
import com.belnonex.hidrive.api.himedia.bll.download_image.DownloadImagesGatewayFactory;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.upload.param_action.AddJobParamAction;
import com.belnonex.hidrive.utils.ApplicationNameProvider;
import com.belnonex.hidrive.views.entity_view.screen.album_image.AlbumImages;

import java.io.File;
import java.util.List;

import roboguice.RoboGuice;

public class GalleryPicturesModelImpl implements GalleryPicturesModel {

    /**
     * Taken from the singleton factory rather than injected, so it is set before member injection
     * runs.
     */
    private IBackgroundJobFactory backgroundJobFactory = BackgroundJobFactory.getInstance();

    @Inject
    @HiMedia
    private DownloadImagesGatewayFactory himediaDownloadImagesGatewayFactory;

    @Inject
    private ApplicationNameProvider applicationNameProvider;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    /**
     * Starts as a no-op listener and returns to it when null is passed, so failure callbacks never
     * need a null check.
     */
    GalleryPicturesModel.Listener listener = NullGalleryPicturesModelListener.INSTANCE;

    private Context context;

    public GalleryPicturesModelImpl(Context context) {
        // Injection runs first so that the @Inject fields are set before any method uses them. The
        // context is kept for string lookups and job creation.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
    }

    @Override
    public AlbumImages.Model.State getState() {
        return null;
    }

    @Override
    public void setListener(Listener modelListener) {
        listener = modelListener == null ? NullGalleryPicturesModelListener.INSTANCE : modelListener;
    }

    @Override
    public void downloadImagesToDirectory(final DocumentFile file, final List<GalleryImage> images, final ParamAction<DocumentFile> onPermissionRequired, final Action onSuccess) {
        // The first lambda runs when write permission is present. The second passes the target
        // directory back so the caller can request permission and retry.
        new HasPermissionsToWriteExternalStorageAction(() -> {
            // An empty list is reported as a failure before name generation, because name
            // generation reads the first element.
            if (images.isEmpty()) {
                listener.onDownloadImagesToDirectoryFail();
                return;
            }

            File fileForSave = generateFileForImagesDownload(images, file);

            // The job factory takes IGalleryImage, so each GalleryImage is cast into a new list.
            List<IGalleryImage> iGalleryImages = Stream.of(images)
                    .map(i -> (IGalleryImage)i)
                    .collect(Collectors.toList());
            final BaseBackgroundJob backgroundJob = backgroundJobFactory.createAlbumImagesDownloadJobForLollipop(context, iGalleryImages,
                    fileForSave, file, himediaDownloadImagesGatewayFactory);

            // Inside the callback the job is registered with the progress service. Only onJobFail
            // is handled, and it reports through whichever listener is attached at the moment the
            // job fails.
            filesLoadingModel.execute((ProgressDisplayViewService progressService) -> {
                BackgroundJobActivityListener jobActivityListener = new BackgroundJobActivityListener() {
                    @Override
                    public void onJobSuccess(BaseBackgroundJob backgroundJob) {
                    }

                    @Override
                    public void onJobFail(BaseBackgroundJob backgroundJob, Throwable t) {
                        listener.onDownloadImagesToDirectoryFail();
                    }

                    @Override
                    public void onJobProgressChanged(BaseBackgroundJob backgroundJob) {
                    }

                    @Override
                    public void onJobProgressChanged(BaseBackgroundJob backgroundJob, long current, long total) {
                    }
                };
                progressService.addJob(backgroundJob, jobActivityListener);

                // Runs as soon as the job is queued, not when the job completes.
                onSuccess.execute();
            });
        }, () -> onPermissionRequired.execute(file)).execute();
    }

    @Override
    public void isFileForDownloadingExists(DocumentFile file, List<GalleryImage> images, ParamAction<File> onFileForDownloadingExists, Action onFileForDownloadingDoesntExist) {
        // The generated name is compared with the directory's children by name only. The list must
        // be non-empty, because name generation reads its first element.
        File fileForSave = generateFileForImagesDownload(images, file);

        if (file.findFile(fileForSave.getName()) != null) {
            onFileForDownloadingExists.execute(fileForSave);
        } else {
            onFileForDownloadingDoesntExist.execute();
        }
    }

    @Override
    public void deleteFile(DocumentFile file, List<GalleryImage> images, Action onDeleteFileSuccess, Action onDeleteFileFail) {
        File fileForSave = generateFileForImagesDownload(images, file);

        DocumentFile existedFile = file.findFile(fileForSave.getName());

        // A missing file and a failed delete both go to the failure action.
        if (existedFile != null && existedFile.delete()) {
            onDeleteFileSuccess.execute();
        } else {
            onDeleteFileFail.execute();
        }
    }

    @Override
    public void downloadFile(final List<IGalleryImage> imagesForDownload, File downloadDestination) {
        // Unlike the directory path, this path has no permission check and writes to a plain File
        // destination.
        final BaseBackgroundJob backgroundJob = backgroundJobFactory.createAlbumImagesDownloadJob(imagesForDownload, downloadDestination, himediaDownloadImagesGatewayFactory);
        filesLoadingModel.execute(new AddJobParamAction(backgroundJob));
    }

    @NonNull
    private File generateFileForImagesDownload(List<GalleryImage> images, DocumentFile file) {
        final File fileForSave;

        // Several images become one archive named after the app and the first image's album. For
        // example, app name App and album Holiday give base name App-Holiday with extension zip. A
        // single image keeps its own full path under the directory path. An empty list throws at
        // images.get(0).
        if (images.size() > 1) {
            final String galleryTitle =  images.get(0).getAlbum().getTitle();
            final String appName = context.getString(applicationNameProvider.getApplicationNameResId());
            final String fileWithoutExtension = String.format("%s-%s",  appName, galleryTitle);

            fileForSave = new File(FileUtils.generateFileName(
                    file.getUri().getPath(),
                    fileWithoutExtension,
                    "zip"));
        } else {
            final String fileWithZipExtension = file.getUri().getPath() + File.separatorChar + images.get(0).getFullPath();
            fileForSave = new File(fileWithZipExtension);
        }

        return fileForSave;
    }
}
