/*
 * Builds the JobWrapper used to show a background job by testing the job's concrete class and
 * choosing a display name, optional image path, icon resource and size strategy. Every branch
 * passes these into createJobWrapper, which also ties pausability to whether progress is
 * determinate. Jobs of any other class, and a null job, give null. Checks run in order and the
 * first instanceof match wins, so if one job class extends another, the more specific check must
 * come before it.
 */
package com.belnonex.hidrive.upload.job_wrapper;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.background.jobs.CameraUploadJob;
import com.belnonex.hidrive.background.jobs.CameraUploadWithFoldersCreationJob;
import com.belnonex.hidrive.background.jobs.DownloadJob;
import com.belnonex.hidrive.background.jobs.FavoriteExtendedTypeImageDownloadJob;
import com.belnonex.hidrive.background.jobs.FavoriteFileDownloadJob;
import com.belnonex.hidrive.background.jobs.FavoriteImageDownloadJob;
import com.belnonex.hidrive.background.jobs.SynchronizeEditedFileJob;
import com.belnonex.hidrive.background.jobs.UploadJob;
import com.belnonex.hidrive.background.jobs.ZIPDownloadJob;
import com.belnonex.hidrive.bll.album.UploadPictureToAlbumBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.dal.LocalFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.job_wrapper.size_strategy.EmptySizeStrategy;
import com.belnonex.hidrive.core.upload.job_wrapper.size_strategy.FileInfoSizeStrategy;
import com.belnonex.hidrive.core.upload.job_wrapper.size_strategy.FixedSizeStrategy;
import com.belnonex.hidrive.core.upload.job_wrapper.size_strategy.SizeStrategy;

public class JobWrapperFactory {

    /**
     * Static-only class; the constructor throws, so no instance can be made, even through
     * reflection.
     */
    private JobWrapperFactory() {
        throw new AssertionError();
    }

    /**
     * Returns null when the job matches none of the listed classes, so callers must handle null.
     * The decorator is used only by the edited-file, upload, download and album branches to pick
     * icons or display names.
     */
    public static JobWrapper createJobWrapperForJob(final BaseBackgroundJob baseBackgroundJob,
                                                    final BackgroundJobActivityListener backgroundJobActivityListener,
                                                    final IFileInfoDecorator iFileInfoDecorator) {

        // Order matters: a job that is an instance of several listed classes is wrapped by the
        // first branch it matches.
        if (baseBackgroundJob instanceof SynchronizeEditedFileJob) {
            return createJobWrapperForSynchronizeEditedFileJob((SynchronizeEditedFileJob) baseBackgroundJob,
                    backgroundJobActivityListener, iFileInfoDecorator);
        } else if (baseBackgroundJob instanceof CameraUploadJob) {
            return createJobWrapperForCameraUploadJob((CameraUploadJob) baseBackgroundJob,
                    backgroundJobActivityListener);
        } else if (baseBackgroundJob instanceof UploadJob) {
            return createJobWrapperForUploadJob((UploadJob) baseBackgroundJob,
                    backgroundJobActivityListener, iFileInfoDecorator);
        } else if (baseBackgroundJob instanceof FavoriteFileDownloadJob) {
            return createJobWrapperForFavoriteFileDownloadJob((FavoriteFileDownloadJob) baseBackgroundJob,
                    backgroundJobActivityListener);
        } else if (baseBackgroundJob instanceof FavoriteImageDownloadJob) {
            return createJobWrapperForFavoriteImageDownloadJob((FavoriteImageDownloadJob) baseBackgroundJob,
                    backgroundJobActivityListener);
        } else if (baseBackgroundJob instanceof FavoriteExtendedTypeImageDownloadJob) {
            return createJobWrapperForFavoriteExtendedTypeImageDownloadJob((FavoriteExtendedTypeImageDownloadJob) baseBackgroundJob,
                    backgroundJobActivityListener);
        } else if (baseBackgroundJob instanceof ZIPDownloadJob) {
            return createJobWrapperForZipDownloadJob((ZIPDownloadJob) baseBackgroundJob,
                    backgroundJobActivityListener);
        } else if (baseBackgroundJob instanceof DownloadJob) {
            return createJobWrapperForDownloadJob((DownloadJob) baseBackgroundJob,
                    backgroundJobActivityListener, iFileInfoDecorator);
        } else if (baseBackgroundJob instanceof CameraUploadWithFoldersCreationJob) {
            return createJobWrapperForCameraUploadJobWrapper((CameraUploadWithFoldersCreationJob) baseBackgroundJob,
                    backgroundJobActivityListener);
        } else if (baseBackgroundJob instanceof UploadPictureToAlbumBackgroundJob) {
            // Album uploads are built inline. The icon comes from the file type of the image path,
            // the preview path is that same image path, and the size is the job's total upload
            // size.
            UploadPictureToAlbumBackgroundJob job = (UploadPictureToAlbumBackgroundJob) baseBackgroundJob;
            return createJobWrapper(job, backgroundJobActivityListener, true, job.getFileName(), job.getImagePath(),
                    iFileInfoDecorator.getIconResIdByType(new LocalFileInfo(job.getImagePath())), new FixedSizeStrategy(job.getTotalUploadSize()));
        }
        // Reached for unrecognized job types and for a null job, since instanceof is false for
        // null.
        return null;
    }

    /**
     * Name, preview path and icon all come from the edited file. The fixed size is its length(),
     * read once when this wrapper is built.
     */
    private static JobWrapper createJobWrapperForSynchronizeEditedFileJob(final SynchronizeEditedFileJob editedFileJob,
                                                                          final BackgroundJobActivityListener backgroundJobActivityListener,
                                                                          final IFileInfoDecorator iFileInfoDecorator) {
        return createJobWrapper(editedFileJob, backgroundJobActivityListener, true,
                editedFileJob.getEditedFile().getName(), editedFileJob.getEditedFile().getPath(),
                iFileInfoDecorator.getIconResIdByType(new LocalFileInfo(editedFileJob.getEditedFile().getPath())),
                new FixedSizeStrategy(editedFileJob.getEditedFile().length()));
    }

    /**
     * Camera uploads have no preview path and always use the camera-upload album icon, with the
     * job's total upload size as a fixed size.
     */
    private static JobWrapper createJobWrapperForCameraUploadJob(final CameraUploadJob cameraUploadJob,
                                                                 final BackgroundJobActivityListener backgroundJobActivityListener) {
        return createJobWrapper(cameraUploadJob, backgroundJobActivityListener, true, cameraUploadJob.getFileName(), null,
                R.drawable.cameraupload_album_active_blue, new FixedSizeStrategy(cameraUploadJob.getTotalUploadSize()));
    }

    /**
     * Uses the same settings as the plain camera-upload wrapper: no preview path, the
     * camera-upload icon, and a fixed total upload size.
     */
    private static JobWrapper createJobWrapperForCameraUploadJobWrapper(final CameraUploadWithFoldersCreationJob cameraUploadJob,
                                                                 final BackgroundJobActivityListener backgroundJobActivityListener) {
        return createJobWrapper(cameraUploadJob, backgroundJobActivityListener, true, cameraUploadJob.getFileName(), null,
                R.drawable.cameraupload_album_active_blue, new FixedSizeStrategy(cameraUploadJob.getTotalUploadSize()));
    }

    /**
     * The local file path serves both as the preview image path and as the source of the
     * type-based icon.
     */
    private static JobWrapper createJobWrapperForUploadJob(final UploadJob uploadJob,
                                                           final BackgroundJobActivityListener backgroundJobActivityListener,
                                                           final IFileInfoDecorator iFileInfoDecorator) {
        return createJobWrapper(uploadJob, backgroundJobActivityListener, true, uploadJob.getFileName(),
                uploadJob.getLocalFilePath(),
                iFileInfoDecorator.getIconResIdByType(new LocalFileInfo(uploadJob.getLocalFilePath())),
                new FixedSizeStrategy(uploadJob.getTotalUploadSize()));
    }

    /**
     * Prefers the decoded name when the remote info has one, and otherwise uses the raw name. The
     * size is read through the file info rather than fixed here.
     */
    private static JobWrapper createJobWrapperForFavoriteFileDownloadJob(final FavoriteFileDownloadJob favoriteFileDownloadJob,
                                                                         final BackgroundJobActivityListener backgroundJobActivityListener) {
        return createJobWrapper(favoriteFileDownloadJob, backgroundJobActivityListener, true,
                favoriteFileDownloadJob.getRemoteFileInfo().hasDecodedName() ?
                favoriteFileDownloadJob.getRemoteFileInfo().getDecodedName()
                        : favoriteFileDownloadJob.getRemoteFileInfo().getName(), null,
                R.drawable.icon_favorites, new FileInfoSizeStrategy(favoriteFileDownloadJob.getRemoteFileInfo()));
    }

    /**
     * Same pattern as the favorite file download: decoded name if present, favorites icon, and a
     * size taken from the file info.
     */
    private static JobWrapper createJobWrapperForFavoriteImageDownloadJob(final FavoriteImageDownloadJob favoriteImageDownloadJob,
                                                                          final BackgroundJobActivityListener backgroundJobActivityListener) {
        return createJobWrapper(favoriteImageDownloadJob, backgroundJobActivityListener, true,
                favoriteImageDownloadJob.getFileInfo().hasDecodedName() ?
                        favoriteImageDownloadJob.getFileInfo().getDecodedName()
                        : favoriteImageDownloadJob.getFileInfo().getName(),
                null, R.drawable.icon_favorites, new FileInfoSizeStrategy(favoriteImageDownloadJob.getFileInfo()));
    }

    /**
     * Same name, icon and size rules as the favorite image download, applied to the extended-type
     * job's file info.
     */
    private static JobWrapper createJobWrapperForFavoriteExtendedTypeImageDownloadJob(final FavoriteExtendedTypeImageDownloadJob favoriteImageDownloadJob,
                                                                                      final BackgroundJobActivityListener backgroundJobActivityListener) {
        return createJobWrapper(favoriteImageDownloadJob, backgroundJobActivityListener, true,
                favoriteImageDownloadJob.getFileInfo().hasDecodedName() ?
                        favoriteImageDownloadJob.getFileInfo().getDecodedName()
                        : favoriteImageDownloadJob.getFileInfo().getName(),
                null, R.drawable.icon_favorites, new FileInfoSizeStrategy(favoriteImageDownloadJob.getFileInfo()));
    }

    /**
     * The only branch that passes false. Progress is therefore indeterminate and, because pausable
     * mirrors it, the job is not pausable. The empty size strategy carries no byte total, and the
     * name is the destination file's name.
     */
    private static JobWrapper createJobWrapperForZipDownloadJob(final ZIPDownloadJob zipDownloadJob,
                                                                final BackgroundJobActivityListener backgroundJobActivityListener) {
        return createJobWrapper(zipDownloadJob, backgroundJobActivityListener, false, zipDownloadJob.getDestFile().getName(),
                null, R.drawable.icon_download, new EmptySizeStrategy());
    }

    /**
     * The display name comes from the decorator and not from the raw remote name. The download
     * icon is used and there is no preview path.
     */
    private static JobWrapper createJobWrapperForDownloadJob(final DownloadJob downloadJob,
                                                             final BackgroundJobActivityListener backgroundJobActivityListener,
                                                             final IFileInfoDecorator iFileInfoDecorator) {
        return createJobWrapper(downloadJob, backgroundJobActivityListener, true,
                iFileInfoDecorator.getDisplayName(downloadJob.getRemoteFileInfo()), null,
                R.drawable.icon_download, new FileInfoSizeStrategy(downloadJob.getRemoteFileInfo()));
    }

    /**
     * Shared builder. A null pathToImage means no preview image path is set, and the icon is given
     * by imageResId.
     */
    private static JobWrapper createJobWrapper(final BaseBackgroundJob baseBackgroundJob,
                                               final BackgroundJobActivityListener backgroundJobActivityListener,
                                               final boolean isProgressDeterminate, final String jobName,
                                               final String pathToImage, final int imageResId,
                                               final SizeStrategy sizeStrategy) {

        final JobWrapper jobWrapper = new JobWrapper(baseBackgroundJob, backgroundJobActivityListener);
        jobWrapper.setProgressDeterminate(isProgressDeterminate);
        // Pausable is set from the same flag as determinate progress, so a job shows a pause
        // option only when its progress can be measured.
        jobWrapper.setPausable(isProgressDeterminate);
        jobWrapper.setName(jobName);
        jobWrapper.setSizeStrategy(sizeStrategy);
        jobWrapper.setPathToImage(pathToImage);
        jobWrapper.setImageResId(imageResId);

        return jobWrapper;
    }
}
