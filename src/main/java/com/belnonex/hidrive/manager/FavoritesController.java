/*
 * Records which remote files are favorites in a favorites database, keeps local cached copies of
 * them current through background download jobs, and reports status changes to two listener lists.
 * One instance is shared through a weak reference. Its dependencies are injected in the
 * constructor, which also builds a stream that batches single-path removals. Adding writes rows,
 * then queues downloads for files whose cached copy is missing or outdated. Removing deletes
 * cached files and rows, then cancels pending download jobs before listeners are told on the main
 * thread. Lookups such as getByPath block the caller until their query on the favorites scheduler
 * finishes.
 */
package com.belnonex.hidrive.manager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.DefaultOrEncryptedGetFileGatewayFactory;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedAndCachedGetThumbnailGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.background.jobs.FavoriteFileDownloadJob;
import com.belnonex.hidrive.background.jobs.FavoriteImageDownloadJob;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.FavoritesControllerListener;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.IFavoritesController;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.thumbnails.ScalingStrategy;
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;
import com.belnonex.hidrive.db.room.annotation.FavoritesDatabase;
import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao;
import com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.RxUtil;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

public final class FavoritesController implements IFavoritesController {

    /**
     * removeFromFavorites(String) calls are grouped into batches that close after 500 ms or 500
     * paths, whichever comes first.
     */
    private static final int REMOVE_FILE_BUFFER_SIZE = 500;
    private static final long REMOVE_FILE_TIME_SPAN = 500;
    /**
     * Chunk size passed to the file gateway factory used by whole-file and extended-image download
     * jobs.
     */
    private static final int CHUNK_SIZE = 1024;

    @Inject
    private FavoritesDao dao;

    @Inject
    private EntityCacheCleaner<FileInfo> thumbnailCacheCleaner;

    @Inject
    private FileCacheManager fileCacheManager;

    @Inject
    private CacheManager cacheManager;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    /**
     * Scheduler for favorites database work; getByPath and update block the caller until their
     * work on it completes.
     */
    @Inject
    @FavoritesDatabase
    private Scheduler favoritesScheduler;

    @Inject
    @Network
    private Availability networkAvailability;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    /**
     * Duplicate-free by way of the subscribe methods; notifications run on whichever thread the
     * triggering pipeline delivers on.
     */
    private List<FavoritesControllerListener> listeners = new ArrayList<>();
    private List<FileFavoriteStatusChangedListener> fileFavoriteStatusChangedListeners = new ArrayList<>();
    /**
     * Source of the batched removal stream built in the constructor; only
     * removeFromFavorites(String) feeds it.
     */
    private PublishSubject<String> onRemoveFileAction = PublishSubject.create();

    private static WeakReference<FavoritesController> instance;

    /**
     * Injection must come before the subscription below, because subscribeOn reads
     * favoritesScheduler at this point.
     */
    private FavoritesController() {
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).
                injectMembersWithoutViews(FavoritesController.this);

        // Example: three paths posted within 500 ms reach the DAO as one getByPaths query, and
        // empty windows are filtered so no query runs. Each query runs on the io scheduler, and
        // the rows found go to removeFromFavorites(List).
        onRemoveFileAction
                .buffer(REMOVE_FILE_TIME_SPAN,
                        TimeUnit.MILLISECONDS, REMOVE_FILE_BUFFER_SIZE)
                .filter(list -> !list.isEmpty())
                .flatMapSingle(list -> getDao()
                        .getByPaths(list.toArray(new String[list.size()]))
                        .subscribeOn(Schedulers.io()))
                .subscribeOn(favoritesScheduler)
                .subscribe(this::removeFromFavorites, Throwable::printStackTrace);
    }

    /**
     * Builds a new instance when none exists or the previous one has been garbage-collected. That
     * re-injects members and creates a fresh removal stream, so callers share one instance only
     * while something holds it strongly.
     */
    public static FavoritesController getInstance() {
        if (instance == null || instance.get() == null) {
            final FavoritesController controller = new FavoritesController();
            instance = new WeakReference<>(controller);
            return controller;
        }

        return instance.get();
    }

    public Scheduler getFavoritesScheduler() {
        return favoritesScheduler;
    }

    /**
     * Already-subscribed listeners are ignored, so each listener is notified once per event
     * however often it subscribes.
     */
    @Override
    public void subscribeListener(final FavoritesControllerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unsubscribeListener(final FavoritesControllerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void notifyListenersAboutUpdate() {
        for (FavoritesControllerListener observer : listeners) {
            observer.onStatusChanged();
        }
    }

    public void addFileFavoriteStatusChangedListener(FileFavoriteStatusChangedListener listener) {
        if (!fileFavoriteStatusChangedListeners.contains(listener)) {
            fileFavoriteStatusChangedListeners.add(listener);
        }
    }

    public void removeFileFavoriteStatusChangedListener(FileFavoriteStatusChangedListener listener) {
        fileFavoriteStatusChangedListeners.remove(listener);
    }

    private void notifyFileFavoriteStatusChangedListeners(List<? extends FileInfo> files) {
        for (FileFavoriteStatusChangedListener observer : fileFavoriteStatusChangedListeners) {
            observer.onFileFavoriteStatusChange(files);
        }
    }

    /**
     * Posts to the main thread because addToFavorites reaches this from the io scheduler.
     */
    private void notifyListenersAboutSuccess(int size) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            for (FavoritesControllerListener observer : listeners) {
                observer.onFilesAddedSuccessfully(size);
            }
        });
    }

    private void notifyFileFavoriteStatusChangedListenersAboutError(Throwable error) {
        for (FileFavoriteStatusChangedListener observer : fileFavoriteStatusChangedListeners) {
            observer.onError(error);
        }
    }

    private void notifyListenersAboutError(Throwable error) {
        for (FavoritesControllerListener observer : listeners) {
            observer.onError(error);
        }
    }

    private FavoritesDao getDao() {
        return dao;
    }

    /**
     * Each file costs one blocking getByPath lookup. Files already in the requested state are
     * skipped: adding keeps only files without a row, and removing keeps only rows that exist. An
     * empty result still runs the add or remove pipeline, which still notifies listeners.
     */
    public void toggleFavorites(final List<FileInfo> fileInfos, boolean isFavorite) {
        final List<FileInfo> saveToDbFiles = new ArrayList<>();
        final List<RemoteFileDBInfo> removeFromDbFiles = new ArrayList<>();

        for (FileInfo fileInfo : fileInfos) {
            final RemoteFileDBInfo remoteFileDBInfo = getByPath(fileInfo.getPath());

            if (isFavorite) {
                if (remoteFileDBInfo == null) {
                    saveToDbFiles.add(fileInfo);
                }
            } else {
                if (remoteFileDBInfo != null) {
                    removeFromDbFiles.add(remoteFileDBInfo);
                }
            }

        }

        if (isFavorite) {
            addToFavorites(Single.just(saveToDbFiles));
        } else {
            removeFromFavorites(removeFromDbFiles);
        }
    }

    @Override
    public void toggleFavorite(FileInfo fileInfo, boolean isFavorite) {
        final List<FileInfo> listToToggle = new ArrayList<>();
        listToToggle.add(fileInfo);
        toggleFavorites(listToToggle, isFavorite);
    }

    /**
     * On io, deletes each cached copy and then the rows. It then waits for the loading service to
     * cancel the files' download jobs before listeners hear of it on the main thread. The disposed
     * check avoids emitting after the subscriber has gone, and any error reaches both listener
     * lists.
     */
    private void removeFromFavorites(final List<RemoteFileDBInfo> files) {

        Single.just(files)
                .doOnSuccess(remoteFiles -> {
                    for (RemoteFileDBInfo fileInfo : remoteFiles) {
                        FileUtils.deleteFileOrDir(cacheManager.getCacheFile(fileInfo));
                    }

                    getDao().delete(remoteFiles.toArray(
                            new RemoteFileDBInfo[remoteFiles.size()]));
                })
                .flatMap(remoteFiles -> Single.create(new SingleOnSubscribe<List<RemoteFileDBInfo>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<RemoteFileDBInfo>> emitter) throws Exception {
                        filesLoadingModel.execute(service -> {
                            service.cancelFavoriteDownloadJob(remoteFiles);
                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(remoteFiles);
                            }
                        });
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedFavoriteFiles -> {
                    notifyFileFavoriteStatusChangedListeners(updatedFavoriteFiles);
                    notifyListenersAboutUpdate();
                }, error -> {
                    error.printStackTrace();
                    notifyFileFavoriteStatusChangedListenersAboutError(error);
                    notifyListenersAboutError(error);
                });
    }

    /**
     * Copies each FileInfo into a new row, creates all rows in one DAO call, then starts
     * refreshing cached copies before emitting the same list. Errors are only printed, and no
     * listener is told of them.
     */
    private void addToFavorites(Single<List<FileInfo>> favorites) {

        favorites.flatMap(list -> {
            getDao().create(Stream.of(list)
                    .map(fileInfo -> {
                        final RemoteFileDBInfo remoteFileDBInfo = new RemoteFileDBInfo();
                        remoteFileDBInfo.copyInfoFrom(fileInfo);
                        return remoteFileDBInfo;
                    })
                    .collect(Collectors.toList())
                    .toArray(new RemoteFileDBInfo[list.size()]));

            startUpdatingDataFromServer(list);

            return Single.just(list);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedFavoriteFiles -> {
                    notifyFileFavoriteStatusChangedListeners(updatedFavoriteFiles);
                    notifyListenersAboutUpdate();
                }, Throwable::printStackTrace);
    }

    @Override
    public int isInFavorites(final List<FileInfo> caches) {
        int result = 0;

        for (FileInfo item : caches) {

            if (isInFavorites(item)) {
                result++;
                continue;
            }

            break;
        }

        return result;
    }

    @Override
    public boolean isInFavorites(IGalleryInfo fileInfo) {
        RemoteFileDBInfo remoteFileDBInfo = getByPath(fileInfo.getPath());

        return remoteFileDBInfo != null;
    }

    @Override
    public Single<Boolean> isInFavoritesSingle(final IGalleryInfo fileInfo) {
        return isInFavoritesSingle(fileInfo.getPath());
    }

    @Override
    public Single<Boolean> isInFavoritesSingle(final String path) {
        // True when the DAO returns at least one row for the path.
        return getDao().getByPath(path).map(favoritesList -> !favoritesList.isEmpty());
    }

    @Override
    public boolean isInFavorites(final String path) {
        RemoteFileDBInfo remoteFileDBInfo = getByPath(path);

        return remoteFileDBInfo != null;
    }

    @Override
    public void removeFromFavorites(final String path) {
        onRemoveFileAction.onNext(path);
    }

    @Override
    public void clearFavoritesDb() {
        // Runs asynchronously on the favorites scheduler. It neither touches cached files nor
        // notifies listeners.
        Completable.fromAction(() -> getDao().deleteAll())
                .subscribeOn(favoritesScheduler)
                .subscribe(NullAction.INSTANCE::execute, Throwable::printStackTrace);
    }

    /**
     * Blocks until the query on the favorites scheduler returns. If several rows share the path,
     * only the first is returned.
     */
    public RemoteFileDBInfo getByPath(final String path) {
        Single<List<RemoteFileDBInfo>> remoteFileDBInfoList = getDao().getByPath(path)
                .subscribeOn(favoritesScheduler);

        List<RemoteFileDBInfo> remoteFileDBInfoListSync =
                RxUtil.blockingGet(remoteFileDBInfoList);

        if (remoteFileDBInfoListSync != null && !remoteFileDBInfoListSync.isEmpty()) {
            return remoteFileDBInfoListSync.get(0);
        }

        return null;
    }

    /**
     * Returns null without writing when no row exists for path. When the new file's path differs,
     * the row is deleted and recreated with the new data instead of being updated in place. Blocks
     * until the write finishes and returns the same, now modified, row object.
     */
    public RemoteFileDBInfo update(final String path, final FileInfo newFile) {
        final RemoteFileDBInfo oldFile = getByPath(path);

        if (oldFile != null) {
            Completable completable = Completable.fromAction(() -> {
                final FavoritesDao dao = getDao();

                if (path.equals(newFile.getPath())) {
                    oldFile.copyInfoFrom(newFile);
                    dao.update(oldFile);
                } else {
                    dao.delete(oldFile);
                    oldFile.copyInfoFrom(newFile);
                    dao.create(oldFile);
                }
            });

            completable.subscribeOn(favoritesScheduler).blockingAwait();

            return oldFile;
        }

        return null;
    }

    @Override
    public Single<List<FileInfo>> getAllAsFiles(final SortType sortOrder) {
        // Copies the DAO list into a new list typed as FileInfo.
        return getDao().getAll()
                .map(allFavorites -> new ArrayList<FileInfo>(allFavorites));
    }

    @Override
    public Single<List<FileInfo>> getInRange(final int start, final int size, final SortType sortOrder) {
        // Example: with 10 favorites, start 8 and size 5 give items 8 and 9. A start past the list
        // size makes subList throw, and subscribers receive that as an error.
        return getDao().getAll()
                .map(allFavorites -> {
                    return new ArrayList<FileInfo>(
                            allFavorites.subList(start, Math.min((size + start), allFavorites.size())));
                });
    }

    @Override
    public Single<Boolean> isEmpty() {
        return getDao().getCount().map(count -> count == 0);
    }

    /**
     * Does nothing when the network is unavailable. For each file, the thumbnail cache entry is
     * cleared. A download job is queued when the cached copy is missing, differs in length (for
     * example 1000 bytes cached against 1200 reported) or is older than the reported last-modified
     * time. Any such stale copy is deleted first. Success is announced at once only when no job
     * was needed, and the job list is handed to the loading service even when empty.
     */
    public void startUpdatingDataFromServer(List<? extends FileInfo> entities) {
        if (!networkAvailability.available()) {
            return;
        }

        List<BaseBackgroundJob> downloadThumbnailJobs = new ArrayList<>();

        for (FileInfo fileInfo : entities) {
            final File fileInCache = cacheManager.getCacheFile(fileInfo);
            thumbnailCacheCleaner.clean(fileInfo);

            if (!fileInCache.exists()
                    || fileInCache.length() != fileInfo.getContentLength()
                    || fileInCache.lastModified() < fileInfo.getLastModified()) {

                if (fileInCache.exists()) {
                    fileInCache.delete();
                }

                BaseBackgroundJob fileDownloadJob = createFavouriteDownloadJob(fileInfo);
                downloadThumbnailJobs.add(fileDownloadJob);
            }
        }

        if (downloadThumbnailJobs.isEmpty()) {
            notifyListenersAboutSuccess(entities.size());
        }

        filesLoadingModel.execute(viewService -> viewService.addJobs(downloadThumbnailJobs));
    }

    /**
     * Native image types get an image job that uses only the thumbnail gateway, and extended image
     * types get both the file and thumbnail gateways. Every other file gets a whole-file download
     * job.
     */
    private BaseBackgroundJob createFavouriteDownloadJob(FileInfo fileInfo) {
        BaseBackgroundJob downloadJob;
        BackgroundJobFactory backgroundJobFactory = BackgroundJobFactory.getInstance();

        if (FileProcessingManager.isNativeTypeImageContent(fileInfo)) {
            downloadJob = backgroundJobFactory
                    .createFavoriteImageDownloadJob(
                            fileInfo, new EncryptedAndCachedGetThumbnailGatewayFactoryImpl(ScalingStrategy.DEFAULT));
        } else if (FileProcessingManager.isExtendedTypeImageContent(fileInfo)) {
            downloadJob = backgroundJobFactory
                    .createFavoriteExtendedTypeImageDownloadJob(
                            fileInfo, createGetFileGatewayFactory(),
                            new EncryptedAndCachedGetThumbnailGatewayFactoryImpl(ScalingStrategy.DEFAULT));
        } else {
            downloadJob = backgroundJobFactory.createFavoriteFileDownloadJob(fileInfo, createGetFileGatewayFactory());
        }

        return downloadJob;
    }

    private GetFileGatewayFactory createGetFileGatewayFactory() {
        return new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator,
                CHUNK_SIZE, apiClientWrapper);
    }

    @Override
    public boolean isFileLoaded(FileInfo item) {
        // True when the file cache manager returns a cached file for the item.
        return fileCacheManager.getCachedFile(item, false) != null;
    }

    @Override
    public void isFileDownloading(FileInfo item, ParamAction<Boolean> consumer) {
        filesLoadingModel.execute(viewService -> {
            for (BaseBackgroundJob baseBackgroundJob : viewService.getActiveJobsByType(BackgroundJobType.FAVORITE)) {
                if (baseBackgroundJob instanceof FavoriteImageDownloadJob) {
                    FavoriteImageDownloadJob imageDownloadJob = (FavoriteImageDownloadJob) baseBackgroundJob;
                    if (imageDownloadJob.getFileInfo().getPath().equals(item.getPath())) {
                        consumer.execute(true);
                        return;
                    }
                } else if (baseBackgroundJob instanceof FavoriteFileDownloadJob) {
                    FavoriteFileDownloadJob fileDownloadJob = (FavoriteFileDownloadJob) baseBackgroundJob;
                    if (fileDownloadJob.hasFile(item)) {
                        consumer.execute(true);
                        return;
                    }
                }
            }
            consumer.execute(false);
        });
    }

    /**
     * The order is fixed as delete, insert, update, and an empty list skips its DAO call. Nothing
     * runs until the Completable is subscribed, and no scheduler is chosen here.
     */
    public Completable deleteThanInsertThanUpdate(List<RemoteFileDBInfo> toDelete, List<RemoteFileDBInfo> toInsert, List<RemoteFileDBInfo> toUpdate) {
        return Completable.fromAction(() -> {
            if (!toDelete.isEmpty()) {
                getDao().delete(toDelete.toArray(new RemoteFileDBInfo[0]));
            }
            if (!toInsert.isEmpty()) {
                getDao().create(toInsert.toArray(new RemoteFileDBInfo[0]));
            }
            if (!toUpdate.isEmpty()) {
                getDao().update(toUpdate);
            }
        });
    }
}
