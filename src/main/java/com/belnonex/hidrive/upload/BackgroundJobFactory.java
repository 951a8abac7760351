/*
 * Builds the background jobs for downloads, uploads, camera upload, favorites and album transfers,
 * and chooses the API client that each job's gateway factories use. A single instance is created
 * eagerly, and RoboGuice injects its API client wrappers and helpers when the class is first
 * initialized. Every factory method reads those injected fields to wire new gateway factories into
 * the job it returns. Upload methods branch on JobType: PRIVATE routes all gateways through the
 * private-folder client, while DEFAULT splits them between the default client and the timeout
 * client. Download methods use a DownloadManager for plain paths and a
 * ContentResolverDownloadManager for DocumentFile targets.
 */
package com.belnonex.hidrive.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.CameraUpload;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.annotations.DefaultWithTimeout;
import com.belnonex.hidrive.api.annotations.PrivateFolder;
import com.belnonex.hidrive.api.bll.image.IBackgroundJobFactory;
import com.belnonex.hidrive.api.bll.encrypting.DefaultOrEncryptedGetFileGatewayFactory;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactory;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGatewayFactoryImpl;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedGetFileGatewayFactoryImpl;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedRenameGatewayFactoryImpl;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.api.himedia.bll.download_image.DownloadImagesGatewayFactory;
import com.belnonex.hidrive.api.himedia.bll.import_image_to_album.ImportImageToAlbumGatewayFactory;
import com.belnonex.hidrive.background.jobs.AlbumImagesDownloadJob;
import com.belnonex.hidrive.background.jobs.CameraUploadJob;
import com.belnonex.hidrive.background.jobs.DefaultRemotePathFormatter;
import com.belnonex.hidrive.background.jobs.DownloadJob;
import com.belnonex.hidrive.background.jobs.FavoriteExtendedTypeImageDownloadJob;
import com.belnonex.hidrive.background.jobs.FavoriteFileDownloadJob;
import com.belnonex.hidrive.background.jobs.FavoriteImageDownloadJob;
import com.belnonex.hidrive.background.jobs.SafeUploadJob;
import com.belnonex.hidrive.background.jobs.SynchronizeEditedFileJob;
import com.belnonex.hidrive.background.jobs.UploadJobWithAutoname;
import com.belnonex.hidrive.background.jobs.UploadJobWithOverwrite;
import com.belnonex.hidrive.background.jobs.ZIPDownloadJob;
import com.belnonex.hidrive.background.jobs.download_directory.TargetDownloadDirectoryCreator;
import com.belnonex.hidrive.background.jobs.zip_download_strategy.ZipDownloadStrategyImpl;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.bll.album.ImportPictureToAlbumBackgroundJob;
import com.belnonex.hidrive.bll.album.UploadPictureToAlbumBackgroundJob;
import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;
import com.belnonex.hidrive.cameraupload.util.CameraUploadUtils;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.archive.DownloadArchiveGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.background.jobs.stream.DownloadLollipopOutputStreamProvider;
import com.belnonex.hidrive.core.background.jobs.stream.DownloadOutputStreamProvider;
import com.belnonex.hidrive.core.bll.UploadProviderFactory;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.utils.InterruptableCountedInputStreamWrapper;
import com.belnonex.hidrive.core.utils.RandomAccessUriInputStream;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSizeCalculator;
import com.belnonex.hidrive.db.dal.Album;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.download.ContentResolverDownloadManager;
import com.belnonex.hidrive.manager.download.DownloadManager;
import com.belnonex.hidrive.utils.ZipFileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class BackgroundJobFactory implements IBackgroundJobFactory {

    /**
     * Built during class initialization, so the constructor's injection runs on the first call to
     * getInstance. RoboGuice and the application context from AppContextWrapper must already be
     * usable at that point, or class initialization fails.
     */
    private static final BackgroundJobFactory instance = new BackgroundJobFactory();
    /**
     * The same value goes to every get-file gateway factory built here: the camera, private and
     * default ones alike.
     */
    private static final int CHUNK_SIZE = 1024;

    public static final BackgroundJobFactory getInstance() {
        return instance;
    }

    /**
     * Each of the four ApiClientWrapper fields is bound through its qualifier annotation. The
     * field a factory method passes decides which client a gateway talks to, so exchanging two of
     * them silently redirects those requests.
     */
    @Inject
    @CameraUpload
    private ApiClientWrapper cameraUploadApiClientWrapper;

    @Inject
    @Default
    private ApiClientWrapper defaultApiClientWrapper;

    @Inject
    @PrivateFolder
    private ApiClientWrapper privateFolderApiClientWrapper;

    /**
     * Used in the DEFAULT upload branches for file creation, partial and put uploads, and the safe
     * upload's rename. Directory, delete, get-file and get-directory gateways in those branches
     * stay on the plain default wrapper.
     */
    @Inject
    @DefaultWithTimeout
    private ApiClientWrapper defaultWithTimeoutApiClientWrapper;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    private LocalizedErrorMessageFactory localizedErrorMessageFactory;

    @Inject
    private CameraUploadUtils cameraUploadUtils;

    @Inject
    private TargetDownloadDirectoryCreator<DocumentFile> targetDownloadDirectoryCreator;

    @Inject
    private ThumbnailSizeCalculator thumbnailSizeCalculator;

    @Inject
    private FileCacheManager fileCacheManager;

    @Inject
    private UploadProviderFactory uploadProviderFactory;

    private BackgroundJobFactory() {
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
    }

    /**
     * Writes to a plain path through a DownloadManager. The next overload only adds the edit-mode
     * flag, and the third writes into a DocumentFile through the given content resolver.
     */
    public BaseBackgroundJob createDownloadJob(FileInfo fileInfo, String path, GetFileGatewayFactory getFileGatewayFactory) {
        return new DownloadJob(fileInfo, path, new DownloadManager(getFileGatewayFactory));
    }

    public BaseBackgroundJob createDownloadJob(FileInfo fileInfo, String path, GetFileGatewayFactory getFileGatewayFactory, boolean isInEditMode) {
        return new DownloadJob(fileInfo, path, new DownloadManager(getFileGatewayFactory), isInEditMode);
    }

    public BaseBackgroundJob createDownloadJob(FileInfo fileInfo, String path, ContentResolver resolver, DocumentFile documentFile, GetFileGatewayFactory getFileGatewayFactory) {
        return new DownloadJob(fileInfo, path, new ContentResolverDownloadManager(resolver, documentFile, getFileGatewayFactory));
    }

    /**
     * The listener is attached before the job is returned, so the caller receives a job that is
     * already wired to report back.
     */
    public BaseBackgroundJob createSynchronizeEditedFileJob(File file, UploadJobListener listener) {
        SynchronizeEditedFileJob synchronizeEditedFileJob = new SynchronizeEditedFileJob(file);
        synchronizeEditedFileJob.setUIListener(listener);
        return synchronizeEditedFileJob;
    }

    public BaseBackgroundJob createCameraUploadJob(Context context, String fileName, DocumentFileContract source, String fullFilePath, String originalTimezone, UploadJobListener listener, PausingUploaderType pausingUploaderType) {
        // Every gateway factory here uses the camera-upload client. The get-file factory is the
        // DefaultOrEncrypted variant built with fileInfoDecorator, not the
        // EncryptedGetFileGatewayFactoryImpl used for PRIVATE jobs. cameraUploadUtils is passed
        // only to this job.
        return new CameraUploadJob(context,
                fileName,
                fullFilePath,
                originalTimezone,
                source,
                listener,
                pausingUploaderType,
                new CreateFileGatewayFactoryImpl(cameraUploadApiClientWrapper),
                new PartialUploadFileGatewayFactoryImpl(cameraUploadApiClientWrapper),
                new CreateDirectoryGatewayFactoryImpl(cameraUploadApiClientWrapper),
                new EncryptedDeleteGatewayFactoryImpl(cameraUploadApiClientWrapper),
                new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator,
                        CHUNK_SIZE,
                        cameraUploadApiClientWrapper
                ),
                new PutFileGatewayFactoryImpl(cameraUploadApiClientWrapper),
                new GetDirectoryGatewayFactoryImpl(cameraUploadApiClientWrapper),
                new DefaultRemotePathFormatter(),
                localizedErrorMessageFactory,
                cameraUploadUtils);
    }

    public BaseBackgroundJob createUploadJobWithOverwrite(Context context, String filename, Uri uri, String remotePath, UploadJobListener listener, JobType jobType) {
        // PRIVATE puts all seven gateway factories on the private-folder client. Any JobType other
        // than PRIVATE or DEFAULT throws IllegalArgumentException, and a null jobType throws
        // NullPointerException from the switch.
        switch (jobType) {
            case PRIVATE:
                return new UploadJobWithOverwrite(context,
                        filename,
                        remotePath,
                        uri,
                        listener,
                        new CreateFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new PartialUploadFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new CreateDirectoryGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new EncryptedDeleteGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new EncryptedGetFileGatewayFactoryImpl(privateFolderApiClientWrapper, CHUNK_SIZE),
                        new PutFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new GetDirectoryGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new DefaultRemotePathFormatter(),
                        localizedErrorMessageFactory
                );
            case DEFAULT:
                // The upload calls (create file, partial upload, put) use the timeout client.
                // Create-directory, delete, get-file and get-directory use the default client.
                // File lookup goes through fileInfoDecorator via
                // DefaultOrEncryptedGetFileGatewayFactory.
                return new UploadJobWithOverwrite(context,
                        filename,
                        remotePath,
                        uri,
                        listener,
                        new CreateFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new PartialUploadFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new CreateDirectoryGatewayFactoryImpl(defaultApiClientWrapper),
                        new EncryptedDeleteGatewayFactoryImpl(defaultApiClientWrapper),
                        new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator,
                                CHUNK_SIZE,
                                defaultApiClientWrapper
                        ),
                        new PutFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new GetDirectoryGatewayFactoryImpl(defaultApiClientWrapper),
                        new DefaultRemotePathFormatter(),
                        localizedErrorMessageFactory
                );
            default:
                throw new IllegalArgumentException();
        }
    }

    public BaseBackgroundJob createSafeUploadJob(Context context, Uri uri, String targetFilePath, UploadJobListener listener, JobType jobType) {
        // Same client routing as the overwrite upload, plus a rename gateway factory. The job
        // takes a single targetFilePath instead of separate remote path and filename arguments.
        switch (jobType) {
            case PRIVATE:
                return new SafeUploadJob(context,
                        targetFilePath,
                        uri,
                        listener,
                        new CreateFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new PartialUploadFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new CreateDirectoryGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new EncryptedDeleteGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new EncryptedGetFileGatewayFactoryImpl(privateFolderApiClientWrapper, CHUNK_SIZE),
                        new PutFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new GetDirectoryGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new EncryptedRenameGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new DefaultRemotePathFormatter(),
                        localizedErrorMessageFactory
                );
            case DEFAULT:
                // Unlike the other non-upload gateways in this branch, the rename factory uses the
                // timeout client, like the create, partial and put factories.
                return new SafeUploadJob(context,
                        targetFilePath,
                        uri,
                        listener,
                        new CreateFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new PartialUploadFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new CreateDirectoryGatewayFactoryImpl(defaultApiClientWrapper),
                        new EncryptedDeleteGatewayFactoryImpl(defaultApiClientWrapper),
                        new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator,
                                CHUNK_SIZE,
                                defaultApiClientWrapper
                        ),
                        new PutFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new GetDirectoryGatewayFactoryImpl(defaultApiClientWrapper),
                        new EncryptedRenameGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new DefaultRemotePathFormatter(),
                        localizedErrorMessageFactory
                );
            default:
                throw new IllegalArgumentException();
        }
    }

    public BaseBackgroundJob createUploadJobWithAutoname(Context context, String targetPath, String filename, Uri uri, UploadJobListener listener, JobType jobType) {
        switch (jobType) {
            case PRIVATE:
                // UploadJobWithAutoname takes the get-directory factory before the get-file
                // factory, the reverse of the other upload jobs. Arguments here must follow its
                // own constructor signature when they are changed.
                return new UploadJobWithAutoname(context,
                        targetPath,
                        filename,
                        uri,
                        listener,
                        new CreateFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new PartialUploadFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new CreateDirectoryGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new EncryptedDeleteGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new GetDirectoryGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new EncryptedGetFileGatewayFactoryImpl(privateFolderApiClientWrapper,
                                CHUNK_SIZE),
                        new PutFileGatewayFactoryImpl(privateFolderApiClientWrapper),
                        new DefaultRemotePathFormatter(),
                        localizedErrorMessageFactory
                );
            case DEFAULT:
                return new UploadJobWithAutoname(context,
                        targetPath,
                        filename,
                        uri,
                        listener,
                        new CreateFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new PartialUploadFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new CreateDirectoryGatewayFactoryImpl(defaultApiClientWrapper),
                        new EncryptedDeleteGatewayFactoryImpl(defaultApiClientWrapper),
                        new GetDirectoryGatewayFactoryImpl(defaultApiClientWrapper),
                        new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator,
                                CHUNK_SIZE,
                                defaultApiClientWrapper
                        ),
                        new PutFileGatewayFactoryImpl(defaultWithTimeoutApiClientWrapper),
                        new DefaultRemotePathFormatter(),
                        localizedErrorMessageFactory
                );
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns one DownloadJob per selected item in input order, and an empty selection gives an
     * empty list. An item whose decoded name appears more than once gets its own directory from
     * targetDownloadDirectoryCreator instead of file. For example, with a.jpg, a.jpg and b.jpg,
     * each a.jpg job targets a separately created directory, and b.jpg targets file directly.
     */
    public List<BaseBackgroundJob> createMultipleDownloadJobs(List<FileInfo> selectedItemsInfo, DocumentFile file, ContentResolver contentResolver, GetFileGatewayFactory getFileGatewayFactory) {
        List<BaseBackgroundJob> downloadJobs = new ArrayList<>();

        for (FileInfo fileInfo : selectedItemsInfo) {
            if (containsFilesWithSameName(selectedItemsInfo, fileInfo)) {
                DocumentFile targetDirectory = targetDownloadDirectoryCreator.create(file, fileInfo);
                // The job's path is the created directory's URI path, and that same DocumentFile
                // backs the content-resolver writes, so both always refer to one location.
                downloadJobs.add(new DownloadJob(fileInfo, targetDirectory.getUri().getPath(), new ContentResolverDownloadManager(contentResolver, targetDirectory, getFileGatewayFactory)));
            } else {
                downloadJobs.add(new DownloadJob(fileInfo, file.getUri().getPath(), new ContentResolverDownloadManager(contentResolver, file, getFileGatewayFactory)));
            }
        }
        return downloadJobs;
    }

    /**
     * Counts every item with an equal decoded name, including fileInfo itself, so a result above
     * one means at least one other item shares the name. Each call scans the whole list, which
     * makes the loop above quadratic in the number of selected items.
     */
    private boolean containsFilesWithSameName(List<FileInfo> selectedItemsInfo, FileInfo fileInfo) {
        return Stream.of(selectedItemsInfo)
                .filter(item -> item.getDecodedName().equals(fileInfo.getDecodedName()))
                .count() > 1;
    }

    /**
     * The job receives a file name generator and a download strategy, both built from the context,
     * with the strategy bound to the target DocumentFile. The items and rootPath are passed
     * through unchanged.
     */
    public BaseBackgroundJob createZIPDownloadJob(List<FileInfo> selectedItems, String rootPath, DocumentFile file, Context context, DownloadArchiveGatewayFactory downloadArchiveGatewayFactory) {
        return new ZIPDownloadJob(
                selectedItems,
                rootPath,
                new ZipFileNameGenerator(context),
                new ZipDownloadStrategyImpl(context, file),
                downloadArchiveGatewayFactory
        );
    }

    /**
     * Uses only the thumbnail gateway, with sizes from thumbnailSizeCalculator. The extended-type
     * variant below adds the file gateway and fileCacheManager.
     */
    public BaseBackgroundJob createFavoriteImageDownloadJob(FileInfo fileInfo, EncryptedAndCachedGetThumbnailGatewayFactory getThumbnailGatewayFactory) {
        return new FavoriteImageDownloadJob(fileInfo, thumbnailSizeCalculator, getThumbnailGatewayFactory);
    }

    public BaseBackgroundJob createFavoriteExtendedTypeImageDownloadJob(FileInfo fileInfo, GetFileGatewayFactory getFileGatewayFactory,
                                                                        EncryptedAndCachedGetThumbnailGatewayFactory getThumbnailGatewayFactory) {
        return new FavoriteExtendedTypeImageDownloadJob(fileInfo,
                thumbnailSizeCalculator,
                getThumbnailGatewayFactory,
                getFileGatewayFactory,
                fileCacheManager
        );
    }

    public BaseBackgroundJob createFavoriteFileDownloadJob(FileInfo fileInfo, GetFileGatewayFactory getFileGatewayFactory) {
        // The cache directory path is resolved from fileCacheManager when the job is built, not
        // when it runs. The job also receives the FavoritesController singleton.
        return new FavoriteFileDownloadJob(
                fileInfo,
                fileCacheManager.getCacheFileDirectoryPath(fileInfo),
                new DownloadManager(getFileGatewayFactory),
                FavoritesController.getInstance()
        );
    }

    /**
     * Uploads the image behind the uri into the album; each start reads the uri afresh.
     */
    public BaseBackgroundJob createUploadPictureToAlbumBackgroundJob(Context context, Uri imageUri, Album album) {
        // uploadProviderFactory.create runs once, here. The lambda opens a new
        // RandomAccessUriInputStream each time it is invoked and wraps it in an
        // InterruptableCountedInputStreamWrapper along with the read listener it is given.
        return new UploadPictureToAlbumBackgroundJob(context, imageUri, album, uploadProviderFactory.create(context, imageUri),
                readListener -> new InterruptableCountedInputStreamWrapper(new RandomAccessUriInputStream(context, imageUri), readListener));
    }

    public BaseBackgroundJob createImportPictureToAlbumBackgroundJob(FileInfo fileInfo, Album album, ImportImageToAlbumGatewayFactory importImageToAlbumGatewayFactory) {
        return new ImportPictureToAlbumBackgroundJob(fileInfo, album, importImageToAlbumGatewayFactory);
    }

    @Override
    public BaseBackgroundJob createAlbumImagesDownloadJob(List<IGalleryImage> images, File directory, DownloadImagesGatewayFactory gatewayFactory) {
        // Writes images under directory through a DownloadOutputStreamProvider. The Lollipop
        // variant below keeps the same directory argument but opens its output through the
        // DocumentFile and the context's content resolver.
        return new AlbumImagesDownloadJob(images, directory, new DownloadOutputStreamProvider(), gatewayFactory);
    }

    @Override
    public BaseBackgroundJob createAlbumImagesDownloadJobForLollipop(Context context, List<IGalleryImage> images, File directory, DocumentFile directoryFile, DownloadImagesGatewayFactory gatewayFactory) {
        return new AlbumImagesDownloadJob(images, directory, new DownloadLollipopOutputStreamProvider(directoryFile, context.getContentResolver()), gatewayFactory);
    }
}
