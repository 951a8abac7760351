/*
 * Manages the app's local file storage: temp copies of incoming streams, the download cache and
 * per-file thumbnail folders. Cached files are mapped back to remote paths so that favorites are
 * spared when the cache is trimmed or cleared. The mapping tries the remote-file-info repository
 * first and falls back to an encoded-name lookup through EncryptionUtils. Cache and thumbnail
 * locations for a remote entity come from CacheProviderFactory, and moveCacheFile uses them to
 * relocate both from one entity's locations to another's.
 */
package com.belnonex.hidrive.manager;

import android.net.Uri;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.background.FileObserverService;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.NullGetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.exception.NotEnoughSpaceException;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.optional.Supplier;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.manager.cache_index.FolderIndexRepository;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.provider.cache.CacheProviderFactory;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;
import com.belnonex.hidrive.utils.EncryptionUtils;
import com.belnonex.hidrive.utils.PathUtils;
import com.belnonex.hidrive.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class CacheManagerImpl implements CacheManager {

    /**
     * Read once, when the class loads, so later preference changes do not reach cleanCache until
     * the class is loaded again.
     */
    private static final long MAX_CACHE = PreferenceSettingsManager.getMaxCacheSize();

    private final HidrivePathProvider pathProvider;
    private final CacheProviderFactory cacheProviderFactory;
    private final Supplier<EncryptionUtils> encryptionUtilsSupplier;
    private FolderIndexRepository folderIndexRepository;
    private RemoteFileInfoRepository remoteFileInfoRepository;

    @Inject
    public CacheManagerImpl(HidrivePathProvider pathProvider, CacheProviderFactory cacheProviderFactory,
                            Supplier<EncryptionUtils> encryptionUtilsSupplier, FolderIndexRepository folderIndexRepository,
                            RemoteFileInfoRepository remoteFileInfoRepository) {
        this.pathProvider = pathProvider;
        this.cacheProviderFactory = cacheProviderFactory;
        this.encryptionUtilsSupplier = encryptionUtilsSupplier;
        this.folderIndexRepository = folderIndexRepository;
        this.remoteFileInfoRepository = remoteFileInfoRepository;
    }

    @Override
    public void checkOrCreateNomediaFile(File file) {
        // The .nomedia marker goes into the given file's parent directory, where Android media
        // scanners skip indexing. A failure to create it is only printed.
        File noMediaFile = new File(file.getParentFile().getAbsolutePath() + File.separator + ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public Uri writeToTempFileAndGetPathUri(InputStream inputStream, String fileName, long lastModified) throws IOException {
        File tempDirectory = new File(pathProvider.getTempMediaFolderPath());
        if (!tempDirectory.exists()) {
            tempDirectory.mkdir();
        }
        // Each write gets its own random subdirectory, so two incoming files with the same name
        // never collide and the caller's file name is kept unchanged.
        File temp = new File(tempDirectory, UUID.randomUUID().toString());
        temp.mkdir();
        File outputFile = new File(temp, fileName);
        try {
            boolean isCreated = outputFile.createNewFile();
            if (isCreated) {
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    // Copies in 16 KiB chunks until read returns less than one byte. The finally
                    // block closes both streams, so the caller's input stream is always closed
                    // here.
                    while ((read = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, read);
                    }
                } finally {
                    try {
                        inputStream.close();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            // The partial file and its directory are removed. Out-of-space errors become
            // NotEnoughSpaceException; other I/O errors are thrown as they are.
            outputFile.delete();
            // The per-call directory can only be deleted after its file is gone, because
            // File.delete fails on a non-empty directory.
            temp.delete();
            if (freeStorageSpaceOut(e)) {
                throw new NotEnoughSpaceException(fileName);
            }
            throw e;
        }
        // A lastModified of zero or less is treated as unknown, and the file keeps the time at
        // which it was written.
        if (lastModified > 0) {
            outputFile.setLastModified(lastModified);
        }
        return Uri.fromFile(outputFile);
    }

    /**
     * Running out of space surfaces as an IOException whose cause is an ErrnoException with errno
     * ENOSPC. Any other cause, including none, gives false.
     */
    private boolean freeStorageSpaceOut(IOException e) {
        return e.getCause() instanceof ErrnoException
                && ((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC;
    }

    @Override
    public boolean deleteTempDirectory() {
        return FileUtils.deleteDir(new File(pathProvider.getTempMediaFolderPath()));
    }

    @Override
    public void deleteTempFile(String path) {
        String tempDirectoryPath = pathProvider.getTempMediaFolderPath();
        // Only paths under the temp folder are touched. For example, temp/abc/x.jpg deletes x.jpg,
        // then deletes temp/abc if it is now empty, but the temp folder itself is never removed.
        if (path.startsWith(tempDirectoryPath)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            String tempParentPath = FileUtils.getParentDirPath(path);
            if (!TextUtils.isEmpty(tempParentPath) && !tempParentPath.equals(tempDirectoryPath)) {
                File tempParent = new File(tempParentPath);
                if (tempParent.exists() && tempParent.list().length == 0) {
                    tempParent.delete();
                }
            }
        }
    }

    @Override
    public void cleanCache(long requiredSpace, GetFileGatewayFactory getFileGatewayFactory) {
        // The work runs asynchronously on the io scheduler, so this method returns before any file
        // is deleted, and errors are only printed.
        FavoritesController.getInstance().getAllAsFiles(SortType.NAME_ASC)
                .subscribeOn(Schedulers.io())
                .subscribe(favoritesList -> {
                    List<String> favoritesPaths = Stream.of(favoritesList)
                            .map(FileInfo::getPath)
                            .toList();
                    // Files whose mapped remote path is a favorite are left out of both the
                    // deletion candidates and the size total below. The mapping can block, which
                    // is acceptable here because this runs on io.
                    List<File> fileList = Stream.of(folderIndexRepository.getFilesInObservedDir())
                            .filter(file -> !favoritesPaths.contains(getCorrespondingRemoteFilePath(file, getFileGatewayFactory)))
                            .toList();
                    // Example, with MAX_CACHE at 1000 MB: 800 MB of non-favorite files plus 300 MB
                    // required gives 1100, which is at least the limit, so trimming starts; 600 MB
                    // plus 300 MB returns here.
                    if (FileUtils.getFileListSize(fileList) + requiredSpace < MAX_CACHE) {
                        return;
                    }
                    // Sorts oldest first by lastModified. The millisecond difference is clamped to
                    // the range -1..1 because casting a large long gap straight to int could
                    // overflow and flip the sign.
                    Collections.sort(fileList,
                            (o1, o2) -> (int) Math.max(-1L, Math.min(1L, o1.lastModified() - o2.lastModified())));
                    // Deletes the oldest candidate one at a time and recomputes the total on each
                    // pass, until the sum falls below MAX_CACHE or no candidates remain.
                    while (FileUtils.getFileListSize(fileList) + requiredSpace >= MAX_CACHE) {
                        if (fileList.isEmpty()) {
                            return;
                        } else {
                            File file = fileList.remove(0);
                            FileUtils.deleteFileOrDir(file);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public String getCorrespondingRemoteFilePath(File cacheFile, GetFileGatewayFactory getFileGatewayFactory) {
        String cacheFilePath = cacheFile.getAbsolutePath();
        // A thumbnail folder is named after the remote path, so the parent folder minus the
        // thumbnail root and its separator is that path. For example, root /t and file
        // /t/docs/a.pdf/s give docs/a.pdf.
        if (cacheFilePath.startsWith(pathProvider.getThumbnailCacheFolderPath())) {
            return cacheFile.getParent()
                    .substring(pathProvider.getThumbnailCacheFolderPath().length() + 1);
        }
        if (cacheFilePath.startsWith(pathProvider.getCacheFolderPath())) {
            // The cache root and the separator after it are stripped. A path with no directory
            // part is returned as it is; otherwise the stored remote name is looked up, because
            // the cached file name can differ from the remote one.
            String path = cacheFilePath.substring(pathProvider.getCacheFolderPath().length() + 1);
            String directoryPath = PathUtils.extractPath(path);
            String fileName = FileUtils.extractFileName(path);
            if (fileName.equals(path)) {
                return path;
            } else {
                // blockingGet makes this call synchronous; cleanCache and clearAllFiles both reach
                // it from the io scheduler.
                return remoteFileInfoRepository.getRemoteFileInfoByPathAndName(directoryPath, fileName)
                        .flatMap(entity -> Single.just(directoryPath + File.separator + entity.getName()))
                        .onErrorReturn(throwable -> {
                            // If the repository lookup fails, EncryptionUtils tries to resolve an
                            // encoded name. When no factory is given, a gateway factory that
                            // always fails is used instead. A null result falls back to the
                            // relative cache path.
                            String encodedResult = encryptionUtilsSupplier.get()
                                    .tryGetEncodedFileName(directoryPath,
                                            fileName,
                                            getFileGatewayFactory != null ? getFileGatewayFactory : createNullGatewayFactoryWithErrorResult());
                            if (encodedResult != null) {
                                return directoryPath + File.separator + encodedResult;
                            }
                            return path;
                        })
                        .blockingGet();
            }
        }
        // Files outside both the thumbnail root and the cache root map to an empty string.
        return "";
    }

    /**
     * This returns a factory which creates gateways which fail with a {@link Throwable}.
     */
    private GetFileGatewayFactory createNullGatewayFactoryWithErrorResult() {
        return NullGetFileGatewayFactory.createWithError(new Throwable("Null getFile gateway result."));
    }

    @Override
    public boolean isStorageAvailable() {
        return StorageUtils.isSdCardPresent();
    }

    @Override
    public void clearAllFiles(boolean shouldClearFavorites, GetFileGatewayFactory getFileGatewayFactory) {
        // Thumbnails are always deleted, even when favorites are kept.
        File thumbnailDirectory = new File(pathProvider.getThumbnailCacheFolderPath());
        FileUtils.deleteFileOrDir(thumbnailDirectory);
        File cacheDirectory = FileUtils.getOrCreateDirectory(pathProvider.getCacheFolderPath());
        if (shouldClearFavorites) {
            FileUtils.deleteDir(cacheDirectory);
        } else {
            // Favorites are kept by checking each cached file's mapped remote path. The filtering
            // and deleting run on io, so this method returns before they finish.
            Observable.fromIterable(FileUtils.getFullTreeFilesList(cacheDirectory))
                    .filter(file -> {
                        String remoteFilePath = getCorrespondingRemoteFilePath(file, getFileGatewayFactory);
                        return !FavoritesController.getInstance().isInFavoritesSingle(remoteFilePath)
                                .blockingGet();
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(FileUtils::deleteFileOrDir);
        }
    }

    @Override
    public <Entity> void moveCacheFile(Entity fromEntity, Entity toEntity) {
        File fromTNFile = getFileThumbnailFolder(fromEntity);
        if (fromTNFile.exists()) {
            File toTNFile = getFileThumbnailFolder(toEntity);
            // Any existing thumbnail folder at the target is removed first, so the rename lands on
            // an empty target.
            FileUtils.deleteFileOrDir(toTNFile);
            toTNFile.getParentFile().mkdirs();
            fromTNFile.renameTo(toTNFile);
        }
        // Runs whether or not a thumbnail was moved, so Picasso drops any cached images for every
        // file under the target folder.
        invalidatePicassoCacheForFileHierarchy(getFileThumbnailFolder(toEntity));

        File fromCacheFile = getCacheFile(fromEntity);
        if (fromCacheFile.exists()) {
            File toCacheFile = getCacheFile(toEntity);
            FileObserverService instance = FileObserverService.getInstanceIfExists();
            if (instance != null) {
                // The service skips the next event for the target path once, so the file event
                // caused by this rename is ignored.
                instance.ignorePathOnce(toCacheFile.getAbsolutePath());
            }
            toCacheFile.getParentFile().mkdirs();
            String extension = FileUtils.extractFileExtension(fromCacheFile.getPath());
            if (FileProcessingManager.isNativeTypeImageContent(extension)) {
                // Image targets get a .nomedia marker in their directory before the move, so media
                // scanners do not index the cached images.
                checkOrCreateNomediaFile(toCacheFile);
            }
            fromCacheFile.renameTo(toCacheFile);
        }
    }

    private void invalidatePicassoCacheForFileHierarchy(File fileToInvalidate) {
        if (fileToInvalidate.isDirectory()) {
            for (File file : fileToInvalidate.listFiles()) {
                invalidatePicassoCacheForFileHierarchy(file);
            }
        } else {
            Picasso.get().invalidate(fileToInvalidate);
        }
    }

    @Override
    public <Entity> File getCacheFile(Entity remoteFileEntity) {
        // A new provider is created on every call, and the path comes from the entity passed in.
        return cacheProviderFactory.create(remoteFileEntity).getCacheFile();
    }

    @Override
    public <Entity> File getFileThumbnailFolder(Entity remoteFileEntity) {
        return cacheProviderFactory.create(remoteFileEntity).getFileThumbnailFolder();
    }
}
